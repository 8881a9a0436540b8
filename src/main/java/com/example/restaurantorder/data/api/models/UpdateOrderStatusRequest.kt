package com.example.restaurantorder.data.api.models

// 更新订单状态请求
data class UpdateOrderStatusRequest(val status: Int)
