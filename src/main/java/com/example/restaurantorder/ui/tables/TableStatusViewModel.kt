/*
 * Keeps the table and order lists for a table-status screen, loads them from OrderRepository and
 * reloads them whenever a SignalR order update arrives. Clear, switch and void actions run in
 * viewModelScope and set busy while they run. Each posts a Result to a one-shot LiveData channel
 * and reloads the lists on success. The UI should call consumeOpResult or consumeVoidResult after
 * handling a result so it is not delivered again. The SignalR observer added in init is removed in
 * onCleared.
 */
package com.example.restaurantorder.ui.tables

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.example.restaurantorder.data.api.models.OrderSummary
import com.example.restaurantorder.data.api.models.OrderUpdateMessage
import com.example.restaurantorder.data.api.models.Table
import com.example.restaurantorder.data.api.models.TableStatus
import com.example.restaurantorder.data.api.models.VoidItem
import com.example.restaurantorder.data.api.models.VoidOrderRequest
import com.example.restaurantorder.data.repository.OrderRepository
import com.example.restaurantorder.data.signalr.SignalRClient
import kotlinx.coroutines.launch

class TableStatusViewModel(app: Application) : AndroidViewModel(app) {

    val repo = OrderRepository()

    private val _tables = MutableLiveData<List<Table>>(emptyList())
    val tables: LiveData<List<Table>> = _tables

    // 订单列表（用于把桌台映射到订单）
    private val _orders = MutableLiveData<List<OrderSummary>>(emptyList())
    val orders: LiveData<List<OrderSummary>> = _orders

    private val _busy = MutableLiveData(false)
    val busy: LiveData<Boolean> = _busy

    /** 操作结果通道：成功 Unit，失败 error。消费一次即可。 */
    private val _opResult = MutableLiveData<Result<Unit>?>(null)
    val opResult: LiveData<Result<Unit>?> = _opResult

    /** 退单结果通道。 */
    private val _voidResult = MutableLiveData<Result<Unit>?>(null)
    val voidResult: LiveData<Result<Unit>?> = _voidResult

    /** 订单状态常量。 */
    companion object {
        const val STATUS_COOKING = 1
        const val STATUS_COMPLETED = 2

        /**
         * Orders with this status are treated as settled, so activeOrders and tableAmount skip
         * them.
         */
        private const val STATUS_PAID = 3
    }

    /**
     * The message content is ignored: any push runs a full reload, and busy is not changed.
     */
    private val signalObserver = Observer<OrderUpdateMessage> {
        viewModelScope.launch { doLoad() }
    }

    init {
        // 任意订单 SignalR 推送即触发重新加载
        SignalRClient.INSTANCE.updates.observeForever(signalObserver)
    }

    fun refresh() {
        viewModelScope.launch {
            _busy.value = true
            doLoad()
            // Busy stays true until both fetches have finished, because doLoad suspends until
            // then.
            _busy.value = false
        }
    }

    private suspend fun doLoad() {
        // Each fetch falls back to an empty list on its own, so a failed request clears that list
        // on screen instead of keeping the old data.
        val t = runCatching { repo.getTables() }.getOrDefault(emptyList())
        val o = runCatching { repo.getOrders() }.getOrDefault(emptyList())
        _tables.value = t
        _orders.value = o
    }

    /** 某桌号下未结订单。 */
    fun activeOrders(table: Table): List<OrderSummary> =
        _orders.value.orEmpty().filter {
            // Orders are matched to a table by comparing tableNumber with the table's name, not
            // its id.
            it.status != STATUS_PAID && it.tableNumber == table.name
        }

    /** 某桌未结订单总额。 */
    fun tableAmount(table: Table): Double =
        activeOrders(table).sumOf { it.totalAmount }

    // ---------- 清台 ----------

    fun clearTable(table: Table) = operate {
        val resp = repo.clearTable(table.id)
        if (!resp.isSuccessful) {
            // The exception is caught by runCatching in operate and becomes the failure Result.
            // Its message carries the HTTP code and the error body text.
            throw IllegalStateException(
                "清台失败：${resp.code()} ${resp.errorBody()?.string().orEmpty()}"
            )
        }
    }

    // ---------- 转台 ----------

    fun switchTable(from: Table, to: Table) = operate {
        // This check uses the status in the passed Table object and rejects the switch before any
        // request is sent.
        if (to.status != TableStatus.FREE) throw IllegalStateException("目标餐台不是空闲状态，无法换台")
        val resp = repo.switchTable(from.id, to.id)
        if (!resp.isSuccessful) {
            throw IllegalStateException(
                "换台失败：${resp.code()} ${resp.errorBody()?.string().orEmpty()}"
            )
        }
    }

    // ---------- 退单 ----------

    /**
     * 按订单 id 发起退单。可对多桌订单分别调用。
     * @param map Map<orderId, List<VoidItem>>
     */
    fun requestVoid(map: Map<Int, List<VoidItem>>, remark: String?) {
        viewModelScope.launch {
            _busy.value = true
            val r = runCatching {
                // Orders are voided one after another. The first exception stops the loop, so
                // orders already sent stay voided and the later ones are never requested.
                for ((id, items) in map) {
                    // Empty item lists are skipped. An empty map therefore gives a success Result
                    // and still triggers a reload.
                    if (items.isEmpty()) continue
                    repo.voidOrder(id, VoidOrderRequest(items, remark))
                }
            }
            _voidResult.value = r
            _busy.value = false
            if (r.isSuccess) doLoad()
        }
    }

    /** 打印小票：调用后端打印接口。返回 HTTP 是否成功。 */
    suspend fun printReceipt(orderId: Int): Boolean {
        val resp = repo.printReceipt(orderId)
        // Exceptions from the repository call are not caught here and propagate to the caller.
        return resp.isSuccessful
    }

    fun consumeOpResult() {
        _opResult.value = null
    }

    fun consumeVoidResult() {
        _voidResult.value = null
    }

    // ---------------- 内部 ----------------

    private fun operate(block: suspend () -> Unit) {
        viewModelScope.launch {
            _busy.value = true
            val r = runCatching { block() }
            _opResult.value = r
            _busy.value = false
            // The reload runs after busy is cleared, so the refresh is not shown as busy.
            if (r.isSuccess) doLoad()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // 清理观察者，避免已销毁 ViewModel 仍订阅 SignalR 更新
        SignalRClient.INSTANCE.updates.removeObserver(signalObserver)
    }
}
