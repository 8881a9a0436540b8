package com.example.restaurantorder.data.api.models

/** Request to create/update a dish. */
data class DishUpsert(
    val categoryId: Int,
    val name: String,
    val price: Double,
    val unit: String? = null,
    val description: String? = null,
    val isAvailable: Boolean = true
)
