/*
 * Reacts to the result of an AdManagerAdView load: on success it makes the view visible and calls
 * onFinished(true); on failure it removes the view from layout with GONE, calls onFinished(false)
 * and logs the error message.
 */
package com.valvitra.calendar.ui.compose

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import timber.log.Timber

class AdViewListener(
    private val adView: AdManagerAdView,
    private val onFinished: (isLoaded: Boolean) -> Unit,
    private val adMode: String,
    private val context: Context,
) : AdListener() {
    override fun onAdLoaded() {
        adView.visibility = View.VISIBLE
        onFinished(true)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        adView.visibility = View.GONE
        onFinished(false)
        // The toast with the error text appears only when adMode contains "PRINT"; other modes
        // just log.
        if (adMode.contains("PRINT")) {
            Toast.makeText(context, "Ad failed to load: ${error.message}", Toast.LENGTH_SHORT).show()
        }
        Timber.d("Ad failed to load: ${error.message}")
    }
}
