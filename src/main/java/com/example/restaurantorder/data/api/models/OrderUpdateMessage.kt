package com.example.restaurantorder.data.api.models

/**
 * 订单更新推送消息
 */
data class OrderUpdateMessage(
    val id: Int,
    val tableNumber: String? = null,
    val status: Int,
    val totalAmount: Double? = null,
    val createTime: String? = null,
    val message: String? = null
)
