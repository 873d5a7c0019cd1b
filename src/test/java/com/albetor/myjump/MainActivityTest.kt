/*
 * Drives the launcher through a picker round trip. The launch must ask for any video with
 * ACTION_GET_CONTENT. A RESULT_OK reply must start the player on the returned URI, and a cancel
 * must start nothing. The launcher must be finishing after either reply.
 */
package com.albetor.myjump

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.media3.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Read when the test instance is built, after setup has run onCreate, so it holds the picker
     * request just made.
     */
    private val picker = shadowOf(launcher).nextStartedActivityForResult

    @Test
    fun opensThePickedVideo() {
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("video/*", picker.intent.type)
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(testVideoUri)))
        assertTrue(launcher.isFinishing)
        // openVideo waits until the player has loaded the file, so the 2000 ms duration can be
        // read at once.
        val video = openVideo(shadowOf(launcher).nextStartedActivity).get()
        val player = video.findViewById<PlayerView>(R.id.playerView).player!!
        assertEquals(testVideoUri, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(2000, player.duration)
    }

    @Test
    fun cancelledPickOpensNothing() {
        // Cleared so that a leftover started activity cannot reach the null check below.
        shadowOf(launcher).clearNextStartedActivities()
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertTrue(launcher.isFinishing)
        assertNull(shadowOf(launcher).nextStartedActivity)
    }
}
