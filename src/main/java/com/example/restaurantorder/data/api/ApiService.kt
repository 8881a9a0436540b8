/*
 * Declares the Retrofit HTTP endpoints for menu categories and dishes, tables, orders, receipts
 * and reservations, each as a suspend function to be called from a coroutine. Paths are relative,
 * so they resolve against the base URL of the Retrofit instance that builds this interface.
 * Methods typed with a model return the decoded body directly and, under Retrofit's suspend
 * handling, throw on a non-2xx reply. Methods returning Response leave status checks to the
 * caller. No state is kept here, and each call is one independent request.
 */
package com.example.restaurantorder.data.api

import com.example.restaurantorder.data.api.models.ByMonthResponse
import com.example.restaurantorder.data.api.models.Category
import com.example.restaurantorder.data.api.models.ConvertReservationResponse
import com.example.restaurantorder.data.api.models.Dish
import com.example.restaurantorder.data.api.models.DishManage
import com.example.restaurantorder.data.api.models.DishUpsert
import com.example.restaurantorder.data.api.models.OrderRequest
import com.example.restaurantorder.data.api.models.OrderResponse
import com.example.restaurantorder.data.api.models.OrderSummary
import com.example.restaurantorder.data.api.models.ReceiptDto
import com.example.restaurantorder.data.api.models.Reservation
import com.example.restaurantorder.data.api.models.ReservationSummary
import com.example.restaurantorder.data.api.models.SwitchTableRequest
import com.example.restaurantorder.data.api.models.Table
import com.example.restaurantorder.data.api.models.UpdateOrderStatusRequest
import com.example.restaurantorder.data.api.models.VoidOrderRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    @GET("api/categories")
    suspend fun getCategories(): List<Category>

    /**
     * A null categoryId drops the query parameter from the URL, so no category filter is sent;
     * getDishes(3) requests api/dishes?categoryId=3.
     */
    @GET("api/dishes")
    suspend fun getDishes(
        @Query("categoryId") categoryId: Int? = null
    ): List<Dish>

    @GET("api/tables")
    suspend fun getTables(): List<Table>

    /**
     * Returning the raw Response lets callers check isSuccessful themselves; the body stays
     * unparsed and a non-2xx reply does not throw.
     */
    @POST("api/tables/{id}/clear")
    suspend fun clearTable(@Path("id") id: Int): Response<ResponseBody>

    @POST("api/tables/switch")
    suspend fun switchTable(@Body body: SwitchTableRequest): Response<ResponseBody>

    @POST("api/orders")
    suspend fun createOrder(@Body body: OrderRequest): OrderResponse

    @GET("api/orders")
    suspend fun getOrders(): List<OrderSummary>

    @GET("api/orders/{id}/receipt")
    suspend fun getReceipt(@Path("id") id: Int): ReceiptDto

    @POST("api/orders/{id}/print")
    suspend fun printReceipt(@Path("id") id: Int): Response<ResponseBody>

    @POST("api/orders/{id}/void")
    suspend fun voidOrder(@Path("id") id: Int, @Body body: VoidOrderRequest): OrderResponse

    @PUT("api/orders/{id}/status")
    suspend fun updateOrderStatus(@Path("id") id: Int, @Body body: UpdateOrderStatusRequest): OrderResponse

    /**
     * Either filter may be null and is then left out of the URL; with both set the request carries
     * ?date=...&status=...
     */
    @GET("api/reservations")
    suspend fun getReservations(
        @Query("date") date: String? = null,
        @Query("status") status: Int? = null
    ): List<ReservationSummary>

    @GET("api/reservations/{id}")
    suspend fun getReservation(@Path("id") id: Int): Reservation

    /**
     * The map is sent as the request body object, so its keys become the field names the server
     * receives.
     */
    @PUT("api/reservations/{id}/status")
    suspend fun updateReservationStatus(@Path("id") id: Int, @Body body: Map<String, Int>): Reservation

    @POST("api/reservations/{id}/convert")
    suspend fun convertReservation(@Path("id") id: Int): ConvertReservationResponse

    @GET("api/reservations/by-month")
    suspend fun getReservationsByMonth(
        @Query("year") year: Int,
        @Query("month") month: Int
    ): ByMonthResponse

    /**
     * Same URL and query as getDishes, but the reply is decoded into DishManage, which maps unit
     * and availability instead of image.
     */
    @GET("api/dishes")
    suspend fun getDishesManage(
        @Query("categoryId") categoryId: Int? = null
    ): List<DishManage>

    /**
     * The Response wrapper exposes the status and error body; body() is null when the reply is not
     * successful.
     */
    @PUT("api/dishes/{id}")
    suspend fun updateDish(@Path("id") id: Int, @Body body: DishUpsert): Response<DishManage>

    @POST("api/dishes")
    suspend fun createDish(@Body body: DishUpsert): Response<DishManage>

    @DELETE("api/dishes/{id}")
    suspend fun deleteDish(@Path("id") id: Int): Response<ResponseBody>
}
