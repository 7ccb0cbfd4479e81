// Stand-in for the Google Mobile Ads SDK banner (see ../MobileAds.kt): a plain grey placeholder view that reports no ad loaded.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.graphics.Color
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError

class AdManagerAdRequest private constructor() {
    class Builder {
        fun build() = AdManagerAdRequest()
    }
}

class AdManagerAdView(context: Context) : View(context) {
    var adListener: AdListener? = null
    var adSize: AdSize? = null
    var adUnitId: String? = null

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun loadAd(request: AdManagerAdRequest) {
        adListener?.onAdFailedToLoad(LoadAdError(3, "No ad loaded: ads are not served here"))
    }

    /** Nothing is loaded here, so there is nothing to release. */
    fun destroy() {}
}
