/*
 * Converts between the Room DishEntity and the API Dish model, copying all six fields in the same
 * order in both directions; each function throws if it is given null.
 */
package com.example.restaurantorder.data.local;

import kotlin.jvm.internal.Intrinsics;

import com.example.restaurantorder.data.api.models.Dish;

public final class DishEntityKt {
    public static final Dish toDish(DishEntity dishEntity) {
        Intrinsics.checkNotNullParameter(dishEntity, "<this>");
        return new Dish(dishEntity.getId(), dishEntity.getCategoryId(), dishEntity.getName(), dishEntity.getPrice(), dishEntity.getImageUrl(), dishEntity.getDescription());
    }

    public static final DishEntity toEntity(Dish dish) {
        Intrinsics.checkNotNullParameter(dish, "<this>");
        return new DishEntity(dish.getId(), dish.getCategoryId(), dish.getName(), dish.getPrice(), dish.getImageUrl(), dish.getDescription());
    }
}
