package com.example.restaurantorder.data.api.models

// 餐台
data class Table(
    val id: Int,
    val name: String,
    val seats: Int,
    val status: Int
)
