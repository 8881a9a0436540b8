/*
 * Reservation screen driven by ReservationViewModel. onCreate wires the views and registers one
 * observer per LiveData, each redrawing one part: the month title, day chips, selected date, the
 * day's list, detail text and progress. It calls loadMonth only after every observer is attached.
 * User actions go the other way through the companion functions, which forward to the view model.
 * Errors and operation results are one-shot: the observer shows a toast and then clears the value
 * with clearError or consumeOpResult.
 */
package com.example.restaurantorder.ui.reservation

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.restaurantorder.R
import com.example.restaurantorder.data.api.models.MonthDay
import com.example.restaurantorder.data.api.models.Reservation
import com.example.restaurantorder.data.api.models.ReservationStatus
import com.example.restaurantorder.data.api.models.ReservationSummary
import com.example.restaurantorder.databinding.ActivityReservationBinding
import com.example.restaurantorder.databinding.ItemReservationBinding
import com.google.android.material.chip.Chip

/** 预订管理：月历（有预约的日子及数量）、当日预约列表、详情与操作。 */
class ReservationActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReservationBinding
    /**
     * viewModels() keeps the same model across configuration changes, so the selected month, date
     * and list survive rotation.
     */
    private val vm: ReservationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReservationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.reservation_title)

        // Tapping a row asks the model for that reservation's detail; the row's action button
        // opens showActions instead.
        val adapter = DayAdapter({ vm.loadDetail(it.id) }, ::showActions)
        binding.reservationList.layoutManager = LinearLayoutManager(this)
        binding.reservationList.adapter = adapter
        binding.btnPrevMonth.setOnClickListener(ReservationClickListener(this, 0))
        binding.btnNextMonth.setOnClickListener(ReservationClickListener(this, 1))
        binding.btnRefresh.setOnClickListener(ReservationClickListener(this, 2))

        // Year and month are separate LiveData, so the title is rebuilt from both current values
        // whichever one changed.
        vm.year.observe(this) { showMonth() }
        vm.month.observe(this) { showMonth() }
        vm.monthDays.observe(this, ::showDays)
        // A null date means no day has been picked yet, and the prompt string is shown.
        vm.selectedDate.observe(this) { binding.tvDate.text = it ?: getString(R.string.reservation_pick_day) }
        vm.dayReservations.observe(this, adapter::submit)
        // Clearing the selection empties the detail text.
        vm.selectedReservation.observe(this) { binding.tvDetail.text = it?.let(::detailText) ?: "" }
        vm.busy.observe(this) { binding.progress.visibility = if (it) View.VISIBLE else View.GONE }
        vm.errorMsg.observe(this) { msg ->
            if (msg != null) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                // Clearing after the toast stops LiveData from redelivering the same message to a
                // re-attached observer, for example after rotation.
                vm.clearError()
            }
        }
        // A failure's "操作失败：…" arrives through errorMsg.
        vm.opResult.observe(this) { r ->
            if (r != null) {
                // Only success gets a toast here.
                if (r.isSuccess) Toast.makeText(this, R.string.reservation_done, Toast.LENGTH_SHORT).show()
                // Consumed whether it succeeded or not, so a re-created activity does not replay
                // it.
                vm.consumeOpResult()
            }
        }
        vm.loadMonth()
    }

    private fun showMonth() {
        // Prints whatever values the model holds; nothing here pads or shifts them.
        binding.tvMonth.text = "${vm.year.value}年${vm.month.value}月"
    }

    private fun showDays(days: List<MonthDay>) {
        // All chips are rebuilt on each update, so the previous month's chips and their listeners
        // are dropped.
        binding.dayChips.removeAllViews()
        for (d in days) {
            val chip = Chip(this)
            // The last two characters of the date string are taken as the day number, so a date
            // ending in "07" shows as 7日. toInt throws if those two characters are not digits.
            // d.total follows in parentheses.
            chip.text = "${d.date.takeLast(2).toInt()}日（${d.total}）"
            // Each chip gets its own listener holding its full date string.
            chip.setOnClickListener(ReservationItemClickListener(this, 1, d.date))
            binding.dayChips.addView(chip)
        }
    }

    /**
     * Builds the detail from a contact line, a date, time, party and table line, and the status
     * label. It then adds an optional remark, one line per item and a total. With two items that
     * gives seven lines including the total.
     */
    private fun detailText(r: Reservation): String = buildString {
        append("${r.customerName}  ${r.phone}\n")
        append("${r.reservationDate} ${r.reservationTime} · ${r.partySize}人 · ${r.tableName}\n")
        append("状态：${ReservationStatus.INSTANCE.label(r.status)}")
        // A null remark adds no line; an empty string still adds "备注：" with nothing after it.
        r.remark?.let { append("\n备注：$it") }
        for (i in r.items) append("\n${i.dishName} ×${i.quantity}  ¥${i.subtotal}")
        // With no items the total line is left out.
        if (r.items.isNotEmpty()) append("\n合计：¥${r.totalAmount}")
    }

    /** 一条预约的操作对话框：到店 / 确认 / 取消 / 完成，或转为订单。 */
    private fun showActions(s: ReservationSummary) {
        // The list entries come from the reservation_actions array, and onActionChosen treats the
        // chosen position by index, so the array's order decides what each entry does.
        AlertDialog.Builder(this)
            .setTitle("${s.customerName} ${s.reservationTime}")
            .setItems(resources.getStringArray(R.array.reservation_actions), ReservationDialogListener(this, s, 0))
            .setPositiveButton(R.string.reservation_convert, ReservationDialogListener(this, s, 1))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        @JvmStatic
        fun onPrevMonthClick(activity: ReservationActivity, view: View) = activity.vm.changeMonth(-1)

        @JvmStatic
        fun onNextMonthClick(activity: ReservationActivity, view: View) = activity.vm.changeMonth(1)

        @JvmStatic
        fun onRefreshClick(activity: ReservationActivity, view: View) = activity.vm.refresh()

        @JvmStatic
        fun onDayClick(activity: ReservationActivity, date: String, view: View) = activity.vm.selectDate(date)

        @JvmStatic
        fun onActionChosen(activity: ReservationActivity, summary: ReservationSummary, dialog: DialogInterface, which: Int) {
            // which is used as an index: 0 is arrive, 1 confirm and 2 cancel. Any other value
            // completes, so an extra fifth array entry would also complete the reservation.
            when (which) {
                // Arrival has its own model call rather than going through setStatus.
                0 -> activity.vm.arrive(summary.id)
                1 -> activity.vm.setStatus(summary.id, ReservationStatus.CONFIRMED)
                2 -> activity.vm.setStatus(summary.id, ReservationStatus.CANCELLED)
                else -> activity.vm.setStatus(summary.id, ReservationStatus.COMPLETED)
            }
        }

        /**
         * dialog and which are ignored; the positive button always converts the whole reservation.
         */
        @JvmStatic
        fun onConvertClick(activity: ReservationActivity, summary: ReservationSummary, dialog: DialogInterface, which: Int) =
            activity.vm.convert(summary.id)
    }

    /** 当日预约列表：点一行看详情，行上的按钮打开操作对话框。 */
    class DayAdapter(
        private val onOpen: (ReservationSummary) -> Unit,
        private val onAction: (ReservationSummary) -> Unit
    ) : RecyclerView.Adapter<DayAdapter.VH>() {

        /**
         * Replaced as a whole by submit.
         */
        private var items: List<ReservationSummary> = emptyList()

        fun submit(list: List<ReservationSummary>) {
            items = list
            // No diffing is done, so every row is rebound on each submit.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemReservationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val s = items[position]
            val b = holder.binding
            // An empty table name falls back to the id, so table id 3 shows 餐台#3; a name of only
            // spaces is kept as is.
            val table = s.tableName.ifEmpty { "餐台#${s.tableId}" }
            b.tvInfo.text = "${s.reservationTime}  ${s.customerName}  ${s.partySize}人  $table"
            b.tvStatus.text = ReservationStatus.INSTANCE.label(s.status)
            // The colour comes from the same status mapping as the label, so both always agree.
            b.tvStatus.setTextColor(ReservationStatus.INSTANCE.color(s.status))
            // Row tap and action button get separate listeners, each holding this row's summary.
            b.root.setOnClickListener(ReservationItemClickListener(this, 0, s))
            b.btnAction.setOnClickListener(ReservationActionClickListener({ onAction(s) }, 0))
        }

        class VH(val binding: ItemReservationBinding) : RecyclerView.ViewHolder(binding.root) {
            companion object {
                @JvmStatic
                fun onSummaryClick(adapter: DayAdapter, summary: ReservationSummary, view: View) = adapter.onOpen(summary)

                @JvmStatic
                fun onCallbackClick(callback: () -> Unit, view: View) = callback()
            }
        }
    }
}
