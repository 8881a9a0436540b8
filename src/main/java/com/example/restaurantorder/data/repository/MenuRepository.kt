/*
 * Loads categories, dishes and tables from the shared Retrofit API. Any thrown exception stores
 * one fixed connection-error message in lastLoadError. Categories and tables then fall back to
 * empty lists, while dishes are always read from the Room dish table, which is replaced after each
 * successful fetch. getInstance keeps one repository per process, so lastLoadError is shared by
 * all callers.
 */
package com.example.restaurantorder.data.repository

import android.content.Context
import android.util.Log
import com.example.restaurantorder.data.api.RetrofitClient
import com.example.restaurantorder.data.api.models.Category
import com.example.restaurantorder.data.api.models.Dish
import com.example.restaurantorder.data.api.models.Table
import com.example.restaurantorder.data.local.AppDatabase
import com.example.restaurantorder.data.local.DishEntityKt

class MenuRepository(
    private val db: AppDatabase
) {
    /**
     * A getter, so RetrofitClient.api() is called again on each access.
     */
    private val api get() = RetrofitClient.api()
    /**
     * Set only on failure and not cleared by a later success; it stays until clearLoadError.
     */
    var lastLoadError: String? = null
        private set

    fun clearLoadError() { lastLoadError = null }

    suspend fun getCategories(): List<Category> {
        return try {
            api.getCategories()
        } catch (e: Exception) {
            lastLoadError = "无法连接服务器，请检查服务端是否已开启"
            Log.w("MenuRepository", "getCategories failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * 优先尝试从网络获取菜品并写入本地缓存，网络失败时回退使用 Room 缓存。
     */
    suspend fun getDishes(): List<Dish> {
        try {
            val remote = api.getDishes()
            // 写入缓存
            db.dishDao().clear()
            db.dishDao().insertAll(remote.map { DishEntityKt.toEntity(it) })
            Log.d("MenuRepository", "getDishes: remote=${remote.size}, refreshed cache")
        } catch (e: Exception) {
            // 网络不可用或请求失败，记录错误并从本地缓存返回数据
            lastLoadError = "无法连接服务器，请检查服务端是否已开启"
            Log.w("MenuRepository", "getDishes network failed, fallback to cache: ${e.message}")
        }
        // Runs on both paths, so after a network failure callers still get whatever rows were
        // cached earlier.
        return db.dishDao().getAll().map { DishEntityKt.toDish(it) }
    }

    /** Fetches categories, dishes (into the Room cache) and tables once, as the app starts. */
    suspend fun preloadAll() {
        // Results are discarded. Each call catches its own exceptions, so failures only update
        // lastLoadError.
        getCategories()
        getDishes()
        getTables()
    }

    suspend fun getTables(): List<Table> {
        return try {
            api.getTables()
        } catch (e: Exception) {
            lastLoadError = "无法连接服务器，请检查服务端是否已开启"
            Log.w("MenuRepository", "getTables failed: ${e.message}")
            emptyList()
        }
    }

    companion object {
        @Volatile
        private var instance: MenuRepository? = null

        /** The one repository shared by the app, on the app's AppDatabase. */
        @JvmStatic
        fun getInstance(context: Context): MenuRepository = instance ?: synchronized(this) {
            // The second null check, inside the lock, stops two threads from both creating an
            // instance.
            instance ?: MenuRepository(AppDatabase.getInstance(context)).also { instance = it }
        }
    }
}
