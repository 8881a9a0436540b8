/*
 * Declares the Room database that exposes DishDao and hands out one instance per process. The
 * first getInstance call builds it over restaurant_order.db under a lock, and later calls return
 * the stored instance without locking.
 */
package com.example.restaurantorder.data.local;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public abstract DishDao dishDao();

    /**
     * Volatile so a thread reading it outside the lock sees a fully built database.
     */
    private static volatile AppDatabase INSTANCE;

    public static final class Companion {
        private Companion() {
            // singleton
        }

        public AppDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            AppDatabase instance = INSTANCE;
            if (instance == null) {
                synchronized (this) {
                    // Read again under the lock because another thread may have built the database
                    // while this one waited.
                    instance = INSTANCE;
                    if (instance == null) {
                        // The application context keeps the long-lived singleton from holding on
                        // to an Activity or other short-lived context.
                        Context applicationContext = context.getApplicationContext();
                        if (StringsKt.isBlank("restaurant_order.db")) {
                            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                        }
                        // 破坏性迁移：不要求迁移，允许降级时重建
                        RoomDatabase.Builder builder = Room.databaseBuilder(applicationContext, AppDatabase.class, "restaurant_order.db");
                        // Any schema version change, up or down, without a matching migration
                        // drops and recreates the tables, so stored dishes are lost.
                        builder.fallbackToDestructiveMigration();
                        builder.fallbackToDestructiveMigrationOnDowngrade();
                        instance = (AppDatabase) builder.build();
                        INSTANCE = instance;
                    }
                }
            }
            return instance;
        }
    }

    public static final Companion Companion = new Companion();

    public static AppDatabase getInstance(Context context) {
        return Companion.getInstance(context);
    }
}
