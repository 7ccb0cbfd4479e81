/*
 * Converts objects and maps into forms that analytics SDKs accept, either a JSONObject or an
 * Android Bundle. The Gson helpers round-trip values through JSON to change their type. The Bundle
 * path turns each value into the matching typed put call, recursing into nested maps.
 * toFirebaseAnalyticsItem first flattens one level of nested maps and truncates long strings, then
 * hands the result to toBundle.
 */
package com.valvitra.calendar.shared.analytics

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import org.json.JSONObject

val gson = Gson()

/**
 * Serializes to JSON and parses back as O, so only fields Gson can write survive the conversion.
 */
inline fun <I, reified O> I.gsonConvert(): O {
    val json = gson.toJson(this)
    return gson.fromJson(json, object : TypeToken<O>() {}.type)
}

fun <T> T.gsonToMap(): Map<String, Any> {
    val json = gson.toJson(this)
    return gson.fromJson(json, object : TypeToken<Map<String, Any>>() {}.type)
}

/**
 * Branch order matters: Bundle is checked before Parcelable, and CharSequence is checked before
 * Serializable, so the more specific put call wins.
 */
fun <K, V> Map<K, V>.toBundle(): Bundle = Bundle().apply {
    entries.forEach {
        val key = "${it.key}"

        when (val value = it.value) {
            is IBinder -> putBinder(key, value)
            is Bundle -> putBundle(key, value)
            is Byte -> putByte(key, value)
            is ByteArray -> putByteArray(key, value)
            is Char -> putChar(key, value)
            is CharArray -> putCharArray(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Float -> putFloat(key, value)
            is FloatArray -> putFloatArray(key, value)
            is Short -> putShort(key, value)
            is ShortArray -> putShortArray(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            is Map<*, *> -> putBundle(key, value.toBundle())
            is Iterable<*> -> {
                // Each element is stored by its string form, so a list [1, "a"] becomes ["1",
                // "a"].
                putStringArrayList(key, value.map { e -> "$e" }.toCollection(arrayListOf()))
            }

            else -> putString(key, gson.toJson(value))
        }
    }
}

private const val maxParameterPropertyLength = 100

/**
 * On a key collision the value from property replaces the existing one.
 */
fun Map<String, Any?>.addDefaultProperties(property: Map<String, Any>): Map<String, Any?> =
    toMutableMap().apply {
        property.forEach { put(it.key, it.value) }
    }

fun Map<String, Any?>.toMixPanelAnalyticsItem(): JSONObject = JSONObject(this)

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.toFirebaseAnalyticsItem(): Bundle {
    val result = mutableMapOf<String, Any?>()

    entries.forEach { entry ->
        val key = entry.key
        var value = entry.value

        // Nested maps are flattened into the top level
        if (value is Map<*, *>) {
            // Inner keys move to the top level and overwrite any earlier key with the same name,
            // so {"user": {"id": 1}} becomes {"id": 1}.
            value.forEach {
                val entryKey = "${it.key}"
                var entryValue: Any? = it.value

                if (entryValue is Map<*, *>) {
                    // A map two levels deep is not flattened further and is stored as a nested
                    // Bundle instead.
                    entryValue = (entryValue as Map<Any?, Any?>).toBundle()
                }

                result[entryKey] = entryValue
            }

            // Skips the truncation and storage below, because the parent key itself is dropped.
            return@forEach
        }

        if (value is String) {
            // Only top-level strings are cut to 100 characters, so a 150-character value keeps its
            // first 100 characters.
            value = value.take(maxParameterPropertyLength)
        }

        result[key] = value
    }

    return result.toBundle()
}
