package com.example.restaurantorder.data.api.models

// 预订详情中的菜品项
data class ReservationItem(
    val dishId: Int = 0,
    val dishName: String = "",
    val unitPrice: Double = 0.0,
    val quantity: Int = 1,
    val subtotal: Double = 0.0
)
