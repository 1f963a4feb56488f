/*
 * Tests the group list of MainActivity, with top-level helpers that QuizTest also uses. openList
 * reaches MainActivity the way a user does, row lays the RecyclerView out so a position has a
 * bound view, and litStars counts the stars tinted with colorStars. The tests read the seeded 50
 * groups, save a group through the helper and reread the list, tap open and locked rows, and check
 * the rate and share intents.
 */
package com.talvelix.mkcompetition

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

fun openList(): MainActivity {
    val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
    screen.findViewById<View>(R.id.c1).performClick()
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
}

/**
 * Scrolling alone does not bind a view; measuring and laying out into a 1000 by 2000 box makes
 * RecyclerView create the holder, and a position left unbound gives null, so the !! throws.
 */
fun row(main: MainActivity, position: Int): View {
    val list = main.findViewById<RecyclerView>(R.id.my_recycler_view)
    list.scrollToPosition(position)
    list.measure(0, 0)
    list.layout(0, 0, 1000, 2000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * A star counts as lit only if its tint's default colour equals colorStars; an image with no tint
 * list makes the !! throw.
 */
fun litStars(root: View) = listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5).count {
    val tint = ImageViewCompat.getImageTintList(root.findViewById<ImageView>(it))!!.defaultColor
    tint == ContextCompat.getColor(root.context, R.color.colorStars)
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Visibility of the three state icons in the order state0, state1, state2; the tests expect
     * exactly one true per row, locked, open or finished.
     */
    private fun shown(row: View) = listOf(R.id.state0, R.id.state1, R.id.state2).map { row.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun listShowsTheGroupsFromTheDatabase() {
        val main = openList()
        assertEquals(50, main.adapter.itemCount)
        val first = row(main, 0)
        assertEquals("المجموعة 1", first.findViewById<TextView>(R.id.title).text)
        assertEquals("20 سؤال", first.findViewById<TextView>(R.id.desc).text)
        assertEquals(listOf(false, true, false), shown(first))
        assertEquals(0, litStars(first))
        // Group 50 is still locked, so state0 shows.
        assertEquals(listOf(true, false, false), shown(row(main, 49)))
        // After group 1 is saved finished with 3 stars and 17 right answers, a newly built
        // MainActivity must show that, so the list has to come from the database again.
        main.myDataBaseHelper.updateDataLevel("1", 2, 3, 17, 1)
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val finished = row(again, 0)
        assertEquals(listOf(false, false, true), shown(finished))
        assertEquals("17 إجابة صحيحة", finished.findViewById<TextView>(R.id.desc).text)
        assertEquals(3, litStars(finished))
    }

    @Test
    fun openRowsStartTheQuizAndLockedRowsDoNot() {
        val main = openList()
        // Group 2 is locked and starts nothing; group 1 is open and starts Content with its number
        // and state 1 as extras.
        row(main, 1).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        row(main, 0).performClick()
        val quiz = shadowOf(main).nextStartedActivity
        assertEquals(Content::class.java.name, quiz.component!!.className)
        assertEquals(1, quiz.getIntExtra("numberGroup", 0))
        assertEquals(1, quiz.getIntExtra("stateGroup", 0))
    }

    @Test
    fun rateDialogAndShareStartTheirIntents() {
        val main = openList()
        // Rating asks first in a dialog; idling the main looper after the positive button runs
        // anything the click posted before the started intent is read.
        main.findViewById<View>(R.id.RateApp).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("تقييم 5 نجوم", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        ScreenTest.assertView(main.getString(R.string.id_google_play), shadowOf(main).nextStartedActivity)
        main.findViewById<View>(R.id.ShareApp).performClick()
        ScreenTest.assertShare(main.getString(R.string.id_google_play), shadowOf(main).nextStartedActivity)
    }
}
