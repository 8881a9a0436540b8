/*
 * Each method runs one call on RetrofitClient.api() inside withContext(Dispatchers.IO) and returns
 * its result as is, so callers can await it from any dispatcher. The class holds no state, so
 * calls can come in any order. Methods typed with a parsed model return the decoded body. Those
 * typed Response<ResponseBody> hand back the raw HTTP response.
 */
package com.example.restaurantorder.data.repository

import com.example.restaurantorder.data.api.RetrofitClient
import com.example.restaurantorder.data.api.models.OrderRequest
import com.example.restaurantorder.data.api.models.OrderResponse
import com.example.restaurantorder.data.api.models.OrderSummary
import com.example.restaurantorder.data.api.models.ReceiptDto
import com.example.restaurantorder.data.api.models.SwitchTableRequest
import com.example.restaurantorder.data.api.models.Table
import com.example.restaurantorder.data.api.models.UpdateOrderStatusRequest
import com.example.restaurantorder.data.api.models.VoidOrderRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class OrderRepository {

    /**
     * With a parsed return type, a Retrofit suspend call throws HttpException on a non-2xx status,
     * so callers must catch it.
     */
    suspend fun createOrder(request: OrderRequest): OrderResponse = withContext(Dispatchers.IO) {
        RetrofitClient.api().createOrder(request)
    }

    suspend fun getTables(): List<Table> = withContext(Dispatchers.IO) {
        RetrofitClient.api().getTables()
    }

    suspend fun getReceipt(id: Int): ReceiptDto = withContext(Dispatchers.IO) {
        RetrofitClient.api().getReceipt(id)
    }

    /**
     * Retrofit does not throw on error statuses for a Response return, so callers must check
     * isSuccessful themselves.
     */
    suspend fun printReceipt(id: Int): Response<ResponseBody> = withContext(Dispatchers.IO) {
        RetrofitClient.api().printReceipt(id)
    }

    // Orders APIs
    suspend fun getOrders(): List<OrderSummary> = withContext(Dispatchers.IO) {
        RetrofitClient.api().getOrders()
    }

    suspend fun clearTable(id: Int): Response<ResponseBody> = withContext(Dispatchers.IO) {
        RetrofitClient.api().clearTable(id)
    }

    suspend fun switchTable(fromTableId: Int, toTableId: Int): Response<ResponseBody> = withContext(Dispatchers.IO) {
        // Argument order matters: the first id is the source table and the second is the
        // destination.
        RetrofitClient.api().switchTable(
            SwitchTableRequest(
                fromTableId,
                toTableId
            )
        )
    }


    suspend fun updateOrderStatus(id: Int, status: Int): OrderResponse = withContext(Dispatchers.IO) {
        RetrofitClient.api().updateOrderStatus(id, UpdateOrderStatusRequest(status))
    }

    suspend fun voidOrder(id: Int, request: VoidOrderRequest): OrderResponse {
        return withContext(Dispatchers.IO) {
            RetrofitClient.api().voidOrder(id, request)
        }
    }


}
