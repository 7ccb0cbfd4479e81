/*
 * Small helpers: a display name for the device, a call that returns a fallback on any Throwable,
 * and a builder for a chart image URL.
 */
package com.valvitra.calendar.utils

import android.os.Build
import com.valvitra.calendar.utils.extensions.capitalizeWordCase
import java.util.Date

fun androidDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    // When the model already begins with the manufacturer, only the model is used, so the maker's
    // name does not appear twice.
    return if (model.startsWith(manufacturer)) {
        model.capitalizeWordCase()
    } else {
        manufacturer.capitalizeWordCase() + " " + model
    }
}

inline fun <T> tryOrDefault(defaultValue: T, block: () -> T): T {
    return try {
        block()
    } catch (e: Throwable) {
        defaultValue
    }
}

fun generateChartImageLink(
    resourceQuery: TEResourceQuery,
    sizeFactor: Int = 1,
    fontSize: Int? = null,
    title:Boolean = true,
    dark: Boolean = false
): String {
    val query = resourceQuery.asString()
    // Height and width scale with sizeFactor: 2 gives h=600, w=1200 and the @2x image path.
    val h = "&h=${sizeFactor * 300}"
    val w = "&w=${sizeFactor * 600}"
    // The current time is appended so each call produces a distinct URL.
    val ts = "&ts=${Date().time}"
    val fnt = if (fontSize != null) {
        fontSize?.let { "&fnt=$it" } ?: ""
    } else ""

    val lbl = if (!title) "&title=false&lbl=0" else ""

    val theme = if(!dark) {
        "&bg=white&xc=black&yc=black&y2c=black"
    } else {
        "&bg=transparent&xc=white&yc=white&y2c=white"
    }

    val imageUrl = "https://charts.example/charts/historical@${sizeFactor}x.png?${query}${h}${w}${ts}${fnt}${lbl}${theme}"
        .replace(" ", "%20")

    return imageUrl
}
