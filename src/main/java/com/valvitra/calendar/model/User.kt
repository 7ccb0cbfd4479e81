package com.valvitra.calendar.model

/**
 * Equality, hashCode and copy() cover all six fields, tokens included.
 */
data class User(
    val firstName: String,
    val lastName: String,
    val email: String,
    val token: String,
    val uid: String,
    val fcmToken: String
) {
    /**
     * The account screen's Plan row. No plan is stored or sent by the server, so this only tells a
     * signed-in account (an email is held) from a guest.
     */
    val plan: String
        get() = if (email.isBlank()) "Guest" else "Signed in"
}
