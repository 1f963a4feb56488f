/*
 * Reaches About through the Screen menu, since tapping c2 starts it, and builds it from that
 * intent. It checks the version text, then taps the Telegram and YouTube rows and checks each
 * started VIEW intent with ScreenTest.assertView.
 */
package com.talvelix.mkcompetition

import android.view.View
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Test
    fun showsTheVersionAndOpensTelegramAndYouTube() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        screen.findViewById<View>(R.id.c2).performClick()
        val about = Robolectric.buildActivity(About::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("1.0", about.findViewById<TextView>(R.id.versionApp).text)
        about.findViewById<View>(R.id.telegram).performClick()
        ScreenTest.assertView("tg://resolve?domain=example_channel", shadowOf(about).nextStartedActivity)
        about.findViewById<View>(R.id.youtube).performClick()
        ScreenTest.assertView("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", shadowOf(about).nextStartedActivity)
        // Without the messaging app the tap does nothing.
        shadowOf(about.application).checkActivities(true)
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, so this tap passes only if About catches that.
        about.findViewById<View>(R.id.telegram).performClick()
    }
}
