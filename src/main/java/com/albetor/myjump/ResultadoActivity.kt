/*
 * Shows the flight time and jump height passed in as double extras, converting seconds to
 * milliseconds and meters to centimeters for display. In parallel it loads a banner ad and an
 * interstitial ad; the interstitial is shown as soon as its asynchronous load callback delivers
 * it.
 */
package com.albetor.myjump

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class ResultadoActivity : AppCompatActivity() {

    lateinit var mAdView : AdView
    private var mInterstitialAd: InterstitialAd? = null
    private val TAG = "MainActivity"

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resultado)

        MobileAds.initialize(this) {}
        initAds()
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Missing extras fall back to 0.0, so the screen then reads "0 ms" and "0.00 cm".
        val tiempoVuelo = intent.getDoubleExtra("tiempoVuelo", 0.0)
        val alturaSalto = intent.getDoubleExtra("alturaSalto", 0.0)

        val tiempoVueloTextView: TextView = findViewById(R.id.tiempoVueloTextView)
        val alturaSaltoTextView: TextView = findViewById(R.id.alturaSaltoTextView)

        // Example: 0.4 s becomes "400" ms, and 0.1962 m becomes "19.62" cm; String.format follows
        // the default locale, so the decimal separator may be a comma.
        val tiempoVueloFormatted = String.format("%.0f", tiempoVuelo*1000)
        val alturaSaltoFormatted = String.format("%.2f", alturaSalto*100)

        tiempoVueloTextView.text = "${getString(R.string.flight_time)}: $tiempoVueloFormatted ms"
        alturaSaltoTextView.text = "${getString(R.string.jump_height)}: $alturaSaltoFormatted cm"
    }

    private fun initAds(){
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            this,
            "ca-app-pub-0000000000000000/0000000002",
            adRequest,
            object : InterstitialAdLoadCallback() {
                // Storing the ad before calling showAd is required, because showAd reads
                // mInterstitialAd.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    showAd()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.toString())
                    // Clearing the field makes any later showAd call a no-op.
                    mInterstitialAd = null
                }
            })
    }

    fun showAd(){
        mInterstitialAd?.show(this)
    }

}
