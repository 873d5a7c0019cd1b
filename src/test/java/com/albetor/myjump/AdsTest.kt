/*
 * Checks the ads on ReproducirVideoActivity and ResultadoActivity. Each must give its adView
 * banner a request. When the interstitial load fails, each must log it under tag "MainActivity"
 * and show nothing. When the load fills, the ad must be shown in that same activity.
 * InterstitialAd.fill and shownIn are companion state that outlives one test, so resetAds clears
 * both after each test.
 */
package com.albetor.myjump

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Both screens load a banner and an interstitial, shown as soon as it loads. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private val screens = listOf(ReproducirVideoActivity::class.java, ResultadoActivity::class.java)

    private fun open(screen: Class<out AppCompatActivity>): AppCompatActivity {
        val activity = Robolectric.buildActivity(screen).setup().get()
        // InterstitialAd.load posts its callback to the main looper, so idling here runs
        // onAdLoaded or onAdFailedToLoad before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @After
    fun resetAds() {
        InterstitialAd.fill = false
        InterstitialAd.shownIn = null
    }

    @Test
    fun failedLoadIsLoggedAndNothingIsShown() {
        for (screen in screens) {
            // ShadowLog keeps entries across loop iterations, and clearing it makes the log match
            // come from the screen just opened.
            ShadowLog.clear()
            val activity = open(screen)
            assertNotNull(activity.findViewById<AdView>(R.id.adView).request)
            assertTrue(ShadowLog.getLogsForTag("MainActivity").any { "No ad could be loaded" in it.msg })
            assertNull(InterstitialAd.shownIn)
        }
    }

    @Test
    fun filledAdIsShownAsSoonAsItLoads() {
        InterstitialAd.fill = true
        for (screen in screens) {
            val activity = open(screen)
            assertSame(activity, InterstitialAd.shownIn)
        }
    }
}
