/*
 * Wraps the shared Retrofit API for dish management. Reads pass straight through, so they throw on
 * failure. Create, update and delete turn any exception or non-success response into false.
 */
package com.example.restaurantorder.data.repository

import com.example.restaurantorder.data.api.RetrofitClient
import com.example.restaurantorder.data.api.models.Category
import com.example.restaurantorder.data.api.models.DishManage
import com.example.restaurantorder.data.api.models.DishUpsert

class DishAdminRepository {
    private val api = RetrofitClient.api()

    /**
     * A null categoryId is passed unchanged to the API call.
     */
    suspend fun getDishes(categoryId: Int? = null): List<DishManage> = api.getDishesManage(categoryId)

    suspend fun getCategories(): List<Category> = api.getCategories()

    /**
     * Returns true only for a 2xx response; the body is ignored. Update and delete below follow
     * the same pattern.
     */
    suspend fun createDish(upsert: DishUpsert): Boolean {
        return try {
            val r = api.createDish(upsert)
            r.isSuccessful
        } catch (_: Exception) { false }
    }

    suspend fun updateDish(id: Int, upsert: DishUpsert): Boolean {
        return try {
            val r = api.updateDish(id, upsert)
            r.isSuccessful
        } catch (_: Exception) { false }
    }

    suspend fun deleteDish(id: Int): Boolean {
        return try {
            val r = api.deleteDish(id)
            r.isSuccessful
        } catch (_: Exception) { false }
    }
}
