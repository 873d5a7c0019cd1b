/*
 * Checks how ResultadoActivity formats the two doubles it receives. Flight time in seconds is
 * shown as whole milliseconds, and height in metres is shown in centimetres with two decimals.
 * Missing extras show as zero.
 */
package com.albetor.myjump

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultadoActivityTest {

    private fun show(intent: Intent): List<String> {
        val activity = Robolectric.buildActivity(ResultadoActivity::class.java, intent).setup().get()
        return listOf(R.id.tiempoVueloTextView, R.id.alturaSaltoTextView)
            .map { activity.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun showsFlightTimeInMsAndHeightInCm() {
        // 0.3065625 m is 9.81 × 0.5² / 8 and rounds to 30.66 cm, and 0.5 s is 500 ms.
        val intent = Intent().putExtra("tiempoVuelo", 0.5).putExtra("alturaSalto", 0.3065625)
        assertEquals(listOf("Flight time: 500 ms", "Jump height: 30.66 cm"), show(intent))
    }

    @Test
    fun missingExtrasShowZero() {
        assertEquals(listOf("Flight time: 0 ms", "Jump height: 0.00 cm"), show(Intent()))
    }
}
