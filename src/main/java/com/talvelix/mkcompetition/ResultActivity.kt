/*
 * Shows the outcome of a finished question group. It reads the group number, its state and the
 * answer and help counts from the launching intent, prints the counts and turns them into a 0–5
 * star rating. It stores the result through DataBaseHelper.updateDataLevel. After a two-second
 * delay a main button is revealed; tapping it hands state, group number, stars and correct answers
 * to the running MainActivity instance and closes this screen. All work happens in onCreate, and
 * the star count computed there feeds both the database writes and the button handler.
 */
package com.talvelix.mkcompetition

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

class ResultActivity : AppCompatActivity() {

    /**
     * These are filled from intent extras in onCreate. A missing extra leaves Integer.MIN_VALUE,
     * which matches no branch below, so it adds no points and, for stateGroup, causes no database
     * write.
     */
    var numberGroup = 0
    var stateGroup = 0
    var countAnswerTrue = 0
    var countAnswerFalse = 0
    var countHelp = 0
    /**
     * Starts at 0 and is set only inside the answer and help branches, so with fewer than 15
     * correct answers any points come from helps alone.
     */
    var points = 0

    var changeItem: myInterface? = null
    internal var helper = DataBaseHelper(this)
    var dbConstants = DbConstants

    fun loadToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    fun setInitInterfaceListener2(listener: myInterface) {
        changeItem = listener
    }

    //++++++++++++++++++  On Back Pressed +++++++++++++++++++++++++++++++
    override fun onBackPressed() {}

    //++++++++++++++++++++++  On Create +++++++++++++++++++++++++++++++
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        numberGroup = intent.getIntExtra("numberGroup", Integer.MIN_VALUE)
        stateGroup = intent.getIntExtra("stateGroup", Integer.MIN_VALUE)


        countAnswerTrue = intent.getIntExtra("countAnswerTrue", Integer.MIN_VALUE)
        countAnswerFalse = intent.getIntExtra("countAnswerFalse", Integer.MIN_VALUE)
        countHelp = intent.getIntExtra("countHelp", Integer.MIN_VALUE)
        var tv_answers_correct: TextView = findViewById(R.id.textView_answerTrue)
        tv_answers_correct.text = "الاجابات الصحيحة : " + countAnswerTrue.toString()
        var tv_answers_false: TextView = findViewById(R.id.textView_answerFalse)
        tv_answers_false.text = "الاجابات الخاطئة : " + countAnswerFalse.toString()
        var tv_att: TextView = findViewById(R.id.textView_Help)
        tv_att.text = "المساعدات المتبقية : " + countHelp.toString()

        // Points from correct answers and remaining helps; every 20 points is one star
        when (countAnswerTrue) {
            // For example, 17 correct answers give 40 points and 3 remaining helps add 40 more, so
            // points is 80 and the rating is 4 stars. With 14 correct and 2 helps the total is 20,
            // which is one star.
            15, 16 -> points = 20
            17, 18 -> points = 40
            19, 20 -> points = 60
        }

        // Zero helps left adds nothing. The highest total is 60 + 40 = 100, which is why the star
        // cases stop at 5.
        when (countHelp) {
            1, 2 -> points += 20
            3 -> points += 40
        }
        // Every branch adds a multiple of 20, so this division is exact. A total of 0 gives 0
        // stars.
        var conertPoints: Int = points / 20
        // Each case tints the first N stars. A value of 0, or any value outside 1..5, leaves every
        // star untinted.
        when (conertPoints) {
            1 -> {

                findViewById<ImageView>(R.id.star1).setTint(this, R.color.colorStars)
            }
            2 -> {
                findViewById<ImageView>(R.id.star1).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star2).setTint(this, R.color.colorStars)
            }
            3 -> {
                findViewById<ImageView>(R.id.star1).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star2).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star3).setTint(this, R.color.colorStars)
            }
            4 -> {
                findViewById<ImageView>(R.id.star1).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star2).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star3).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star4).setTint(this, R.color.colorStars)

            }
            5 -> {
                findViewById<ImageView>(R.id.star1).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star2).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star3).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star4).setTint(this, R.color.colorStars)
                findViewById<ImageView>(R.id.star5).setTint(this, R.color.colorStars)
            }
        }

        // In state 1 the group is written with value 2 and its score. The next group number is
        // then written with value 1 and zeroed scores, the same value Screen seeds for group 1. In
        // state 2 the score is written with value 0 and an extra false flag. Any other state
        // writes nothing.
        when (stateGroup) {
            1 -> {
                helper.updateDataLevel(numberGroup.toString(), 2, conertPoints, countAnswerTrue, countHelp)
                var numberGroupNext: Int = numberGroup + 1
                helper.updateDataLevel(numberGroupNext.toString(), 1, 0, 0, 0)
            }

            2 -> {
                helper.updateDataLevel(numberGroup.toString(), 0, conertPoints, countAnswerTrue, countHelp, false)

            }

        }

        // Reveals the button two seconds after onCreate and fades its alpha to 1 over one second.
        // The click listener below is attached at once, not after the delay.
        Handler(Looper.getMainLooper()).postDelayed(
                {
                    findViewById<CardView>(R.id.buttonMain).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.buttonMain).animate().alpha(1f).apply {
                        duration = 1000
                    }

                }, 2000)

        findViewById<CardView>(R.id.buttonMain).setOnClickListener {
            // Pushes the result back through MainActivity's static instance accessor, then
            // finish() closes this activity.
            MainActivity.getActivityInstance().editItemRuntimeFunction(stateGroup, numberGroup, conertPoints, countAnswerTrue)
            finish()
        }

    }

    private fun setAnimation(viewToAnimate: View, resourceId: Int = R.anim.fade_click) {
        // Here is where we load the animation
        val animation = AnimationUtils.loadAnimation(this, resourceId)

        // Start the animation on the view passed
        viewToAnimate.startAnimation(animation)
    }

    /**
     * This is a member extension, so it can be called only inside this activity. It replaces the
     * image tint with a single-color list resolved from the resource id, which is the same for
     * every view state.
     */
    fun ImageView.setTint(context: Context, colorId: Int) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorId)))
    }
}
