/*
 * Holds the source and target table IDs for a table switch.
 */
package com.example.restaurantorder.data.api.models

data class SwitchTableRequest(
    val fromTableId: Int,
    val toTableId: Int
)
