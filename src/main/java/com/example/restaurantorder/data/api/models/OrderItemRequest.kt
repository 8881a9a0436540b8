/*
 * One order line: which dish, how many, and the unit price.
 */
package com.example.restaurantorder.data.api.models

data class OrderItemRequest(
    val dishId: Int,
    val quantity: Int,
    val unitPrice: Double
)
