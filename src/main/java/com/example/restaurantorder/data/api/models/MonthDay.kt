package com.example.restaurantorder.data.api.models

/** Один день в плане загрузки на месяц. */
data class MonthDay(
    val date: String = "",
    val total: Int = 0,
    val active: Int = 0,
    val tables: List<String> = emptyList()
)
