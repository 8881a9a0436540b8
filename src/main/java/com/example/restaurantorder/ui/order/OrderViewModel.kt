/*
 * Sends an order through the repository on the view model's coroutine scope, then publishes the
 * outcome as LiveData for the UI to observe: success with the response, or failure with the thrown
 * error.
 */
package com.example.restaurantorder.ui.order

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.restaurantorder.data.api.models.OrderRequest
import com.example.restaurantorder.data.api.models.OrderResponse
import com.example.restaurantorder.data.repository.OrderRepository
import kotlinx.coroutines.launch

class OrderViewModel(app: Application) : AndroidViewModel(app) {
    private val repo = OrderRepository()
    private val _result = MutableLiveData<Result<OrderResponse>>()
    val result: LiveData<Result<OrderResponse>> = _result

    fun placeOrder(request: OrderRequest) {
        // The coroutine is cancelled when the view model is cleared. It runs on the main
        // dispatcher, so assigning value directly is allowed.
        viewModelScope.launch {
            _result.value = try {
                val resp = repo.createOrder(request)
                Result.success(resp)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        }
    }
}
