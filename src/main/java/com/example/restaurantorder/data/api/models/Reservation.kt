/*
 * Holds one table reservation, with the customer, the party size, the date, time and table, the
 * status, the total amount and the ordered items.
 */
package com.example.restaurantorder.data.api.models

/**
 * Every field has a default, so an instance can be built with no arguments; source defaults to
 * "local", and the item list starts empty.
 */
data class Reservation(
    val id: Int = 0,
    val customerName: String = "",
    val phone: String = "",
    val partySize: Int = 1,
    val reservationDate: String = "",
    val reservationTime: String = "",
    val tableId: Int = 0,
    val tableName: String = "",
    val status: Int = 0,
    val statusText: String = "",
    val totalAmount: Double = 0.0,
    val remark: String? = null,
    val source: String = "local",
    val createdAt: String = "",
    val items: List<ReservationItem> = emptyList()
)
