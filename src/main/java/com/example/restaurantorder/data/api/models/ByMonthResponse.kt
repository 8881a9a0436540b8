/*
 * One month of reservation data: year, month and a list of day entries.
 */
package com.example.restaurantorder.data.api.models

data class ByMonthResponse(
    val year: Int = 0,
    val month: Int = 0,
    val days: List<MonthDay> = emptyList()
)
