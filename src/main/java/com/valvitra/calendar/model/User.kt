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
)
