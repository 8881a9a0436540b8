package com.example.restaurantorder.data.api.models

import com.google.gson.annotations.SerializedName

// 退菜请求
data class VoidOrderRequest(
@SerializedName("items") val items: List<VoidItem>,             // 退菜项列表
@SerializedName("remark") val remark: String? = null            // 退菜原因（可选）
)
