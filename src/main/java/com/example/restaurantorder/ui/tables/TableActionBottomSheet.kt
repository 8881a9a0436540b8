/*
 * Shows a bottom sheet of actions for one restaurant table, chosen by an id passed in the fragment
 * arguments. The table is looked up in the activity-scoped TableStatusViewModel's current table
 * list. An occupied table shows its unreturned order items, the order total, and buttons to enter
 * ordering, clear, switch, print or void. Any other status shows only the order button. Most
 * actions hand off to the view model, another activity or another sheet, then dismiss this sheet.
 */
package com.example.restaurantorder.ui.tables

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import binding.TableActionSheetBinding
import com.example.restaurantorder.data.api.models.Table
import com.example.restaurantorder.data.api.models.TableStatus
import com.example.restaurantorder.ui.HomeActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.net.SocketTimeoutException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class TableActionBottomSheet : BottomSheetDialogFragment() {

    private val viewModel: TableStatusViewModel by activityViewModels()
    private var _binding: TableActionSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window checkNotNull throws.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Stays -1 when the argument is missing, and onViewCreated dismisses the sheet if no listed
     * table has that id.
     */
    private var tableId: Int = -1
    private val itemAdapter = OrderItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tableId = arguments?.getInt(ARG_TABLE_ID) ?: -1
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TableActionSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the view model's list is null or holds no matching id, the sheet dismisses and
        // returns before any view is bound.
        val table = viewModel.tables.value?.firstOrNull { it.id == tableId } ?: run {
            dismiss(); return
        }
        binding.sheetTitle.text = "餐台 ${table.name}"

        // Only an occupied table gets the occupied actions; every other status offers only ordering.
        val occupied = table.status == TableStatus.OCCUPIED
        binding.orderDetailGroup.isVisible = occupied
        binding.btnEnterOrder.isVisible = occupied
        binding.btnClearTable.isVisible = occupied
        binding.btnSwitch.isVisible = occupied
        binding.btnPrint.isVisible = occupied
        binding.btnVoid.isVisible = occupied
        binding.btnOrder.isVisible = !occupied

        if (occupied) populateOrderDetail(table)

        binding.btnEnterOrder.setOnClickListener { openForOrdering(table) }
        binding.btnPrint.setOnClickListener { onPrint(table) }
        binding.btnClearTable.setOnClickListener {
            viewModel.clearTable(table)
            dismiss()
        }
        binding.btnOrder.setOnClickListener { openForOrdering(table) }
        binding.btnSwitch.setOnClickListener { showSwitchPicker(table) }
        binding.btnVoid.setOnClickListener { openVoidSheet(table) }
        binding.btnCloseSheet.setOnClickListener { dismiss() }
    }

    private fun populateOrderDetail(table: Table) {
        binding.orderList.layoutManager = LinearLayoutManager(requireContext())
        binding.orderList.adapter = itemAdapter

        val orders = viewModel.activeOrders(table)
        // Flattens every active order's items and drops rows that are fully returned: quantity 3
        // with returnedQty 3 is dropped, while 3 with 1 is kept.
        val items = orders.flatMap { it.items }
            .filter { it.quantity - it.returnedQty > 0 }
        itemAdapter.submit(items)

        if (items.isEmpty()) {
            binding.orderList.layoutParams.height = 0
            binding.orderList.requestLayout()
        } else {
            // Sizes the list to 48dp per row, capped at six rows. At density 2.0, rowH is 96px, so
            // 10 items give 576px with nested scrolling on for the rest.
            val rowH = (48 * resources.displayMetrics.density).toInt()
            val visible = minOf(items.size, 6)
            binding.orderList.layoutParams.height = rowH * visible
            binding.orderList.isNestedScrollingEnabled = items.size > 6
            binding.orderList.requestLayout()
        }

        // The total sums each active order's totalAmount rather than the filtered item rows.
        val total = orders.sumOf { it.totalAmount }
        binding.orderTotal.text = "¥%.2f".format(total)
    }

    private fun onPrint(table: Table) {
        val ctx = requireContext()
        val orders = viewModel.activeOrders(table)
        if (orders.isEmpty()) {
            Toast.makeText(ctx, "该餐台没有可打印的订单", Toast.LENGTH_SHORT).show()
            return
        }
        // Orders print one after another. A timeout on one order counts it as sent and sets the
        // timeout tip. Any other exception stops the loop, shows the error and dismisses.
        lifecycleScope.launch {
            var sent = 0
            var timedOut = false
            try {
                for (order in orders) {
                    try {
                        if (viewModel.printReceipt(order.id)) sent++
                    } catch (e: SocketTimeoutException) {
                        // 响应超时：按已发送计，并提示确认是否出票
                        sent++
                        timedOut = true
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation propagates instead of being reported as
                // a print failure.
                throw e
            } catch (e: Exception) {
                Toast.makeText(ctx, "打印失败：${e.message}", Toast.LENGTH_LONG).show()
                dismiss()
                return@launch
            }
            // With 3 orders where only 2 printReceipt calls return true, sent is 2, giving the
            // partial-failure message "2/3".
            val msg = if (sent == orders.size) "已发送打印指令（$sent 单）"
            else "已发送 $sent/${orders.size} 单，部分失败请检查服务端打印机"
            val timeoutTip = if (timedOut) "，响应超时请确认打印机已出票" else ""
            Toast.makeText(ctx, "$msg$timeoutTip", Toast.LENGTH_LONG).show()
            dismiss()
        }
    }

    private fun openForOrdering(table: Table) {
        startActivity(Intent(requireActivity(), HomeActivity::class.java).apply {
            putExtra(ARG_TABLE_ID, table.id)
            // CLEAR_TOP reuses an existing HomeActivity in the task and finishes the activities
            // above it.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        dismiss()
    }

    private fun openVoidSheet(table: Table) {
        VoidItemsBottomSheet.newInstance(table.id).show(parentFragmentManager, "voidItems")
    }

    private fun showSwitchPicker(table: Table) {
        // Switch targets are FREE tables other than this one, taken from the same list snapshot
        // used for the labels.
        val empties = viewModel.tables.value.orEmpty()
            .filter { it.status == TableStatus.FREE && it.id != table.id }

        if (empties.isEmpty()) {
            Toast.makeText(requireContext(), "没有空闲餐台可换", Toast.LENGTH_SHORT).show()
            return
        }
        val labels = empties.map { "${it.name}（${it.seats}人）" }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle("选择目标餐台")
            .setItems(labels) { _, which ->
                viewModel.switchTable(table, empties[which])
                dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    companion object {
        private const val ARG_TABLE_ID = "tableId"

        /**
         * Exposes dismissal as a static method taking the sheet and a clicked view.
         */
        @JvmStatic
        fun onCloseClicked(sheet: TableActionBottomSheet, view: View) = sheet.dismiss()

        /**
         * The id travels in the fragment arguments, so onCreate can read it back after the
         * fragment is recreated.
         */
        fun newInstance(tableId: Int) = TableActionBottomSheet().apply {
            arguments = Bundle().apply { putInt(ARG_TABLE_ID, tableId) }
        }
    }
}
