/*
 * A dish as edited in menu management, with unit and availability; SerializedName names the
 * isAvailable JSON key explicitly.
 */
package com.example.restaurantorder.data.api.models

import com.google.gson.annotations.SerializedName

data class DishManage(
    val id: Int,
    val categoryId: Int,
    val name: String,
    val price: Double,
    val unit: String? = null,
    val description: String? = null,
    @SerializedName("isAvailable") val isAvailable: Boolean = true
)
