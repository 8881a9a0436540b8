/*
 * Holds the state of a reservation calendar screen as LiveData: the shown year and month, the days
 * of that month with bookings, the chosen day's reservation list, a picked reservation with a
 * detail cache, and busy, error and operation-result values. Reads call the repository inside
 * viewModelScope, and the month and day loads drop any answer whose request no longer matches the
 * current selection. Writes share one wrapper that toggles busy, publishes a Result and, once the
 * repository calls succeed, reloads the month and the chosen day (or today). clearError and
 * consumeOpResult reset those one-shot values to null.
 */
package com.example.restaurantorder.ui.reservation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.restaurantorder.data.api.models.MonthDay
import com.example.restaurantorder.data.api.models.Reservation
import com.example.restaurantorder.data.api.models.ReservationSummary
import com.example.restaurantorder.data.repository.ReservationRepository
import java.util.Calendar
import kotlinx.coroutines.launch

class ReservationViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = ReservationRepository()

    // 当前月历
    private val _year = MutableLiveData(currentYear())
    val year: LiveData<Int> = _year
    private val _month = MutableLiveData(currentMonth())
    val month: LiveData<Int> = _month
    /** 当月有预约的日号列表 */
    private val _monthDays = MutableLiveData<List<MonthDay>>(emptyList())
    val monthDays: LiveData<List<MonthDay>> = _monthDays

    // 选中日期
    private val _selectedDate = MutableLiveData<String?>(null)
    val selectedDate: LiveData<String?> = _selectedDate
    private val _dayReservations = MutableLiveData<List<ReservationSummary>>(emptyList())
    val dayReservations: LiveData<List<ReservationSummary>> = _dayReservations

    /** 当前选中的那条预约（含 items） */
    private val _selectedReservation = MutableLiveData<Reservation?>(null)
    val selectedReservation: LiveData<Reservation?> = _selectedReservation
    /** 详情缓存：reservationId -> Reservation */
    private val _details = MutableLiveData<Map<Int, Reservation>>(emptyMap())
    val details: LiveData<Map<Int, Reservation>> = _details

    private val _busy = MutableLiveData(false)
    val busy: LiveData<Boolean> = _busy
    private val _errorMsg = MutableLiveData<String?>(null)
    val errorMsg: LiveData<String?> = _errorMsg
    private val _opResult = MutableLiveData<Result<Unit>?>(null)
    val opResult: LiveData<Result<Unit>?> = _opResult

    private fun currentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH is zero-based, so adding one gives 1..12, the range that changeMonth keeps
     * and that loadMonth formats.
     */
    private fun currentMonth(): Int = Calendar.getInstance().get(Calendar.MONTH) + 1
    private fun currentDay(): Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    /**
     * Produces a zero-padded year-month-day string, the same shape whose year-month prefix
     * loadMonth looks for in the selected date.
     */
    private fun todayStr(): String =
        String.format("%04d-%02d-%02d", currentYear(), currentMonth(), currentDay())

    fun clearError() { _errorMsg.value = null }
    fun consumeOpResult() { _opResult.value = null }

    // ---- 加载 ----
    /** 加载当前选中月的有预约日号 */
    fun loadMonth() {
        // Year and month are captured before launching so the check after the call compares the
        // current selection with the values this request used.
        val y = _year.value ?: currentYear()
        val m = _month.value ?: currentMonth()
        viewModelScope.launch {
            _busy.value = true
            val r = runCatching { repo.getByMonth(y, m) }
            // Busy is cleared before the staleness check, so a dropped answer still resets it.
            _busy.value = false
            // An answer for a month already left (by a quicker later switch) is dropped.
            if (y != _year.value || m != _month.value) return@launch
            r.onSuccess {
                    _monthDays.value = it.days
                    // 若当前选中日期不在新月份内，自动清空下方当日列表
                    val sel = _selectedDate.value
                    // Matching is by substring on the zero-padded year-month, so for month 3 the
                    // pattern ends in "-03"; a selected date from any other month clears the day
                    // list.
                    if (sel != null && !sel.contains(String.format("%04d-%02d", y, m))) {
                        _selectedDate.value = null
                        _dayReservations.value = emptyList()
                    }
                }
                .onFailure { _errorMsg.value = "加载月历失败：${it.message}" }
        }
    }

    /** 选中某日看当日预约列表 */
    fun selectDate(date: String) {
        _selectedDate.value = date
        // Drops the previously opened reservation so its detail is not shown beside a different
        // day's list.
        _selectedReservation.value = null
        viewModelScope.launch {
            _busy.value = true
            val r = runCatching { repo.getByDate(date) }
            _busy.value = false
            // Likewise for a day already left by a quicker later pick.
            if (date != _selectedDate.value) return@launch
            r.onSuccess { _dayReservations.value = it }
                .onFailure { _errorMsg.value = "加载当日预订失败：${it.message}" }
        }
    }

    /** 加载单条预约详情 */
    fun loadDetail(id: Int) {
        viewModelScope.launch {
            runCatching { repo.getDetail(id) }
                .onSuccess { r ->
                    _selectedReservation.value = r
                    // 顺便写入详情缓存
                    val m = _details.value ?: emptyMap()
                    // A new map is published instead of mutating the old one, so observers get a
                    // fresh value; loading the same id again replaces its entry.
                    _details.value = (if (m.isEmpty()) mapOf(id to r) else m.toMutableMap().apply { put(id, r) })
                }
                .onFailure { _errorMsg.value = "加载预订详情失败：${it.message}" }
        }
    }

    /**
     * Any exception from the block is caught, published in opResult and turned into an error
     * message; because postRefresh runs inside the block, nothing is reloaded after a failed call.
     */
    private fun operate(block: suspend () -> Unit) {
        viewModelScope.launch {
            _busy.value = true
            val r = runCatching { block() }
            _busy.value = false
            _opResult.value = r
            r.onFailure { _errorMsg.value = "操作失败：${it.message}" }
        }
    }

    /** 操作成功后：刷新月与当日 */
    private fun postRefresh() {
        // With no day selected, the reload falls back to today, so after a write the day list
        // shows today's reservations.
        val sel = _selectedDate.value ?: todayStr()
        loadMonth()
        selectDate(sel)
    }

    // ---- 写操作 ----
    /** 到店：有点菜则 convert，否则 status=2 */
    fun arrive(id: Int) = operate {
        val r = repo.getDetail(id)
        // The detail is fetched first to decide: a reservation with ordered items is converted,
        // otherwise status code 2 is written.
        if (r.items.isNotEmpty()) repo.convert(id) else repo.updateStatus(id, 2)
        postRefresh()
    }

    fun convert(id: Int) = operate { repo.convert(id); postRefresh() }

    fun setStatus(id: Int, status: Int) = operate { repo.updateStatus(id, status); postRefresh() }

    /** 月份切换 */
    fun changeMonth(delta: Int) {
        var y = _year.value ?: currentYear()
        var m = (_month.value ?: currentMonth()) + delta
        // Wraps across the year one step at a time: month 1 with delta -1 gives 0, which becomes
        // month 12 of the previous year.
        if (m < 1) { m = 12; y -= 1 } else if (m > 12) { m = 1; y += 1 }
        _year.value = y
        _month.value = m
        loadMonth()
    }

    fun refresh() {
        loadMonth()
        // The day list is reloaded only when a date is selected; unlike postRefresh there is no
        // fallback to today.
        _selectedDate.value?.let { selectDate(it) }
    }
}
