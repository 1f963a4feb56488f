/*
 * Runs one quiz round for the question group the caller passes in. onCreate reads that group from
 * a bundled JSON asset, puts one ItemContentFragment per question into a pager, and wires the help
 * and next buttons. The activity's counters for right and wrong answers, hearts and helps are
 * shared state that the public counter and NextEnable methods update. Next and the help button
 * read that state. Next moves one page at a time, and once the last page is reached the following
 * tap opens ResultActivity with the counters. Running out of hearts ends the round through a
 * failure dialog instead.
 */
package com.talvelix.mkcompetition

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog

import org.json.JSONObject

class Content : AppCompatActivity() {


   var countAnswerFalse = 0
   var countAnswerTrue = 0
   private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
   var jsonQuestion : String = ""
   lateinit var listQuestionJson2 : JSONObject
   var numLearns : Int = 0
   /**
    * Becomes true once the last page is shown, so the following Next call finishes the round
    * instead of paging.
    */
   var NextDone = false
   /**
    * Helps left for the whole round, starting at 3; at 0 the help button shows the no-support
    * dialog instead.
    */
   var countHelp = 3
   /**
    * Allows at most one help per question: cleared by a help use or by NextEnable(true), and set
    * again by Next.
    */
   var countHelpEnable = true
   /**
    * Lives for the round; each wrong answer costs one, and reaching 0 loses the round.
    */
   var countHeart = 5
   var numberGroup : Int = 0
   var stateGroup: Int = 0
   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_content)




       // Missing extras fall back to Int.MIN_VALUE; numberGroup is then used as a JSON key string.
       numberGroup = intent.getIntExtra("numberGroup", Int.MIN_VALUE)
       stateGroup = intent.getIntExtra("stateGroup", Int.MIN_VALUE)


        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.progress = 1
        NextEnable(false)


       var getJSONData = AssetJSONFile("json/ListQuestions.json", this)

       // The top-level JSON object is keyed by group number as a string; if the key is absent,
       // optJSONObject returns null and the !! throws.
       listQuestionJson2 = JSONObject(getJSONData).optJSONObject(numberGroup.toString())!!


        // Questions inside a group are keyed "1" to "n". For example, 10 questions give pages 0 to
        // 9, a progress max of 10 and the label "10 | 1".
        numLearns = listQuestionJson2.length()
        findViewById<TextView>(R.id.numberLearn).text = "$numLearns | 1"
        progressBar.max = numLearns
        for (x in 0 until numLearns){

            jsonQuestion = listQuestionJson2.getJSONObject((x+1).toString()).toString()
            mSectionsPagerAdapter.addFragment(ItemContentFragment(jsonQuestion), x)

        }



        findViewById<NonSwipable>(R.id.viewPager).adapter = mSectionsPagerAdapter
        findViewById<NonSwipable>(R.id.viewPager).setPagingEnabled(false);

        findViewById<NonSwipable>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position counts from 0 and progress from 1; position 4 of 10 shows progress 5 and
            // "10 | 5".
            override fun onPageSelected(position: Int) {
                val progress = position + 1
                progressBar.progress = progress
                findViewById<TextView>(R.id.numberLearn).text = "$numLearns | $progress"

            }
        })


        findViewById<TextView>(R.id.help).setOnClickListener {
            if(countHelpEnable){
             // With no helps left the dialog appears and nothing is used up.
             if (countHelp == 0){
                 showDialogSupport()
             }else{

                 val viewPager = findViewById<NonSwipable>(R.id.viewPager)
                 // FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<position>"
                 val f = supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:${viewPager.currentItem}") as ItemContentFragment
                 f.Help()
                     // Uses up the help and locks the button until Next re-enables it for the
                     // following question.
                     counterHelp()

             }

             }
        }

       findViewById<TextView>(R.id.next).setOnClickListener {
           Next()

       }

    }

    /**
     * Moves forward one page, disables next until NextEnable(true), and re-enables help, restoring
     * the button's opacity only if helps remain. If the new page is the last one (index numLearns
     * - 1), the button is relabelled and NextDone is set. With 3 questions, moving from page 1 to
     * page 2 sets NextDone, and the next tap shows the loading dialog.
     */
    fun Next(){

        if (!NextDone){
            findViewById<NonSwipable>(R.id.viewPager).currentItem = getItem(1)
            NextEnable(false)
            counterHelpEnable(true)
            if (countHelp > 0){
                findViewById<TextView>(R.id.help).alpha = 1F
            }
            if (findViewById<NonSwipable>(R.id.viewPager).currentItem == (numLearns - 1)){
                findViewById<TextView>(R.id.next).text = "تم"
                NextDone = true
            }
        } else {
            showDialogLoading();
        }

    }
    /**
     * Returns the current page plus an offset; it is separate from the adapter's getItem.
     */
    private fun getItem(i: Int): Int {
        return findViewById<NonSwipable>(R.id.viewPager).currentItem + i
    }
    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Enabling next also locks help for the current question; disabling it leaves help unchanged.
     */
    fun NextEnable(b: Boolean){
        if (b){
            findViewById<TextView>(R.id.next).alpha = 1F
            counterHelpEnable(false)
        }else{
            findViewById<TextView>(R.id.next).alpha = .5F
        }
        findViewById<TextView>(R.id.next).isEnabled = b
    }

    fun counterAnswerTrue(){
        countAnswerTrue += 1
    }
    /**
     * Hearts start at 5, so the fifth wrong answer shows the failure dialog and disables next; the
     * check is for exactly 0.
     */
    fun counterAnswerFalse(){
        countAnswerFalse += 1
        countHeart -= 1
        findViewById<TextView>(R.id.numberHeart).text = "x $countHeart"
        if (countHeart == 0){
            showDialogFaild()
            findViewById<TextView>(R.id.next).isEnabled = false
            findViewById<TextView>(R.id.next).alpha = .5F
        }
    }
    fun counterHelp(){
        countHelp -= 1
        findViewById<TextView>(R.id.numberHelp).text = "x $countHelp"
        countHelpEnable = false
        findViewById<TextView>(R.id.help).alpha = .5F
    }

    fun counterHelpEnable(bo: Boolean){
        countHelpEnable = bo
    }

    /**
     * Only the cancel button, which leaves, has a listener here; it closes the dialog and then
     * runs the default back handling.
     */
    override fun onBackPressed() {
        SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            .setTitleText("إلغاء المسابقة ؟")
            .setContentText("هل انت متأكد من إلغاء المسابقة والخروج ؟ ")
            .setCancelText("خروج")
            .setConfirmText("بقاء")
            .showCancelButton(true)
            .setCancelClickListener {
                    sDialog -> sDialog.cancel()
                super.onBackPressed()
            }
            .show()
    }
    fun showDialogSupport() {
        SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
            .setTitleText("لا يوجد دعم")
            .setContentText("للأسف لقد نفذت نقاط الدعم المختصة بحذف إجابتين")
            .show()
    }
    /**
     * Blocks input with a non-cancelable dialog for two seconds, then passes the group, state,
     * answer counts and remaining helps to ResultActivity. It finishes this activity so going back
     * does not reopen the quiz.
     */
    fun showDialogLoading() {
        val pDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        pDialog.progressHelper.barColor = Color.parseColor("#009688")
        pDialog.setTitleText("جاري حساب نتيجة المسابقة")
        pDialog.setCancelable(false)
        pDialog.show()

        object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                pDialog.cancel()
                 val intent = Intent(this@Content, ResultActivity::class.java)
                intent.putExtra("numberGroup", numberGroup)
                intent.putExtra("stateGroup", stateGroup)
                intent.putExtra("countAnswerTrue", countAnswerTrue)
                intent.putExtra("countAnswerFalse", countAnswerFalse)
                intent.putExtra("countHelp", countHelp)
                 startActivity(intent)
                finish()
            }
        }.start()
    }

    /**
     * The dialog cannot be cancelled and appears after a one-second delay on the main thread;
     * confirming it closes the quiz.
     */
    fun showDialogFaild() {
       val dialog =  SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
            .setTitleText("لقد خسرت المسابقة")
            .setContentText("يمكنك اعادة المحاولة للفوز")
        dialog.setCancelable(false);
        dialog.setConfirmClickListener { sweetAlertDialog ->
            sweetAlertDialog.dismissWithAnimation()
            finish()
        }
        Handler(Looper.getMainLooper()).postDelayed({
            dialog.show()
        }, 1000)

            }

    /**
     * Only the current page's fragment is resumed; fragments are kept in a list indexed by
     * position.
     */
    class SectionsPagerAdapter (manager: FragmentManager) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val mFragmentList = ArrayList<Fragment>()
        override fun getCount(): Int {
            return mFragmentList.size
        }
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }
        /**
         * Inserts at the given index, so positions must be added in order 0, 1, 2 and so on, as
         * onCreate does; an index past the list size throws.
         */
        fun addFragment(fragment: Fragment, position: Int) {
            mFragmentList.add(position,fragment)
        }

        fun removeFragment(fragment: Fragment, position: Int){
            mFragmentList.removeAt(position)
        }

    }

    companion object{
        /**
         * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8.
         */
        fun AssetJSONFile (filename:String, context:Context):String  {

            val  manager = context.assets
            val file = manager.open(filename)
            val formArray = ByteArray(file.available())
            file.read(formArray)
            file.close()
            return String(formArray, Charsets.UTF_8)
        }


     }


}
