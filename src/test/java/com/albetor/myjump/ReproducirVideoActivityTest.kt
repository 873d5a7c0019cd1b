/*
 * Exercises the video screen on the 2000 ms test clip: the player's setup, play/pause, the
 * frame-step buttons, and the 0–1000 seek bar in both directions. It also covers the takeoff and
 * landing buttons that pass flight time and jump height to ResultadoActivity. openVideo is shared
 * with MainActivityTest and opens the screen as the launcher does, with a "videoUri" extra. setUp
 * gives each test a fresh activity. Positions are set with seekTo on the player itself, so each
 * expected value follows from millisecond arithmetic in that test.
 */
package com.albetor.myjump

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.ImageButton
import android.widget.SeekBar
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SimpleExoPlayer
import androidx.media3.ui.PlayerView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the test video as the launcher does, and waits until the player knows its duration. */
fun openVideo(intent: Intent): ActivityController<ReproducirVideoActivity> {
    // setup() runs create, start and resume, but the player learns the duration later and reports
    // C.TIME_UNSET until then.
    val controller = Robolectric.buildActivity(ReproducirVideoActivity::class.java, intent).setup()
    val player = controller.get().findViewById<PlayerView>(R.id.playerView).player!!
    val deadline = System.currentTimeMillis() + 10_000
    // Sleeping gives the player's own thread time, and idling the main looper delivers its
    // updates. The 10-second deadline keeps a failed load from hanging, and the duration checks
    // then fail instead.
    while (player.duration == C.TIME_UNSET && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return controller
}

/**
 * File resolves the relative path against the working directory, which must be the module root for
 * the clip to be found. Both the extra and the expected media item URI use this absolute file URI
 * string.
 */
val testVideoUri: String = Uri.fromFile(File("src/test/resources/jump.mp4").absoluteFile).toString()

@RunWith(RobolectricTestRunner::class)
class ReproducirVideoActivityTest {

    private lateinit var controller: ActivityController<ReproducirVideoActivity>
    private lateinit var activity: ReproducirVideoActivity
    private lateinit var player: ExoPlayer

    @Before
    fun setUp() {
        controller = openVideo(Intent().putExtra("videoUri", testVideoUri))
        activity = controller.get()
        // Cast to ExoPlayer because PlayerView holds a Player, and tests need ExoPlayer members
        // such as isReleased.
        player = activity.findViewById<PlayerView>(R.id.playerView).player as ExoPlayer
    }

    // performClick returns true only if a click listener ran, so this also checks that the button
    // is wired.
    private fun click(id: Int) = assertTrue(activity.findViewById<android.view.View>(id).performClick())

    @Test
    fun playsTheVideoWithoutController() {
        assertTrue(player is SimpleExoPlayer)
        assertEquals(2000, player.duration)
        val item = player.currentMediaItem!!.localConfiguration!!
        assertEquals(testVideoUri, item.uri.toString())
        assertEquals(MimeTypes.APPLICATION_MP4, item.mimeType)
        assertEquals(C.USAGE_MEDIA, player.audioAttributes.usage)
        assertEquals(C.AUDIO_CONTENT_TYPE_MOVIE, player.audioAttributes.contentType)
        assertFalse(activity.findViewById<PlayerView>(R.id.playerView).useController)
    }

    @Test
    fun playPauseTogglesPlaybackAndShowsTheNextAction() {
        val button = activity.findViewById<ImageButton>(R.id.playPauseButton)
        click(R.id.playPauseButton)
        assertTrue(player.playWhenReady)
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(button.drawable).createdFromResId)
        click(R.id.playPauseButton)
        assertFalse(player.playWhenReady)
        assertEquals(android.R.drawable.ic_media_play, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun frameBackStepsOneFrameButNeverBelowZero() {
        player.seekTo(100)
        click(R.id.rewindButton)
        // One frame step is 33 ms: 100 − 33 = 67, while 20 − 33 would be negative, so the position
        // stops at 0.
        assertEquals(67, player.currentPosition)
        player.seekTo(20)
        click(R.id.rewindButton)
        assertEquals(0, player.currentPosition)
    }

    @Test
    fun frameForwardStepsOneFrame() {
        player.seekTo(100)
        click(R.id.forwardButton)
        // 100 + 33 = 133, the same step forward.
        assertEquals(133, player.currentPosition)
    }

    @Test
    fun draggingTheSeekBarSeeksInThousandthsOfTheDuration() {
        val seekBar = activity.findViewById<SeekBar>(R.id.progressSeekBar)
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        // A change with fromUser false, such as one the activity makes itself, must not seek.
        listener.onProgressChanged(seekBar, 250, false)
        assertEquals(0, player.currentPosition)
        // Progress is in thousandths of the duration: 250 / 1000 × 2000 ms = 500 ms.
        listener.onProgressChanged(seekBar, 250, true)
        assertEquals(500, player.currentPosition)
    }

    @Test
    fun seekBarFollowsPlaybackEverySecond() {
        val seekBar = activity.findViewById<SeekBar>(R.id.progressSeekBar)
        player.seekTo(1500)
        // Advancing the looper clock by one second lets a periodic update run: 1500 of 2000 ms
        // gives progress 750.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(750, seekBar.progress)
        // Buffered percentage is scaled by 10 into the same 0–1000 range.
        assertEquals(player.bufferedPercentage * 10, seekBar.secondaryProgress)
        assertTrue(seekBar.secondaryProgress > 0)
    }

    @Test
    fun takeoffMarksHalfThePositionInSeconds() {
        player.seekTo(1000)
        click(R.id.despegueButton)
        // 1000 ms is 1.0 s, and the label shows half of it.
        assertEquals("Takeoff: 0.5 s", activity.findViewById<Button>(R.id.despegueButton).text.toString())
    }

    @Test
    fun landingOpensTheResultWithFlightTimeAndHeight() {
        player.seekTo(600)
        click(R.id.despegueButton)
        player.seekTo(1600)
        click(R.id.aterrizajeButton)
        // Takeoff at 600 ms reads 0.3 s and landing at 1600 ms reads 0.8 s. Their difference, 0.5
        // s, is the flight time, and height is 9.81 × 0.5 × 0.5 / 8 m.
        assertEquals("Landing: 0.8 s", activity.findViewById<Button>(R.id.aterrizajeButton).text.toString())
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(ResultadoActivity::class.java.name, result.component!!.className)
        // The default −1.0 makes a missing extra fail rather than pass as zero.
        assertEquals(0.5, result.getDoubleExtra("tiempoVuelo", -1.0), 1e-9)
        assertEquals(9.81 * 0.5 * 0.5 / 8, result.getDoubleExtra("alturaSalto", -1.0), 1e-9)
    }

    @Test
    fun leavingReleasesThePlayerAndStopsTheSeekBar() {
        val seekBar = activity.findViewById<SeekBar>(R.id.progressSeekBar)
        player.seekTo(1000)
        // Runs the lifecycle in order down to destroy, which must release the player.
        controller.pause().stop().destroy()
        assertTrue(player.isReleased)
        // Two seconds of looper time would run any still-scheduled seek bar update, which would
        // move progress to 500 for position 1000. Progress must stay 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, seekBar.progress)
    }
}
