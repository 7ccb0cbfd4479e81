/*
 * Extension functions on java.util.Date and String that parse text into dates, shift instants
 * between time zones, format with an English locale, compare dates by calendar fields, do
 * arithmetic on epoch milliseconds and render relative "ago" text. Most field helpers copy the
 * receiver into a default-zone Calendar through toCalendar, change one field and return a new
 * Date, so the receiver is never changed. Every same-period check runs through isSameAs, and the
 * today, next-week and similar checks call those with a shifted "now".
 */
package com.valvitra.calendar.utils.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The default pattern depends on the input: with no colon it is date only, with a colon and a T it
 * uses a quoted 'T' separator, otherwise a space. The text is read in the `from` zone. It is then
 * shifted by the `to` offset minus the default zone's offset, so printing the result in the
 * default zone shows `to` wall-clock time. A parse failure prints the stack trace and returns
 * null.
 */
fun String.parseDateTime(pattern: String = "yyyy-MM-dd" + if (this.contains(":")) (if (this.contains("T")) "'T'" else "' '") + "HH:mm:ss" else "", from: String = "UTC", to: String = TimeZone.getDefault().id): Date? {
    try {
        val defaultTimezone = TimeZone.getDefault().id
        val fromTimezone = TimeZone.getTimeZone(from)
        val toTimezone = TimeZone.getTimeZone(to)
        val defaultSdf = SimpleDateFormat(pattern, Locale.ENGLISH)
            .also { it.timeZone = fromTimezone }
        defaultSdf.parse(this)?.let { date ->
            val defaultTimezoneDiff = TimeZone.getTimeZone(defaultTimezone).getOffset(date.time)
            val toTimezoneDiff = toTimezone.getOffset(date.time)
            // With `to` at +2h and the default zone at +1h, the parsed instant moves one hour
            // later.
            return Date(date.time + (toTimezoneDiff - defaultTimezoneDiff))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

fun Date.toCalendar(): Calendar =
    Calendar.getInstance().also { it.timeInMillis = this.time }

/**
 * Both offsets are taken at the receiver's instant, so daylight saving applies. Going from +0h to
 * +3h adds three hours and gives a different moment, not the same one relabelled.
 */
fun Date.changeTimeZone(from: String = TimeZone.getDefault().id, to: String): Date {
    val defaultTimezone = TimeZone.getTimeZone(from)
    val toTimezone = TimeZone.getTimeZone(to)
    val defaultTimezoneDiff = defaultTimezone.getOffset(this.time)
    val toTimezoneDiff = toTimezone.getOffset(this.time)
    return Date(this.time + (toTimezoneDiff - defaultTimezoneDiff))
}

/**
 * An invalid pattern gives null instead of an exception.
 */
fun Date.format(pattern: String, timeZone: TimeZone = TimeZone.getDefault()): String? = try {
    SimpleDateFormat(pattern, Locale.ENGLISH)
        .also { it.timeZone = timeZone }
        .format(this)
} catch (e: Exception) {
    null
}

/**
 * One Calendar is reused, and its time is reset before each read. Only the listed fields are
 * compared, and the first mismatch returns false. An empty list returns true. The default compares
 * only the millisecond within the second, so 10:00:00.250 and 10:00:05.250 count as the same.
 */
fun Date.isSameAs(other: Date, fields: List<Int> = listOf(Calendar.MILLISECOND)): Boolean {
    val cal = Calendar.getInstance()
    fields.forEach {
        cal.time = this
        val here = cal[it]
        cal.time = other
        val there = cal[it]
        if (here != there) {
            return false
        }
    }
    return true
}

fun Date.isSameDay(other: Date): Boolean = isSameAs(other, listOf(Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR))

/**
 * Week numbering follows the default Calendar's rules for the first day of the week.
 */
fun Date.isSameWeek(other: Date): Boolean = isSameAs(other, listOf(Calendar.WEEK_OF_YEAR, Calendar.YEAR))

fun Date.isSameMonth(other: Date): Boolean = isSameAs(other, listOf(Calendar.MONTH, Calendar.YEAR))

fun Date.isSameYear(other: Date): Boolean = isSameAs(other, listOf(Calendar.YEAR))

fun Date.isToday(now: Calendar = Calendar.getInstance()): Boolean =
    isSameDay(now.time)

/**
 * `now` is moved back one day in place, so a Calendar passed in by the caller stays shifted after
 * the call.
 */
fun Date.isYesterday(now: Calendar = Calendar.getInstance()): Boolean =
    isSameDay(now.also { it.add(Calendar.DAY_OF_MONTH, -1) }.time)

fun Date.isTomorrow(now: Calendar = Calendar.getInstance()): Boolean =
    isSameDay(now.also { it.add(Calendar.DAY_OF_MONTH, 1) }.time)

fun Date.isThisWeek(now: Calendar = Calendar.getInstance()): Boolean =
    isSameWeek(now.time)

fun Date.isNextWeek(now: Calendar = Calendar.getInstance()): Boolean =
    isSameWeek(now.also { it.add(Calendar.WEEK_OF_YEAR, 1) }.time)

fun Date.isThisMonth(now: Calendar = Calendar.getInstance()): Boolean =
    isSameMonth(now.time)

fun Date.isNextMonth(now: Calendar = Calendar.getInstance()): Boolean =
    isSameMonth(now.also { it.add(Calendar.MONTH, 1) }.time)

fun Date.isThisYear(now: Calendar = Calendar.getInstance()): Boolean =
    isSameYear(now.time)

/**
 * These operate on raw epoch milliseconds, so subtracting two dates gives a Date that holds a
 * duration.
 */
operator fun Date.minus(other: Date): Date = Date(this.time - other.time)

operator fun Date.minus(other: Long): Date = Date(this.time - other)

operator fun Date.plus(other: Date): Date = Date(this.time + other.time)

operator fun Date.plus(other: Long): Date = Date(this.time + other)

operator fun Date.set(field: Int, other: Int): Date = toCalendar().also {
    it.set(field, other)
}.time

/**
 * Calendar.add carries into larger fields, so adding one MONTH to January 31 gives the last day of
 * February.
 */
fun Date.add(field: Int, other: Int): Date = toCalendar().also {
    it.add(field, other)
}.time

fun Date.midnight(): Date = toCalendar().also {
    it.set(Calendar.HOUR_OF_DAY, 0)
    it.set(Calendar.MINUTE, 0)
    it.set(Calendar.SECOND, 0)
    it.set(Calendar.MILLISECOND, 0)
}.time

/**
 * Only the day changes, and the time of day is kept.
 */
fun Date.firstDayOfMonth(): Date = toCalendar().also {
    it.set(Calendar.DATE, 1)
}.time

fun Date.lastDayOfMonth(): Date = toCalendar().also {
    // getActualMaximum follows the month and year, for example 29 for February in a leap year.
    it.set(Calendar.DAY_OF_MONTH, it.getActualMaximum(Calendar.DAY_OF_MONTH))
}.time

/**
 * A null Date returns false. The Long overloads turn null into the receiver's own time and so
 * return true.
 */
fun Date.beforeOrEquals(other: Date?): Boolean =
    this.before(other ?: this) || (other != null && this.time == other.time)

fun Date.afterOrEquals(other: Date?): Boolean =
    this.after(other ?: this) || (other != null && this.time == other.time)

fun Date.beforeOrEquals(other: Long?): Boolean =
    this.beforeOrEquals(Date(other ?: this.time))

fun Date.afterOrEquals(other: Long?): Boolean =
    this.afterOrEquals(Date(other ?: this.time))

fun Date.formatAsPrettyTime(maxPeriod: String = "days", fallbackDateFormat: String = "yyyy-MM-dd"): String {
    val diffMilliseconds = Date().time - this.time
    val diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diffMilliseconds)
    val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diffMilliseconds)
    val diffHours = TimeUnit.MILLISECONDS.toHours(diffMilliseconds)
    val diffDays = TimeUnit.MILLISECONDS.toDays(diffMilliseconds)

    val diffWeeks = diffDays / 7
    val diffMonths = diffDays / 30
    val diffYears = diffDays / 365

    // A date at least one full day ahead gets the fallback format.
    if (diffDays < 0) return this.format(fallbackDateFormat)!!

    // maxPeriod sets the cutoff for the fallback format, and an unrecognised value sets none. With
    // "days", 8 days back gives the fallback date and 3 days back gives "3 days ago".
    when (maxPeriod) {
        "seconds" -> {
            if (diffSeconds > 60) return this.format(fallbackDateFormat)!!
        }
        "minutes" -> {
            if (diffMinutes > 60) return this.format(fallbackDateFormat)!!
        }
        "hours" -> {
            if (diffHours > 24) return this.format(fallbackDateFormat)!!
        }
        "weeks" -> {
            if (diffWeeks > 4) return this.format(fallbackDateFormat)!!
        }
        "months" -> {
            if (diffMonths > 12) return this.format(fallbackDateFormat)!!
        }
        "years" -> {
            if (diffYears > 100) return this.format(fallbackDateFormat)!!
        }
        "days" -> {
            if (diffDays > 7) return this.format(fallbackDateFormat)!!
        }
    }

    // 150 seconds gives "2 minutes ago", and 5400 seconds gives "an hour ago".
    if (diffDays == 0L) {
        if (diffSeconds < 10) return "just now"
        if (diffSeconds < 60) return "$diffSeconds seconds ago"
        if (diffSeconds < 120) return "a minute ago"
        if (diffSeconds < 3600) return "${(diffSeconds / 60)} minutes ago"
        if (diffSeconds < 7200) return "an hour ago"
        if (diffSeconds < 86400) return "${(diffSeconds / 3600)} hours ago"
    }
    if (diffDays == 1L) return "Yesterday"
    if (diffDays < 7) return "$diffDays days ago"
    // 20 days gives diffWeeks 2, so "2 weeks ago". 45 days gives diffMonths 1.
    if (diffDays < 31) return "$diffWeeks weeks ago"
    if (diffDays < 365) return "$diffMonths months ago"
    return "$diffYears years ago"
}

/**
 * The JVM name keeps this top-level function from clashing with the extension minus(Date, Date),
 * which compiles to the same static signature.
 */
@JvmName("minusOf")
fun minus(date: Date, other: Date): Date = date - other
