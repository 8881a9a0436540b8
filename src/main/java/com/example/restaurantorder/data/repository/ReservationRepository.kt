/*
 * Wraps the reservation calls of the shared API client in suspend functions, each switching to
 * Dispatchers.IO so callers can await network results without blocking their own thread. The class
 * holds no state; each call gets the client from RetrofitClient.api(), and exceptions from a
 * request reach the caller.
 */
package com.example.restaurantorder.data.repository

import com.example.restaurantorder.data.api.RetrofitClient
import com.example.restaurantorder.data.api.models.ByMonthResponse
import com.example.restaurantorder.data.api.models.ConvertReservationResponse
import com.example.restaurantorder.data.api.models.Reservation
import com.example.restaurantorder.data.api.models.ReservationStatus
import com.example.restaurantorder.data.api.models.ReservationSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReservationRepository {
    /**
     * Shares the getReservations endpoint with getByDate, which sets the other filter: here the
     * status is fixed to pending and the date is null.
     */
    suspend fun getPending(): List<ReservationSummary> = withContext(Dispatchers.IO) {
        RetrofitClient.api().getReservations(date = null, status = ReservationStatus.PENDING)
    }

    suspend fun getByDate(date: String): List<ReservationSummary> = withContext(Dispatchers.IO) {
        RetrofitClient.api().getReservations(date = date, status = null)
    }

    /**
     * 지정한 연/월의 예약 요약을 한 번의 호출로 조회한다.
     */
    suspend fun getByMonth(year: Int, month: Int): ByMonthResponse = withContext(Dispatchers.IO) {
        RetrofitClient.api().getReservationsByMonth(year, month)
    }

    suspend fun getDetail(id: Int): Reservation = withContext(Dispatchers.IO) {
        RetrofitClient.api().getReservation(id)
    }

    /**
     * The new status is sent as a one-entry map keyed "status", and the reservation the API
     * returns is passed back.
     */
    suspend fun updateStatus(id: Int, status: Int): Reservation = withContext(Dispatchers.IO) {
        RetrofitClient.api().updateReservationStatus(id, mapOf("status" to status))
    }

    suspend fun convert(id: Int): ConvertReservationResponse = withContext(Dispatchers.IO) {
        RetrofitClient.api().convertReservation(id)
    }
}
