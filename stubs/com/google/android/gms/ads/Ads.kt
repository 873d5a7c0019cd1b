/*
 * Stand-in for the Google Mobile Ads SDK: no ad network is reachable here. It holds only the
 * members that the app calls, and shows no ad.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(private val message: String) {
    override fun toString() = message
}

/** A plain banner area that keeps the request it was asked to load. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var request: AdRequest? = null
        private set

    fun loadAd(request: AdRequest) {
        this.request = request
    }
}
