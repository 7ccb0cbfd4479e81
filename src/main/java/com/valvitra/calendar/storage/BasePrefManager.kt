/*
 * Wraps one private SharedPreferences file with typed save and read helpers meant for subclasses.
 * Every write goes through edit(commit = true), so it is written synchronously before the call
 * returns. Objects are stored as Gson JSON strings and read back through a reified TypeToken.
 * Reads of missing keys return fixed defaults ("", false, 0) or null for objects.
 */
package com.valvitra.calendar.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import timber.log.Timber

abstract class BasePrefManager(private val context: Context) {

    /**
     * Opened lazily on first access; it is public because the public inline getSharedPrefObject
     * reads it, and public inline bodies may only use public members.
     */
    val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("preference-trading-economics", Context.MODE_PRIVATE)
    }
    private val gson = Gson()

    /**
     * saves string values
     */
    fun saveToSharedPref(key: String, value: String) {
        // commit = true blocks the calling thread until the write finishes.
        sharedPreferences.edit(commit = true) {
            putString(key, value)
        }
    }

    /**
     * saves boolean values
     */
    fun saveToSharedPref(key: String, value: Boolean) {
        sharedPreferences.edit(commit = true) {
            putBoolean(key, value)
        }
    }

    /**
     * saves long values
     */
    fun saveToSharedPref(key: String, value: Long) {
        sharedPreferences.edit(commit = true) {
            putLong(key, value)
        }
    }

    /**
     * saves int values
     */
    fun saveToSharedPref(key: String, value: Int) {
        sharedPreferences.edit(commit = true) {
            putInt(key, value)
        }
    }

    /**
     * saves custom objects
     */
    fun saveToSharedPref(key: String, objectValue: Any?) {
        // Gson turns a null objectValue into the text "null", which getSharedPrefObject later
        // parses back to null.
        val stringBodyPref = gson.toJson(objectValue)
        saveToSharedPref(key, stringBodyPref)
    }

    /**
     * gets string values
     */
    fun getSharedPrefString(key: String): String {
        // A missing key and a stored "" both come back as "", so use contains to tell them apart.
        return sharedPreferences.getString(key, "") ?: ""
    }

    /**
     * gets boolean values
     */
    fun getSharedPrefBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * gets long values
     */
    fun getSharedPrefLong(key: String): Long {
        return sharedPreferences.getLong(key, 0)
    }

    /**
     * gets int values
     */
    fun getSharedPrefInt(key: String): Int {
        return sharedPreferences.getInt(key, 0)
    }

    /**
     * gets custom objects
     */
    inline fun <reified T> getSharedPrefObject(preferenceKey: String): T? {

        return if (sharedPreferences.contains(preferenceKey)) {
            try {
                val json = getSharedPrefString(preferenceKey)
                if (json.isNotEmpty()) {
                    // A new Gson is made here because a public inline function cannot reach the
                    // private gson field.
                    val gson = Gson()
                    // The anonymous TypeToken subclass keeps the full reified type, so generic
                    // targets such as List<String> deserialize with their element type.
                    val type = object: TypeToken<T>() {}.type
                    gson.fromJson(json, type)
                } else {
                    null
                }
            } catch (ex: JsonSyntaxException) {
                Timber.e(ex)
                null
            } catch (ex: Exception) {
                Timber.e(ex)
                null
            }
        } else {
            null
        }
    }

    /**
     * checks whether a key is stored
     */
    fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    fun clear() {
        // Removes every key in this file, including keys written by other subclasses that share
        // it.
        sharedPreferences.edit(commit = true) {
            clear()
        }
    }
}
