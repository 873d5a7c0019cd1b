/*
 * Opens the system picker for any video as soon as the screen is created. A picked video's URI is
 * passed as the string extra "videoUri" to ReproducirVideoActivity.
 */
package com.albetor.myjump

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher: asks the system for a video and opens it in ReproducirVideoActivity.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val videoUri = data?.data
        // A cancelled pick comes back with RESULT_CANCELED, and its data may be null, so only a
        // matching request code with RESULT_OK and a URI opens the player.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && videoUri != null) {
            val intent = Intent(this, ReproducirVideoActivity::class.java)
            intent.putExtra("videoUri", videoUri.toString())
            startActivity(intent)
        }
        // Runs on every result, including a cancel, so back from the player does not return here.
        finish()
    }

    private companion object {
        const val PICK_VIDEO = 1
    }
}
