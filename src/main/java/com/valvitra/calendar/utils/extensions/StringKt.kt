package com.valvitra.calendar.utils.extensions

/** "COMMODITIES" -> "Commodities" */
fun String.capitalizeFirstCase(): String = lowercase().capitalizeFirst()

/** "light" -> "Light"; the rest is left as it is. */
fun String.capitalizeFirst(): String = replaceFirstChar { it.uppercase() }

/** Each word's first letter upper-cased, the rest as it is: "gdp growth rate" -> "Gdp Growth Rate". */
fun String.capitalizeWordCase(): String = split(" ").joinToString(" ") { it.capitalizeFirst() }

/** An identifier as words: "UNITED_STATES" or "news.economy" -> "United States", "News Economy". */
fun String.capitalizeNameWordCase(): String =
    split('_', ' ', '.').filter { it.isNotBlank() }.joinToString(" ") { it.capitalizeFirstCase() }

/** A market group as a heading: "energy" -> "Energy", "SOFT_COMMODITIES" -> "Soft Commodities". */
fun String.capitalizeGroupName(): String = capitalizeNameWordCase()

/** "United States" -> "US", "Germany" -> "G". */
fun String.toInitials(): String =
    split(' ', '-').filter { it.isNotBlank() }.joinToString("") { it.first().uppercase() }

/** "$1.5B" -> "1.5B", "-0.3%" stays. */
fun String.trimLeadingNonNumericCharacters(): String = dropWhile { !it.isDigit() && it != '-' }
