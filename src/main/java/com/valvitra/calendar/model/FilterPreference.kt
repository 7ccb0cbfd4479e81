/*
 * Holds a calendar filter made of importance levels, categories and a compact country selection.
 * selections stores "all", "g20" or comma-separated indexes into LIST_OF_COUNTRIES. setCountries
 * encodes names into that form and the countries getter decodes it, so both rely on the list's
 * order staying fixed.
 */
package com.valvitra.calendar.model

import com.google.gson.annotations.SerializedName
import com.valvitra.calendar.utils.LIST_OF_COUNTRIES
import com.valvitra.calendar.utils.LIST_OF_G20_COUNTRIES

data class FilterPreference(
    @SerializedName("importance") var importance: Set<Int>,
    @SerializedName("countries") var selections: String,
    @SerializedName("categories") var categories: Set<String>
) {
    /**
     * selections starts as "all" and is then replaced by setCountries, so an empty countries
     * collection leaves it at "all".
     */
    constructor(importance: Set<Int>, countries: Collection<String>, categories: Set<String>) : this(
        importance,
        "all",
        categories
    ) {
        this.setCountries(strings = countries)
    }

    constructor(importance: Set<Int>, countries: Collection<String>) : this(
        importance,
        "all",
        emptySet()
    ) {
        this.setCountries(strings = countries)
    }

    /**
     * For a custom value such as "3, ,7", the blank entry is skipped and indexes 3 and 7 map to
     * names. Out-of-range indexes are dropped by getOrNull, and a non-numeric entry throws
     * NumberFormatException.
     */
    val countries: Set<String>
        get() = when (selections.lowercase()) {
            "all" -> LIST_OF_COUNTRIES.toSet()
            "g20" -> LIST_OF_G20_COUNTRIES.toSet()
            else -> selections.split(",").mapNotNull { position ->
                if (position.isBlank()) return@mapNotNull null

                return@mapNotNull LIST_OF_COUNTRIES.getOrNull(position.trim().toInt())
            }.toSet()
        }

    fun setCountries(strings: Collection<String>) {
        val newSet = strings.toSet()
        if (newSet.isEmpty()) return
        this.selections = when {
            // Only the size is compared, so any set as large as LIST_OF_COUNTRIES is stored as
            // "all".
            newSet.size == LIST_OF_COUNTRIES.size -> "all"
            newSet.size == LIST_OF_G20_COUNTRIES.size && newSet.containsAll(LIST_OF_G20_COUNTRIES) -> "g20"
            else -> newSet.joinToString(",") { LIST_OF_COUNTRIES.indexOf(it).toString() } // It is an index dependent nightmare
        }
    }

    fun setFilterCategories(string: Set<String>) {
        this.categories = string
    }

    val filterName: String
        get() = if (!listOf("g20", "all").contains(selections)) "custom" else selections

    val isCustomCountriesSelected: Boolean
        get() = !listOf("all", "g20").contains(selections)

    val isAllCountriesSelected: Boolean
        get() = selections == "all"

    val isG20CountriesSelected: Boolean
        get() = selections == "g20"
}
