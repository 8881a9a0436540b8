/*
 * Order reply with id, creation time, total and an integer status code.
 */
package com.example.restaurantorder.data.api.models

data class OrderResponse(
    val id: Int,
    val createTime: String,
    val totalAmount: Double,
    val status: Int
)
