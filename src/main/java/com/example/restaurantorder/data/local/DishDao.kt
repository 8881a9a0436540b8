package com.example.restaurantorder.data.local

/**
 * 菜品数据访问对象（DAO: Data Access Object）
 */
interface DishDao {

    /**
     * Suspend-style: each method returns its result or a suspension marker, then resumes through
     * the continuation.
     */
    suspend fun getAll(): List<DishEntity>

    suspend fun getByCategory(categoryId: Int): List<DishEntity>

    suspend fun insertAll(dishes: List<DishEntity>)

    suspend fun clear()
}
