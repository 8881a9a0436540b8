/*
 * Describes one dish line inside an order summary; each property is read from JSON under either a
 * camelCase or a PascalCase key.
 */
package com.example.restaurantorder.data.api.models

import com.google.gson.annotations.SerializedName

/**
 * When returnedQty, dishName or subtotal is missing from the JSON, the value ends up as 0 or null.
 */
data class OrderItemSummary(
    @SerializedName(value = "id", alternate = ["Id"])
    val id: Int,
    @SerializedName(value = "dishId", alternate = ["DishId"])
    val dishId: Int,
    @SerializedName(value = "dishName", alternate = ["DishName"])
    val dishName: String? = null,
    @SerializedName(value = "unitPrice", alternate = ["UnitPrice"])
    val unitPrice: Double,
    @SerializedName(value = "quantity", alternate = ["Quantity"])
    val quantity: Int,
    @SerializedName(value = "returnedQty", alternate = ["ReturnedQty"])
    val returnedQty: Int = 0,
    @SerializedName(value = "subtotal", alternate = ["Subtotal"])
    val subtotal: Double? = null
)
