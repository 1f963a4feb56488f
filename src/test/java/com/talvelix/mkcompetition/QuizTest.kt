/*
 * Plays quiz group 1 in Content: each test opens the list, taps the first row and builds Content
 * from the started intent, then taps answer cards, help and next, and advances the main looper for
 * delayed dialogs and starts. Helpers find the ItemContentFragment on the pager's current page and
 * map an answer index to its shuffled card through arrayIndexs. Later tests build ResultActivity
 * straight from extras and check what it saves to the database and the list, and test editItem on
 * the adapter.
 */
package com.talvelix.mkcompetition

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer

import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    private lateinit var main: MainActivity
    private lateinit var quiz: Content

    /**
     * Runs before each test; without a media info provider, ShadowMediaPlayer rejects a data
     * source it has no MediaInfo for, so this must be set before Content starts.
     */
    @Before
    fun openGroupOne() {
        // The device gives MediaPlayer the sound's length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        main = openList()
        row(main, 0).performClick()
        quiz = Robolectric.buildActivity(Content::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun text(id: Int) = quiz.findViewById<TextView>(id).text.toString()

    private fun page(): ItemContentFragment {
        val pager = quiz.findViewById<NonSwipable>(R.id.viewPager)
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
        // this finds the current page; a page not yet added makes the cast throw.
        return quiz.supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:${pager.currentItem}") as ItemContentFragment
    }

    /** The card that holds answer [index] of the page's question: 0 is the right one. */
    private fun card(index: Int) = page().run { numberToAnswerView(arrayIndexs.indexOf(index)) }

    /**
     * The default colour of the card's background list is the colour it shows in the normal state.
     */
    private fun colour(card: CardView) = card.cardBackgroundColor.defaultColor

    private fun latestTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    /**
     * Idling after the click lets the pager move before the next page() call reads the current
     * item.
     */
    private fun next() {
        quiz.findViewById<View>(R.id.next).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun rightAnswersPlayTheGroupToItsResult() {
        val rightPlaces = HashSet<Int>()
        for (i in 1..20) {
            // Question i shows 20 | i and progress i; its answers surround i, e.g. for i = 3 the
            // texts 3, 4, 5, 6 in some order under the question 1+3.
            assertEquals("20 | $i", text(R.id.numberLearn))
            assertEquals(i, quiz.findViewById<ProgressBar>(R.id.progressBar).progress)
            val answers = listOf(R.id.textView_a1, R.id.textView_a2, R.id.textView_a3, R.id.textView_a4)
            assertEquals(setOf(1 + i, 2 + i, i, 3 + i).map { "$it" }.toSet(), answers.map { page().view!!.findViewById<TextView>(it).text.toString() }.toSet())
            assertEquals("1+$i", page().textView_q.text)
            // Over 20 questions the right answer must land in more than one place, which shows the
            // answers are shuffled.
            rightPlaces.add(page().arrayIndexs.indexOf(0))
            // Next stays disabled until an answer is chosen; a right tap colours the card #009688,
            // plays the sound and disables the other cards.
            assertFalse(quiz.findViewById<View>(R.id.next).isEnabled)
            card(0).performClick()
            assertEquals(Color.parseColor("#009688"), colour(card(0)))
            assertTrue(page().mp.isPlaying)
            assertFalse(card(1).isEnabled)
            // On the last question the button reads تم instead of التالي.
            assertEquals(if (i == 20) "تم" else "التالي", text(R.id.next))
            next()
        }
        assertTrue(rightPlaces.size > 1)
        // After the 20th, a progress dialog shows; 2 s later ResultActivity starts with 20 right,
        // 0 wrong and 3 helps left, and Content finishes.
        assertEquals("جاري حساب نتيجة المسابقة", latestTitle())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val result = shadowOf(quiz).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        assertEquals(listOf(1, 1, 20, 0, 3), listOf("numberGroup", "stateGroup", "countAnswerTrue", "countAnswerFalse", "countHelp").map { result.getIntExtra(it, -1) })
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun wrongAnswersCostHeartsAndTheFifthLosesTheQuiz() {
        // A wrong tap marks that card #e53935, also shows the right card in #009688 and leaves
        // four hearts.
        card(1).performClick()
        assertEquals(Color.parseColor("#e53935"), colour(card(1)))
        assertEquals(Color.parseColor("#009688"), colour(card(0)))
        assertEquals("x 4", text(R.id.numberHeart))
        // Help on a question already answered spends nothing, so the count stays at x 3.
        quiz.findViewById<View>(R.id.help).performClick()
        assertEquals("x 3", text(R.id.numberHelp))
        // Four more wrong answers on questions 2 to 5 make five, which disables next; after 1 s
        // the loss dialog shows and its button finishes Content.
        for (i in 2..5) {
            next()
            card(2).performClick()
        }
        assertEquals(5, quiz.countAnswerFalse)
        assertFalse(quiz.findViewById<View>(R.id.next).isEnabled)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("لقد خسرت المسابقة", latestTitle())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun helpHidesTwoWrongAnswersOnceAQuestionThreeTimesAQuiz() {
        // A second help tap on the same question spends nothing, so the count falls by one per
        // question to 2, 1 and 0, and each time two of the three wrong cards are gone while the
        // right one stays.
        for (left in 2 downTo 0) {
            quiz.findViewById<View>(R.id.help).performClick()
            quiz.findViewById<View>(R.id.help).performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals("x $left", text(R.id.numberHelp))
            assertEquals(View.VISIBLE, card(0).visibility)
            assertEquals(2, (1..3).count { card(it).visibility == View.GONE })
            card(0).performClick()
            next()
        }
        // With no helps left, the tap shows the لا يوجد دعم dialog instead.
        quiz.findViewById<View>(R.id.help).performClick()
        assertEquals("لا يوجد دعم", latestTitle())
    }

    @Test
    fun turningTheScreenKeepsTheQuestionAndReleasesTheOldSound() {
        // The controller is kept so recreate() rebuilds the activity as a rotation does; the new
        // page must show the same question and the old page's player must reach END.
        val controller = Robolectric.buildActivity(Content::class.java, quiz.intent).setup()
        quiz = controller.get()
        val before = page()
        quiz = controller.recreate().get()
        assertEquals(before.textView_q.text, page().textView_q.text)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before.mp).state)
    }

    @Test
    fun backAsksBeforeLeaving() {
        // The positive button of the back dialog keeps the quiz open; only the negative button,
        // labelled خروج, finishes it.
        quiz.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(quiz.isFinishing)
        quiz.onBackPressed()
        val leave = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("خروج", leave.text)
        leave.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(quiz.isFinishing)
    }

    /**
     * Builds ResultActivity as Content would start it, with wrong answers set to 20 minus the
     * right ones.
     */
    private fun result(stateGroup: Int, countAnswerTrue: Int, countHelp: Int) = Robolectric.buildActivity(ResultActivity::class.java,
        Intent().putExtra("numberGroup", 1).putExtra("stateGroup", stateGroup).putExtra("countAnswerTrue", countAnswerTrue)
            .putExtra("countAnswerFalse", 20 - countAnswerTrue).putExtra("countHelp", countHelp)).setup().get()

    @Test
    fun firstPlayResultSavesTheGroupOpensTheNextAndUpdatesTheList() {
        // State 1 is a first play: 17 right (40 points) and 3 helps left (40) give 4 stars, group
        // 1 is saved as number 1, state 2, 4 stars, 17, 3, and group 2 opens with state 1.
        val result = result(1, 17, 3)
        assertEquals("الاجابات الصحيحة : 17", result.findViewById<TextView>(R.id.textView_answerTrue).text)
        assertEquals("الاجابات الخاطئة : 3", result.findViewById<TextView>(R.id.textView_answerFalse).text)
        assertEquals("المساعدات المتبقية : 3", result.findViewById<TextView>(R.id.textView_Help).text)
        assertEquals(4, litStars(result.window.decorView))
        val rows = result.helper.getAllData()
        assertEquals(listOf(listOf(1, 2, 4, 17, 3), listOf(2, 1, 0, 0, 0)), (1..2).map { rows.moveToNext(); (0..4).map(rows::getInt) })
        // After 2 s the main button shows; tapping it must update MainActivity's models for groups
        // 1 and 2 and finish the result screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        result.findViewById<View>(R.id.buttonMain).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        assertEquals(listOf(ModelLearnLanguage(1, 2, 4, 17, 0), ModelLearnLanguage(2, 1, 0, 0, 0)), main.models.take(2))
        assertTrue(result.isFinishing)
    }

    /**
     * Stars are the points divided by 20, e.g. 18 right (40) with 2 helps (20) make 60 points and
     * 3 stars. A state-2 result leaves the state column at 1 and only overwrites stars, right
     * answers and helps in group 1's row.
     */
    @Test
    fun replayResultSavesOnlyTheScoresWithStarsFromThePoints() {
        // right answers and helps left to stars: 15-16 right 20 points, 17-18 40, 19-20 60; 1-2 helps 20, 3 helps 40.
        for ((answers, stars) in listOf(Pair(14, 0) to 0, Pair(15, 0) to 1, Pair(18, 2) to 3, Pair(19, 1) to 4, Pair(20, 3) to 5, Pair(10, 3) to 2)) {
            result(2, answers.first, answers.second)
            val rows = main.myDataBaseHelper.checkLevelItemIsFull("1").apply { moveToFirst() }
            assertEquals(listOf(1, 1, stars, answers.first, answers.second), (0..4).map(rows::getInt))
        }
    }

    @Test
    fun editItemFinishesAGroupAndOpensTheNextOrOnlyRescores() {
        val adapter = main.adapter
        adapter.editItem(1, 3, 4, 18)
        assertEquals(listOf(ModelLearnLanguage(3, 2, 4, 18, 0), ModelLearnLanguage(4, 1, 0, 0, 0)), adapter.modelsList.subList(2, 4))
        adapter.editItem(2, 3, 1, 15)
        assertEquals(ModelLearnLanguage(3, 2, 1, 15, 0), adapter.modelsList[2])
        adapter.editItem(1, 50, 5, 20)
        assertEquals(ModelLearnLanguage(50, 2, 5, 20, 0), adapter.modelsList.last())
    }
}
