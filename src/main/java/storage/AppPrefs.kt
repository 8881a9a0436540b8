package storage

import android.content.SharedPreferences

/**
 * The app's SharedPreferences ("restaurant_prefs"), set by RestaurantApplication.onCreate.
 * Java reads it as the static field AppPrefs.prefs.
 */
object AppPrefs {
    lateinit var prefs: SharedPreferences
}
