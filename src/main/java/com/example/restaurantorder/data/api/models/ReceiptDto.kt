package com.example.restaurantorder.data.api.models

/** 结账门店 + 桌号 + 订单基本信息 */
data class ReceiptDto(
    val restaurantName: String? = null,
    val tableNumber: String? = null,
    val orderId: Int,
    val createdAt: String? = null,
    val completedAt: String? = null,
    val status: Int,                // 订单状态码
    val statusText: String? = null, // 订单状态文本
    val items: List<ReceiptItemDto> = emptyList(),
    val totalAmount: Double,
    val remark: String? = null
)
