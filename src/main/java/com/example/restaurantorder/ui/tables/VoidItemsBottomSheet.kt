/*
 * Shows a bottom sheet where the user chooses how many units of each order line of one table to
 * void, and passes that choice to the shared view model. When the view is created, the sheet finds
 * the table by the id in its arguments and fills `rows`. The inner adapter reads `rows` and
 * changes the counts in place through its +/- buttons. On confirm, rows with a positive count are
 * grouped by order id and sent with an optional reason through `requestVoid`. The result comes
 * back through `voidResult`, which is observed from `onViewCreated` until `onDestroyView`.
 */
package com.example.restaurantorder.ui.tables

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.restaurantorder.R
import com.example.restaurantorder.data.api.models.OrderItemSummary
import com.example.restaurantorder.data.api.models.Table
import com.example.restaurantorder.data.api.models.VoidItem
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.FragmentVoidItemsBinding
import app.ui.binding.ItemVoidRowBinding

/**
 * 菜品逐条退菜底部浮窗。
 *
 * 设计：
 *  - 拉平所有进行中订单(status=1 / status=2)中的可退明细，
 *    每条一行，单行 +/- 调整退数量。
 *  - 每个 item 可退量 = quantity - returnedQty；为0的不展示。
 *  - 数据来源：直接消费 viewModel.tables；
 *    本浮窗每次创建视图时都会基于最新数据重建。
 */
class VoidItemsBottomSheet : BottomSheetDialogFragment() {

    /**
     * One voidable line. `effective` is the upper limit for `count`, which starts at 0 and changes
     * only through the +/- buttons; for example, quantity 3 with returnedQty 1 gives effective 2,
     * so count can be 0, 1 or 2.
     */
    data class VoidRow(
        val orderId: Int,
        val item: OrderItemSummary,
        val effective: Int,
        var count: Int = 0,
    )

    private val viewModel: TableStatusViewModel by activityViewModels()
    /**
     * Shared by `buildRows`, the adapter and `onConfirm`; adapter positions index straight into
     * this list.
     */
    private val rows = mutableListOf<VoidRow>()

    private var tableId: Int = -1
    private var _binding: FragmentVoidItemsBinding? = null
    /**
     * Usable only between `onCreateView` and `onDestroyView`; outside that window the `!!` throws.
     */
    private val binding get() = _binding!!

    private val adapter = VoidAdapter()

    companion object {
        private const val ARG_TABLE_ID = "tableId"

        fun newInstance(tableId: Int) = VoidItemsBottomSheet().apply {
            arguments = Bundle().apply { putInt(ARG_TABLE_ID, tableId) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to -1 when the fragment has no arguments.
        tableId = arguments?.getInt(ARG_TABLE_ID) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVoidItemsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads only the current snapshot of tables; later updates do not rebuild the rows while
        // the sheet is open.
        val table = viewModel.tables.value?.firstOrNull { it.id == tableId }
        if (table == null) {
            dismiss(); return
        }
        buildRows(table)

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // When there are rows, confirm starts enabled even though every count is 0; until a +/-
        // press calls `updateConfirmState`, the empty check in `onConfirm` handles that case.
        if (rows.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyState.visibility = View.VISIBLE
            binding.btnConfirm.isEnabled = false
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyState.visibility = View.GONE
            binding.btnConfirm.isEnabled = true
        }

        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener { onConfirm() }

        // Tied to the view lifecycle, so each view recreation registers the observer again.
        viewModel.voidResult.observe(viewLifecycleOwner, voidResultObserver)
    }

    /** 把所有进行中订单的可退明细铺平成 rows。 */
    private fun buildRows(table: Table) {
        // `rows` belongs to the fragment, not the view, so it is cleared to avoid duplicate lines
        // when the view is rebuilt.
        rows.clear()
        val activeOrders = viewModel.activeOrders(table)
            .filter { it.status == TableStatusViewModel.STATUS_COOKING || it.status == TableStatusViewModel.STATUS_COMPLETED }
        for (order in activeOrders) {
            for (item in order.items) {
                val eff = item.quantity - item.returnedQty
                if (eff > 0) {
                    rows.add(VoidRow(order.id, item, eff))
                }
            }
        }
    }

    private fun onConfirm() {
        // Rows left at 0 are dropped; if none remain, only a toast is shown and nothing is
        // requested.
        val toVoid = rows.filter { it.count > 0 }
        if (toVoid.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.void_items_empty), Toast.LENGTH_SHORT).show()
            return
        }
        // 按订单分组
        val byOrder = mutableMapOf<Int, MutableList<VoidItem>>()
        // For example, rows (order 5, item 10, ×1), (order 5, item 11, ×2) and (order 7, item 3,
        // ×1) become {5: [10×1, 11×2], 7: [3×1]}.
        for (row in toVoid) {
            byOrder.getOrPut(row.orderId) { mutableListOf() }.add(
                VoidItem(row.item.id, row.count)
            )
        }
        // An empty or blank reason is sent as null.
        val reason = binding.etReason.text?.toString()?.takeIf { it.isNotBlank() }
        viewModel.requestVoid(byOrder, reason)
    }

