/*
 * Holds the side menu's selected countries and categories and stores them as one JSON string under
 * a single key. save serializes the object with Gson into a private preferences file and writes it
 * asynchronously. fromPreference reads that key through a PreferenceManager and parses it back.
 */
package com.valvitra.calendar.storage

import android.content.Context
import com.google.gson.Gson
import java.io.Serializable

data class SideMenuOptions(
    var countries: MutableList<String> = mutableListOf(),
    var categories: MutableList<String> = mutableListOf()
) : Serializable {

    companion object {

        private const val PREFERENCE_NAME = "SideMenuOptionsPreference"
        private const val PREFERENCE_KEY = "indicatorOptions"

        val DEFAULT_COUNTRIES = listOf(
            "United States",
            "Euro Area",
            "China",
            "Japan",
            "Germany",
            "United Kingdom",
            "France",
            "India",
            "Italy"
        )

        val DEFAULT_CATEGORIES = listOf(
            "Interest Rate",
            "Inflation Rate",
            "Unemployment Rate",
            "GDP Growth Rate",
            "GDP per Capita",
            "Current Account",
            "Gold Reserves",
            "Government Debt to GDP",
            "Crude Oil Production",
            "Gasoline Prices"
        )

        fun fromPreference(context: Context): SideMenuOptions {
            val preference = PreferenceManager(context)
            return SideMenuOptions.fromPreference(preference)
        }

        fun fromPreference(manager: PreferenceManager): SideMenuOptions {
            // A blank stored value is replaced with "{}", so a first run still parses.
            val json = manager.getSharedPrefString(PREFERENCE_KEY).let {
                when {
                    it.isBlank() -> {
                        "{}"
                    }

                    else -> it
                }
            }
            // Because every constructor parameter has a default, Gson can build the object without
            // arguments, so "{}" yields two empty lists rather than the default lists.
            return Gson().fromJson(json, SideMenuOptions::class.java)
        }
    }

    fun save(context: Context) {
        val sharedPreference =
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        val json = Gson().toJson(this)
        // apply returns at once and writes in the background.
        sharedPreference.edit()
            .putString(
                PREFERENCE_KEY,
                json
            ).apply()
    }
}
