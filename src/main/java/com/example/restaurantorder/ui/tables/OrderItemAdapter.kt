/*
 * Lists order lines in a RecyclerView without a layout file. Each row is a LinearLayout 48dp high
 * built in code, with three TextViews weighted 2:1:1 for the name, the remaining quantity and the
 * subtotal. submit replaces the whole list and rebinds every row.
 */
package com.example.restaurantorder.ui.tables

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.restaurantorder.data.api.models.OrderItemSummary

/** Order lines in TableActionBottomSheet: one 48dp row each with dish name, quantity still ordered and subtotal. */
class OrderItemAdapter : RecyclerView.Adapter<OrderItemAdapter.VH>() {

    private var items: List<OrderItemSummary> = emptyList()

    fun submit(list: List<OrderItemSummary>) {
        items = list
        notifyDataSetChanged()
    }

    class VH(row: LinearLayout, val name: TextView, val qty: TextView, val subtotal: TextView) :
        RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val ctx = parent.context
        val row = LinearLayout(ctx).apply {
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (48 * ctx.resources.displayMetrics.density).toInt()
            )
        }
        fun cell(weight: Float, gravity: Int) = TextView(ctx).also {
            it.gravity = gravity
            // A width of 0 with a weight splits the row 2:1:1, so the name gets half of it.
            row.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight))
        }
        return VH(row, cell(2f, Gravity.START), cell(1f, Gravity.CENTER), cell(1f, Gravity.END))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // Remaining quantity is ordered minus returned: 3 ordered with 1 returned shows ×2.
        val left = item.quantity - item.returnedQty
        holder.name.text = item.dishName ?: "菜品#${item.dishId}"
        holder.qty.text = "×$left"
        // A subtotal from the server wins when present; otherwise unit price times remaining
        // quantity, so 12.5 × 2 shows ¥25.00. Formatting uses the default locale.
        holder.subtotal.text = "¥%.2f".format(item.subtotal ?: (item.unitPrice * left))
    }

    override fun getItemCount() = items.size
}
