package com.example.restaurantorder.data.api.models

import com.google.gson.annotations.SerializedName

// 退菜项
data class VoidItem(
@SerializedName("orderItemId") val orderItemId: Int,      // 订单明细ID，注意是 orderItemId，不是 dishId
@SerializedName("quantity") val quantity: Int     // 退菜数量
)
