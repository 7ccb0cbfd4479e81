package com.valvitra.calendar.utils

/**
 * The countries the calendar filter offers, spelled as the calendar data and model/CountryISO.java
 * spell them. FilterPreference stores picked countries as indexes into this list, so entries are
 * only ever appended.
 */
val LIST_OF_COUNTRIES = listOf(
    "United States", "Euro Area", "China", "Japan", "Germany", "United Kingdom", "France", "India",
    "Italy", "Brazil", "Canada", "South Korea", "Russia", "Australia", "Spain", "Mexico", "Indonesia",
    "Netherlands", "Saudi Arabia", "Turkey", "Switzerland", "Argentina", "South Africa", "Sweden",
    "Poland", "Belgium", "Norway", "Austria", "Ireland", "Denmark", "Singapore", "Hong Kong", "Israel",
    "New Zealand", "Portugal", "Greece", "Czech Republic", "Finland", "Hungary", "Romania", "Chile",
    "Colombia", "Peru", "Philippines", "Thailand", "Malaysia", "Vietnam", "Taiwan", "Egypt", "Nigeria",
    "United Arab Emirates", "Pakistan", "Ukraine",
)

/**
 * The G20's members as the calendar spells them (the European Union as Euro Area).
 */
val LIST_OF_G20_COUNTRIES = listOf(
    "Argentina", "Australia", "Brazil", "Canada", "China", "Euro Area", "France", "Germany", "India",
    "Indonesia", "Italy", "Japan", "Mexico", "Russia", "Saudi Arabia", "South Africa", "South Korea",
    "Turkey", "United Kingdom", "United States",
)

val G20_COUNTRIES = LIST_OF_G20_COUNTRIES.toSet()
