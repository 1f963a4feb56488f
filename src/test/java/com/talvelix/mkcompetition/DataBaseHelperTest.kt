/*
 * Checks the version 1 to 2 upgrade. upgrade writes a raw version-1 LearnList file at the helper's
 * path, then opening it through DataBaseHelper runs the upgrade, and the state column of each row
 * is read back in order.
 */
package com.talvelix.mkcompetition

import android.database.sqlite.SQLiteDatabase

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBaseHelperTest {
    /** Writes a version-1 database with groups 1 to [last], the last one in [lastState], and opens it at version 2. */
    private fun upgrade(last: Int, lastState: Int): List<Int> {
        val context = RuntimeEnvironment.getApplication()
        // Deleting any old file makes each call start from a fresh version-1 database.
        val file = context.getDatabasePath(DataBaseHelper.DATABASE_NAME).apply { parentFile!!.mkdirs(); delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("create table LearnList (number INTEGER PRIMARY KEY AUTOINCREMENT,state INTEGER ,nStars INTEGER,nAnswerTrue INTEGER,nHelp INTEGER)")
            for (i in 1..last) execSQL("insert into LearnList values (?, ?, 0, 0, 0)", arrayOf(i, if (i == last) lastState else 2))
            version = 1
            close()
        }
        val rows = DataBaseHelper(context).getAllData()
        return generateSequence { if (rows.moveToNext()) rows.getInt(1) else null }.toList()
    }

    @Test
    fun upgradeFillsTheTableUpToFiftyGroups() {
        // With ten finished groups (state 2), the rows must be ten 2s, an opened group 11 (state
        // 1) and 39 locked ones up to 50; if group 10 is only open, no new group opens.
        assertEquals(List(9) { 2 } + listOf(2, 1) + List(39) { 0 }, upgrade(10, 2))
        assertEquals(List(9) { 2 } + List(41) { if (it == 0) 1 else 0 }, upgrade(10, 1))
        assertEquals(50, upgrade(50, 1).size)
    }
}
