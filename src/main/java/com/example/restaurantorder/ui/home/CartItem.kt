/*
 * Pairs one dish with how many of it the cart holds.
 */
package com.example.restaurantorder.ui.home

import com.example.restaurantorder.data.api.models.Dish

data class CartItem(val dish: Dish, val quantity: Int)
