package com.valvitra.calendar.network

/**
 * The one setting that points every server the app names at another host: the system property
 * [SETTING], e.g. "http://127.0.0.1:8765". Unset, the code's own URLs stand.
 */
object ServiceHost {
    const val SETTING = "calendar.server.url"

    fun url(default: String): String {
        val host = System.getProperty(SETTING)?.trimEnd('/')?.takeIf { it.isNotBlank() } ?: return default
        val rest = default.substringAfter("://")
        return host + rest.substring(rest.indexOf('/').takeIf { it >= 0 } ?: rest.length)
    }
}
