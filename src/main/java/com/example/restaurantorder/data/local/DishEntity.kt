/*
 * Room row for the dish table, keyed by id; imageUrl and description may be null.
 */
package com.example.restaurantorder.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dish")
data class DishEntity(
    @PrimaryKey val id: Int,
    val categoryId: Int,
    val name: String,
    val price: Double,
    val imageUrl: String?,
    val description: String?
)
