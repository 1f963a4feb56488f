package com.talvelix.mkcompetition

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    @Test
    fun firstLaunchSeedsFiftyGroupsOnce() {
        Robolectric.buildActivity(Screen::class.java).setup().destroy()
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val rows = screen.helper.getAllData()
        assertEquals(50, rows.count)
        val states = generateSequence { if (rows.moveToNext()) rows.getInt(0) to rows.getInt(1) else null }.toList()
        assertEquals((1..50).map { it to if (it == 1) 1 else 0 }, states)
    }
}
