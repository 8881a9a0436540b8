/*
 * A dish as offered for ordering; image and description may be null.
 */
package com.example.restaurantorder.data.api.models

data class Dish(
    val id: Int,
    val categoryId: Int,
    val name: String,
    val price: Double,
    val imageUrl: String? = null,
    val description: String? = null
)
