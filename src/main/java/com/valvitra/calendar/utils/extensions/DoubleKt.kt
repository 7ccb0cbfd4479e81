package com.valvitra.calendar.utils.extensions

fun Double.round(decimals: Int = 2): Double {
    try {
        // The default locale may format with a decimal comma
        return "%.${decimals}f".format(this).replace(",", ".").toDouble()
    } catch (e: Exception) {
    }
    // If formatting or parsing fails, the value is returned unrounded.
    return this
}

fun Double.toDecimalNotationString(decimals: Int = 5, trimEndZeros: Boolean = false): String {
    // Example: 1.5 with trimEndZeros gives "1.50000", then "1.5". An input of 3.0 gives "3.", then
    // "3.0". With no decimals there is no fraction to trim, so the integer keeps its zeros.
    var minified = "%.${decimals}f".format(this)

    if (trimEndZeros && decimals > 0)
        minified = minified.trimEnd('0')

    minified = minified.replace(",", ".")
    if (minified.endsWith(".")) {
        minified += "0"
    } else if (!minified.contains(".")) {
        minified += ".0"
    }

    // A "." is always present by now, so split[1] exists.
    val split = minified.split(".")
    val left = split[0]
    val right = split[1].substring(0, split[1].length.coerceAtMost(decimals))

    return "$left.$right"
}

fun Double.toAppDecimalNotationString(minDigitSize: Int = 3, minDecimals: Int = 2, maxDecimals: Int = 5): String {
    // The integer part comes from toString, and a minus sign counts as a digit. For example,
    // 1234.5 is formatted with 2 decimals and gives "1234.5".
    val minified = if (this.toString().split(".")[0].length > minDigitSize) {
        "%.${minDecimals}f".format(this)
    } else {
        "%.${maxDecimals}f".format(this)
    }.trimEnd('0').replace(",", ".")

    if (minified.endsWith(".")) {
        return "$minified" + "0"
    } else if (!minified.contains(".")) {
        return "$minified" + ".0"
    }

    return minified
}
