/*
 * Result of turning a reservation into an order: new order id, table, total and message.
 */
package com.example.restaurantorder.data.api.models

data class ConvertReservationResponse(
    val orderId: Int = 0,
    val reservationId: Int = 0,
    val tableNumber: String = "",
    val totalAmount: Double = 0.0,
    val message: String = ""
)
