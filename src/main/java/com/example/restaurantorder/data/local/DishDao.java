/*
 * Declares the dish table's data-access methods in suspend form: each takes a Continuation and
 * returns either the result or a suspension marker, so callers run them from coroutines.
 */
package com.example.restaurantorder.data.local;

import kotlin.coroutines.Continuation;

import java.util.List;

import kotlin.Unit;

/**
 * 菜品数据访问对象（DAO: Data Access Object）
 */
public interface DishDao {

    Object getAll(Continuation<? super List<DishEntity>> $completion) throws Exception;

    Object getByCategory(int categoryId, Continuation<? super List<DishEntity>> $completion) throws Exception;

    Object insertAll(List<DishEntity> dishes, Continuation<? super Unit> $completion) throws Exception;

    Object clear(Continuation<? super Unit> $completion) throws Exception;
}
