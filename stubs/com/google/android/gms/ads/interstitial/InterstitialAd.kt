/*
 * Stand-in for the Google Mobile Ads SDK's interstitials: no ad network is reachable here, so every
 * load fails unless a test's own call sets fill.
 */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor() {

    fun show(activity: Activity) {
        shownIn = activity
    }

    companion object {
        /** Off unless a test sets it: then loads fill with an ad instead of failing. */
        var fill = false

        /** The activity that the last filled ad was shown in. */
        var shownIn: Activity? = null

        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                if (fill) {
                    callback.onAdLoaded(InterstitialAd())
                } else {
                    callback.onAdFailedToLoad(LoadAdError("No ad could be loaded for $adUnitId: no ad network is reachable"))
                }
            }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
