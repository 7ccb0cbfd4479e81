/*
 * Generic screen state whose hasError is derived only from error being non-null.
 */
package com.valvitra.calendar.shared

data class UiState<T>(
    val isLoading: Boolean = false,
    val data: T? = null,
    val success: Boolean = false,
    val error: String? = null
) {
    val hasError: Boolean
        get() = error != null
}
