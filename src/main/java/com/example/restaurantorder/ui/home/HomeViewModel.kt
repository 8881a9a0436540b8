/*
 * Holds the ordering screen's state as LiveData: menu categories, dishes, tables, the selected
 * category and table, a cart, a loading flag and an error message. Loads run in viewModelScope
 * coroutines against MenuRepository. The repository reports soft failures through lastLoadError,
 * which is cleared before a load and read after it, while thrown exceptions become a fixed
 * message. The cart is an immutable map that is replaced whole on every change, so observers
 * always receive a new value. The chosen table id is saved in AppPrefs and read back at
 * construction.
 */
package com.example.restaurantorder.ui.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.restaurantorder.data.api.models.Category
import com.example.restaurantorder.data.api.models.Dish
import com.example.restaurantorder.data.api.models.Table
import com.example.restaurantorder.data.local.AppDatabase
import com.example.restaurantorder.data.repository.MenuRepository
import kotlinx.coroutines.launch
import storage.AppPrefs

class HomeViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = MenuRepository(AppDatabase.getInstance(app))

    private val _categories = MutableLiveData<List<Category>>(emptyList())
    val categories: LiveData<List<Category>> = _categories

    private val _dishes = MutableLiveData<List<Dish>>(emptyList())
    val dishes: LiveData<List<Dish>> = _dishes

    private val _tables = MutableLiveData<List<Table>>(emptyList())
    val tables: LiveData<List<Table>> = _tables

    private val _selectedCategoryId = MutableLiveData<Int?>(null)
    val selectedCategoryId: LiveData<Int?> = _selectedCategoryId

    /**
     * Restores the table last saved by selectTable, or falls back to 1 when none has been stored.
     */
    private val _selectedTableId = MutableLiveData<Int>(AppPrefs.prefs.getInt("table_id", 1))
    val selectedTableId: LiveData<Int> = _selectedTableId

    // Cart contents keyed by dish id
    private val _cart = MutableLiveData<Map<Int, CartItem>>(emptyMap())
    val cart: LiveData<Map<Int, CartItem>> = _cart

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _errorMsg = MutableLiveData<String?>(null)
    val errorMsg: LiveData<String?> = _errorMsg

    fun clearError() { _errorMsg.value = null }

    // ── Cart ──────────────────────────────────────────────────────────
    fun addToCart(dish: Dish) {
        // Copies the map instead of mutating it, so assigning value publishes a distinct object.
        // For example, adding dish 5 twice gives {5: quantity 2}.
        val cur = _cart.value?.toMutableMap() ?: mutableMapOf()
        val existing = cur[dish.id]
        cur[dish.id] = if (existing == null) CartItem(dish, 1) else existing.copy(quantity = existing.quantity + 1)
        _cart.value = cur
    }

    fun changeQty(dishId: Int, delta: Int) {
        // Returns without effect when the dish isn't in the cart, so only addToCart can create
        // entries.
        val cur = _cart.value?.toMutableMap() ?: return
        val item = cur[dishId] ?: return
        val newQty = item.quantity + delta
        // A result of zero or below drops the entry, so quantity 1 with delta -1 removes the dish
        // rather than leaving a quantity of 0.
        if (newQty <= 0) cur.remove(dishId) else cur[dishId] = item.copy(quantity = newQty)
        _cart.value = cur
    }

    fun clearCart() { _cart.value = emptyMap() }

    fun loadMenu() {
        // Set before the coroutine starts. The finally block resets it whether the load succeeds
        // or throws.
        _loading.value = true
        viewModelScope.launch {
            try {
                // Cleared before the three fetches so that lastErr reflects only this load.
                repo.clearLoadError()
                _categories.value = repo.getCategories()
                _dishes.value = repo.getDishes()
                _tables.value = repo.getTables()
                val lastErr = repo.lastLoadError
                // A null or empty value leaves any existing message in place.
                if (!lastErr.isNullOrEmpty()) _errorMsg.value = lastErr
            } catch (e: Exception) {
                // An exception in any fetch skips the remaining fetches, and values already
                // assigned stay as they are.
                _errorMsg.value = "无法连接服务器，请检查服务端是否已开启"
                Log.e("HomeViewModel", "loadMenu failed: ${e.message}")
            } finally {
                _loading.value = false
            }
        }
    }

    fun refreshDishes() {
        viewModelScope.launch {
            // Failures here are only logged, and errorMsg is left unchanged.
            try { _dishes.value = repo.getDishes() } catch (e: Exception) {
                Log.e("HomeViewModel", "refreshDishes failed: ${e.message}")
            }
        }
    }

    fun refreshTables() {
        viewModelScope.launch {
            try {
                // Cleared first, as in loadMenu, so an earlier load's error isn't shown again.
                repo.clearLoadError()
                _tables.value = repo.getTables()
                // As in loadMenu, only a non-empty error replaces the message.
                repo.lastLoadError?.takeIf { it.isNotEmpty() }?.let { _errorMsg.value = it }
            } catch (e: Exception) {
                _errorMsg.value = "无法连接服务器，请检查服务端是否已开启"
                Log.e("HomeViewModel", "refreshTables failed: ${e.message}")
            }
        }
    }

    fun selectCategory(id: Int?) { _selectedCategoryId.value = id }
    fun selectTable(id: Int) {
        _selectedTableId.value = id
        // The in-memory value changes at once, and apply writes the preference in the background.
        AppPrefs.prefs.edit().putInt("table_id", id).apply()
    }

    /**
     * Returns null before tables load or when the saved id is absent, for example a saved 7 with
     * tables 1 to 5 loaded.
     */
    fun selectedTable(): Table? {
        val id = _selectedTableId.value ?: return null
        return _tables.value?.firstOrNull { it.id == id }
    }
}
