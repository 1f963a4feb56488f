/*
 * Tests the launcher activity Screen: the first launch seeds the groups table, the menu fades in,
 * and each menu entry starts its intent. The companion's assertView and assertShare are shared
 * checks that AboutTest and MainActivityTest call too.
 */
package com.talvelix.mkcompetition

import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    @Test
    fun firstLaunchSeedsFiftyGroupsOnceAndFadesTheMenuIn() {
        // A first activity is created and destroyed before a second is built, so the check proves
        // seeding happens once: 50 rows with group 1 open (state 1) and the rest locked (0), and
        // no duplicates from the second start.
        Robolectric.buildActivity(Screen::class.java).setup().destroy()
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val rows = screen.helper.getAllData()
        val states = generateSequence { if (rows.moveToNext()) rows.getInt(0) to rows.getInt(1) else null }.toList()
        assertEquals((1..50).map { it to if (it == 1) 1 else 0 }, states)
        // The menu starts transparent and, after 4 s of looper time, the last entry c3 is fully
        // shown.
        assertEquals(0f, screen.findViewById<LinearLayout>(R.id.c1).alpha)
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertEquals(1f, screen.findViewById<LinearLayout>(R.id.c3).alpha)
    }

    @Test
    fun menuRateAndShareStartTheirIntents() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val started = shadowOf(screen)
        screen.findViewById<LinearLayout>(R.id.c1).performClick()
        assertEquals(MainActivity::class.java.name, started.nextStartedActivity.component!!.className)
        screen.findViewById<LinearLayout>(R.id.c2).performClick()
        assertEquals(About::class.java.name, started.nextStartedActivity.component!!.className)
        screen.findViewById<android.view.View>(R.id.RateApp).performClick()
        assertView(screen.getString(R.string.id_google_play), started.nextStartedActivity)
        screen.findViewById<android.view.View>(R.id.ShareApp).performClick()
        assertShare(screen.getString(R.string.id_google_play), started.nextStartedActivity)
    }

    companion object {
        /**
         * Compares the data as a parsed Uri, so the intent must carry exactly this string.
         */
        fun assertView(uri: String, intent: Intent) {
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse(uri), intent.data)
        }

        /**
         * A share is a chooser wrapping a plain-text SEND intent with a fixed subject and the
         * given text as its body.
         */
        fun assertShare(text: String, chooser: Intent) {
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("text/plain", send.type)
            assertEquals("اختبر معرفتك مع تطبيق المسابقة المهدوية", send.getStringExtra(Intent.EXTRA_SUBJECT))
            assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
        }
    }
}
