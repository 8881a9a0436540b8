/*
 * Body for placing an order: a table id plus its dish lines.
 */
package com.example.restaurantorder.data.api.models

data class OrderRequest(
    val tableId: Int,
    val orderItems: List<OrderItemRequest>
)
