package com.example.restaurantorder.data.api.models

/** 账单中的单项商品 */
data class ReceiptItemDto(
    val dishId: Int,
    val dishName: String? = null,
    val unitPrice: Double,
    val quantity: Int,
    val subtotal: Double? = null
)
