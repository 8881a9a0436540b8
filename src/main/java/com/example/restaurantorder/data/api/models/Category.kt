/*
 * A menu category; sortOrder is optional and may be null.
 */
package com.example.restaurantorder.data.api.models

data class Category(
    val id: Int,
    val name: String,
    val sortOrder: Int? = null
)
