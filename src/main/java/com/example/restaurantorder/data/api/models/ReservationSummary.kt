package com.example.restaurantorder.data.api.models

// 预订摘要
data class ReservationSummary(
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
    val createdAt: String = ""
)
