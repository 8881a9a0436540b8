package com.example.restaurantorder.data.api.models

import com.google.gson.annotations.SerializedName

/** Заказ с позициями. */
data class OrderSummary(
    @SerializedName(value = "id", alternate = ["Id"])
    val id: Int,
    @SerializedName(value = "tableNumber", alternate = ["TableNumber"])
    val tableNumber: String? = null,
    @SerializedName(value = "status", alternate = ["Status"])
    val status: Int,
    @SerializedName(value = "totalAmount", alternate = ["TotalAmount"])
    val totalAmount: Double,
    @SerializedName(value = "createdAt", alternate = ["CreateTime", "CreatedAt"])
    val createTime: String? = null,
    @SerializedName(value = "completedAt", alternate = ["CompletedAt"])
    val completedAt: String? = null,
    @SerializedName(value = "items", alternate = ["Items"])
    val items: List<OrderItemSummary> = emptyList()
)
