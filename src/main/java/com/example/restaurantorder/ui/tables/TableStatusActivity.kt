/*
 * Shows every table from TableStatusViewModel in a two-line list: the name, then seats, status
 * label and open amount from viewModel.tableAmount. Amounts are read at bind time, so the adapter
 * redraws when tables arrive and again when orders arrive. refresh starts loading after all
 * observers are attached. Operation results are one-shot Results shown as a toast and then
 * consumed.
 */
package com.example.restaurantorder.ui.tables

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.restaurantorder.R
import com.example.restaurantorder.data.api.models.Table
import com.example.restaurantorder.data.api.models.TableStatus

/** Every table with its seats, status and open amount; a tap opens TableActionBottomSheet. */
class TableStatusActivity : AppCompatActivity() {

    private val viewModel: TableStatusViewModel by viewModels()
    private val adapter = TableAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_table_status)
        title = "餐台状态"
        val list = findViewById<RecyclerView>(R.id.table_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val progress = findViewById<View>(R.id.progress)

        viewModel.tables.observe(this) { adapter.submit(it) }
        // Amounts come from the orders, which arrive just after the tables.
        viewModel.orders.observe(this) { adapter.notifyDataSetChanged() }
        viewModel.busy.observe(this) { progress.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.opResult.observe(this) { result ->
            if (result == null) return@observe
            // Consumed before the toast so a re-attached observer does not show it twice.
            viewModel.consumeOpResult()
            // A failure shows its exception message; a success shows the fixed text.
            val msg = result.exceptionOrNull()?.message ?: "操作成功"
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
        viewModel.refresh()
    }

    /**
     * Inner so that bind can reach viewModel and supportFragmentManager.
     */
    inner class TableAdapter : RecyclerView.Adapter<TableAdapter.VH>() {
        private var tables: List<Table> = emptyList()

        fun submit(list: List<Table>) {
            tables = list
            notifyDataSetChanged()
        }

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * simple_list_item_2 provides the text1 and text2 views.
             */
            val title: TextView = view.findViewById(android.R.id.text1)
            val detail: TextView = view.findViewById(android.R.id.text2)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        )

        override fun onBindViewHolder(holder: VH, position: Int) {
            val table = tables[position]
            holder.title.text = table.name
            // For 4 seats and no open amount this shows 4人 · <status label> · ¥0.00.
            holder.detail.text = "${table.seats}人 · ${TableStatus.INSTANCE.label(table.status)} · ¥%.2f"
                .format(viewModel.tableAmount(table))
            holder.itemView.setOnClickListener {
                // Only the table id goes to the sheet.
                TableActionBottomSheet.newInstance(table.id).show(supportFragmentManager, "tableAction")
            }
        }

        override fun getItemCount() = tables.size
    }
}