    private val voidResultObserver = Observer<Result<Unit>?> { result ->
        if (result == null) return@Observer
        // Null results are ignored; any other result is marked consumed through the view model
        // before it is shown.
        viewModel.consumeVoidResult()
        result
            .onSuccess {
                Toast.makeText(requireContext(), "退菜成功，金额已冲减", Toast.LENGTH_SHORT).show()
                (parentFragmentManager.findFragmentByTag("tableAction") as? TableActionBottomSheet)?.dismiss()
                dismiss()
            }
            .onFailure { Toast.makeText(requireContext(), "退菜失败：${it.message}", Toast.LENGTH_LONG).show() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed explicitly so it stops receiving results once the binding is cleared.
        viewModel.voidResult.removeObserver(voidResultObserver)
        _binding = null
    }

    inner class VoidAdapter : RecyclerView.Adapter<VoidAdapter.VH>() {

        private fun updateConfirmState() {
            // Confirm is enabled exactly when at least one row has a positive count.
            binding.btnConfirm.isEnabled = rows.any { it.count > 0 }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_void_row, parent, false)
            return VH(ItemVoidRowBinding.bind(view))
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val row = rows[position]
            holder.b.tvDishName.text =
                "${getString(R.string.void_row_order_prefix, row.orderId)} · ${row.item.dishName ?: "菜品#${row.item.dishId}"}"
            holder.b.tvMaxVoid.text = "可退 ${row.effective} 份"
            // The count comes from `rows`, so a recycled holder shows the row's own value rather
            // than a stale one.
            holder.b.etCount.setText(row.count.toString())

            // 减
            holder.b.btnMinus.isEnabled = row.count > 0
            // 加
            holder.b.btnPlus.isEnabled = row.count < row.effective
        }

        override fun getItemCount() = rows.size

        inner class VH(val b: ItemVoidRowBinding) : RecyclerView.ViewHolder(b.root) {
            init {
                b.btnMinus.setOnClickListener {
                    // During layout changes the position can be `NO_POSITION`; the range check
                    // below ignores clicks in that state.
                    val pos = bindingAdapterPosition
                    if (pos in rows.indices && rows[pos].count > 0) {
                        rows[pos].count -= 1
                        b.etCount.setText(rows[pos].count.toString())
                        b.btnMinus.isEnabled = rows[pos].count > 0
                        b.btnPlus.isEnabled = rows[pos].count < rows[pos].effective
                        updateConfirmState()
                    }
                }
                b.btnPlus.setOnClickListener {
                    val pos = bindingAdapterPosition
                    // Plus works only while count is below `effective`, keeping count in the range
                    // 0..effective.
                    if (pos in rows.indices && rows[pos].count < rows[pos].effective) {
                        rows[pos].count += 1
                        b.etCount.setText(rows[pos].count.toString())
                        b.btnMinus.isEnabled = rows[pos].count > 0
                        b.btnPlus.isEnabled = rows[pos].count < rows[pos].effective
                        updateConfirmState()
                    }
                }
            }
        }
    }
}
