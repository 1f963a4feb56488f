/*
 * Start screen. On creation it seeds the level table once, then after two seconds slides the logo
 * up and fades in three menu entries one after another. The first two entries open MainActivity
 * and About. The rate card hands the store link from a string resource to a view intent, and the
 * share card sends it through a plain-text share chooser. The companion object offers a helper
 * that reads a whole asset file into a string.
 */
package com.talvelix.mkcompetition

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import java.io.IOException

class Screen : AppCompatActivity() {
    internal var helper = DataBaseHelper(this)
    var dbConstants = DbConstants

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen)

        // Runs on every launch before the menu appears. The empty-table check inside stops
        // repeated launches from inserting the rows again.
        insertDatatsSqlite()

        // Handler() without an explicit looper binds to the current thread's looper, which here is
        // the main thread, so the animations run on the UI thread.
        Handler().postDelayed({
            showMenuAnimation()
        }, 2000)
        findViewById<LinearLayout>(R.id.c1).setOnClickListener {
            var intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.c2).setOnClickListener {
            var intent = Intent(this, About::class.java)
            startActivity(intent)
        }

        findViewById<CardView>(R.id.RateApp).setOnClickListener {

            // The link comes from the id_google_play string resource, and the share action below
            // sends the same string as its text body.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.id_google_play))))
        }

        findViewById<CardView>(R.id.ShareApp).setOnClickListener {

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val body = getString(R.string.id_google_play)
            val sub = "اختبر معرفتك مع تطبيق المسابقة المهدوية"
            intent.putExtra(Intent.EXTRA_SUBJECT, sub)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            startActivity(Intent.createChooser(intent, "Share via"))
        }
    }

    fun setAnimation(viewToAnimate: View) {
        // Here is where we load the animation
        val animation = AnimationUtils.loadAnimation(this, R.anim.fade_hide)
        // Start the animation on the view passed
        viewToAnimate.startAnimation(animation)
    }

    fun loadToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }
    fun insertDatatsSqlite() {
        // use closes the cursor right after its row count is read. Rows are numbered 1 to
        // numberGroupsFull, and only group 1 gets 1 as its second value. This matches the value
        // ResultActivity writes to the group after one finished in state 1.
        if (helper.getAllData().use { it.count } == 0) {
            for (i in 1..dbConstants.numberGroupsFull) {
                if (i == 1) {
                    helper.insertData(i, 1, 0, 0, 0)
                } else {
                    helper.insertData(i, 0, 0, 0, 0)
                }
            }
        }
    }

    fun showMenuAnimation() {
        // Each translation moves its view 200 pixels up from its layout position. Timings add to
        // the 2000 ms delay from onCreate: the logo moves at 2000 ms, the first entry at 2500, the
        // second at 3000 and the third at 3500 ms.
        var logoAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.logoLL), "translationY", -200f)
        logoAnimator.duration = 800
        logoAnimator.start()

        Handler(Looper.getMainLooper()).postDelayed(
                {

                    findViewById<LinearLayout>(R.id.c1).animate().alpha(1f).apply {
                        duration = 1000
                    }
                    var firstAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.c1), "translationY", -200f)
                    firstAnimator.duration = 500
                    firstAnimator.start()

                }, 500)

        Handler(Looper.getMainLooper()).postDelayed(
                {

                    findViewById<LinearLayout>(R.id.c2).animate().alpha(1f).apply {
                        duration = 1000
                    }
                    var secondAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.c2), "translationY", -200f)
                    secondAnimator.duration = 500
                    secondAnimator.start()

                }, 1000)

        Handler(Looper.getMainLooper()).postDelayed(
                {

                    findViewById<LinearLayout>(R.id.c3).animate().alpha(1f).apply {
                        duration = 1000
                    }
                    var thirdAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.c3), "translationY", -200f)
                    thirdAnimator.duration = 500
                    thirdAnimator.start()

                }, 1500)
    }

    companion object {
        @Throws(IOException::class)
        fun AssetJSONFile(filename: String, context: Context): String {
            val manager = context.assets
            val file= manager.open(filename)
            val formArray = ByteArray(file.available())
            file.read(formArray)
            file.close()
            return  String(formArray)
        }
    }
}
