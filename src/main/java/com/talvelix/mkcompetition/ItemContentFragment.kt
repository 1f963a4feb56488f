/*
 * Shows one four-choice quiz question built from a JSON string and scores the player's single tap.
 * onCreateView parses the JSON, shuffles a position permutation so the correct answer lands on a
 * random card, and puts a click handler on each card. Each handler first locks all cards through
 * disableAnswers, colours the tapped card and reports the result to the host Content. On a wrong
 * tap it also highlights the card that held the correct answer. Help can fade out two wrong cards
 * once, and the MediaPlayer created with the view is released with it.
 */
package com.talvelix.mkcompetition

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import org.json.JSONObject

/**
 * The question arrives as a JSON string with keys q, ac, aw1, aw2 and aw3, kept in the arguments so
 * that the system can recreate the fragment. ac is the correct answer. The host activity must be a
 * Content, because every answer handler casts to it.
 */
class ItemContentFragment() : Fragment() {
    /**
     * Puts the JSON into arguments rather than a field, so the no-argument constructor used on
     * recreation still finds it.
     */
    constructor(jsonQuestion: String) : this() {
        arguments = Bundle().apply { putString("jsonQuestion", jsonQuestion) }
    }
    /**
     * Reads the question back on each access; requireArguments throws if no arguments were set,
     * and the !! throws if the key is missing.
     */
    val jsonQuestion: String
        get() = requireArguments().getString("jsonQuestion")!!
    lateinit var answer1:CardView
    lateinit var answer2:CardView
    lateinit var answer3:CardView
    lateinit var answer4:CardView
    lateinit var textView_q:TextView
    lateinit var textView_a1:TextView
    lateinit var textView_a2:TextView
    lateinit var textView_a3:TextView
    lateinit var textView_a4:TextView
    lateinit var jb: JSONObject
    lateinit var mp:MediaPlayer
    var q:String  = ""
    var ac:String  = ""
    var aw1:String  = ""
    var aw2:String  = ""
    var aw3:String  = ""
    /**
     * Answer texts by source: slot 0 is the correct answer, slots 1 to 3 the wrong ones.
     */
    var arrayValues = arrayOf("","","","")
    /**
     * Permutation from card position to a slot in arrayValues; card i shows
     * arrayValues[arrayIndexs[i]], so the correct card is the position whose entry is 0.
     */
    var arrayIndexs = arrayListOf(0,1,2,3)
    /**
     * Set by Help so the hint is only applied once for this fragment instance.
     */
    var isHelp = false

    override fun onCreateView( inflater: LayoutInflater,  container: ViewGroup?,  savedInstanceState: Bundle? ): View? {
        // Inflate the layout for this fragment
        var v = inflater.inflate(R.layout.item_content, container, false)

        answer1  = v.findViewById(R.id.answer1)
        answer2  = v.findViewById(R.id.answer2)
        answer3  = v.findViewById(R.id.answer3)
        answer4  = v.findViewById(R.id.answer4)
        textView_q = v.findViewById(R.id.textView_q)
        textView_a1 = v.findViewById(R.id.textView_a1)
        textView_a2 = v.findViewById(R.id.textView_a2)
        textView_a3 = v.findViewById(R.id.textView_a3)
        textView_a4 = v.findViewById(R.id.textView_a4)

        // One player per view, played on a correct tap and released in onDestroyView.
        mp =  MediaPlayer.create(activity,R.raw.correct)
        // JSONObject throws a JSONException on malformed input and getString throws on a missing
        // key, so a bad question fails here when the view is created.
        jb = JSONObject(jsonQuestion)
        q = jb.getString("q")
        // index 0 of arrayValues always holds the correct answer
        arrayIndexs.shuffle()
        arrayValues[0] = jb.getString("ac")
        arrayValues[1] = jb.getString("aw1")
        arrayValues[2] = jb.getString("aw2")
        arrayValues[3] = jb.getString("aw3")
        // Example: arrayIndexs [2,0,3,1] shows aw2, ac, aw3 and aw1 on cards 1 to 4, so card 2 is
        // correct.
        textView_a1.text = arrayValues[arrayIndexs[0]]
        textView_a2.text = arrayValues[arrayIndexs[1]]
        textView_a3.text = arrayValues[arrayIndexs[2]]
        textView_a4.text = arrayValues[arrayIndexs[3]]
        textView_q.text = q

        textView_q.setOnClickListener {
        }
        // The four handlers differ only in which position they test; a card is wrong when its
        // arrayIndexs entry is not 0.
        answer1.setOnClickListener {
            disableAnswers()
            if(arrayIndexs[0]!=0){
                answer1.setCardBackgroundColor(Color.parseColor("#e53935"))
                (activity as Content).counterAnswerFalse()
                // Exactly one entry is 0, so one of these branches finds the correct card; with
                // [2,0,3,1], tapping card 1 gives it the wrong-answer colour and gives card 2 the
                // right-answer colour.
                if(arrayIndexs[1]==0){
                    answer2.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer2)
                }
                else if(arrayIndexs[2]==0){
                    answer3.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer3)
                }
                else if(arrayIndexs[3]==0){
                    answer4.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer4)
                }
            }
            else {
                answer1.setCardBackgroundColor(Color.parseColor("#009688"))
                // The sound plays only for a correct tap; a wrong tap is reported through
                // counterAnswerFalse with no sound.
                mp.start()
                (activity as Content).counterAnswerTrue()
                setAnimation(answer1)
            }
        }
        answer2.setOnClickListener {
            disableAnswers()
            if(arrayIndexs[1]!=0){
                answer2.setCardBackgroundColor(Color.parseColor("#e53935"))
                (activity as Content).counterAnswerFalse()
                if(arrayIndexs[0]==0){
                    answer1.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer1)
                }
                else if(arrayIndexs[2]==0){
                    answer3.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer3)
                }
                else if(arrayIndexs[3]==0){
                    answer4.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer4)
                }
            }
            else {
                answer2.setCardBackgroundColor(Color.parseColor("#009688"))
                mp.start()
                (activity as Content).counterAnswerTrue()
                setAnimation(answer2)
            }
        }
        answer3.setOnClickListener {
            disableAnswers()
            if(arrayIndexs[2]!=0){
                answer3.setCardBackgroundColor(Color.parseColor("#e53935"))
                (activity as Content).counterAnswerFalse()
                if(arrayIndexs[0]==0){
                    answer1.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer1)
                }
                else if(arrayIndexs[1]==0){
                    answer2.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer2)
                }
                else if(arrayIndexs[3]==0){
                    answer4.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer4)
                }
            }
            else {
                answer3.setCardBackgroundColor(Color.parseColor("#009688"))
                mp.start()
                (activity as Content).counterAnswerTrue()
                setAnimation(answer3)
            }
        }
        answer4.setOnClickListener {
            disableAnswers()
            if(arrayIndexs[3]!=0){
                answer4.setCardBackgroundColor(Color.parseColor("#e53935"))
                (activity as Content).counterAnswerFalse()
                if(arrayIndexs[0]==0){
                    answer1.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer1)
                }
                else if(arrayIndexs[1]==0){
                    answer2.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer2)
                }
                else if(arrayIndexs[2]==0){
                    answer3.setCardBackgroundColor(Color.parseColor("#009688"))
                    setAnimation(answer3)
                }
            }
            else {
                answer4.setCardBackgroundColor(Color.parseColor("#009688"))
                mp.start()
                (activity as Content).counterAnswerTrue()
                setAnimation(answer4)
            }
        }

        return v
    }
    /**
     * Releases the player made in onCreateView, which makes a new one each time the view is
     * rebuilt.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mp.release()
    }
    fun loadToast(content:String) {
        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show()
    }
    // Hides two of the wrong answers, once per question
    fun Help(){
        if(isHelp)
            return
        // indexOf(0) gives the correct card's position, and removing it leaves only wrong
        // positions; because the list holds 0 to 3 in order, removing by value matches removing by
        // index.
        val positions = arrayListOf(0,1,2,3)
        positions.remove(arrayIndexs.indexOf(0))
        positions.shuffle()
        // Example: with the correct card at position 1, positions becomes [0,2,3], and if
        // shuffling puts 3 and 0 first, cards 4 and 1 fade out.
        RemoveAnswer(numberToAnswerView(positions[0]))
        RemoveAnswer(numberToAnswerView(positions[1]))
        isHelp  =true
    }
    /**
     * Maps a position from 0 to 3 to its card; any other number falls back to answer1.
     */
    fun numberToAnswerView(number:Int):CardView{
        when(number){
            0->return answer1
            1-> return answer2
            2-> return answer3
            3-> return answer4
        }
        return answer1
    }
    /**
     * Disables the card first so it cannot be tapped while it fades.
     */
    fun RemoveAnswer(view: CardView){
        view.isEnabled = false
        view.setCardBackgroundColor(Color.parseColor("#e53935"))
        setAnimation(view)
        // Fades alpha to zero over 1000 ms; the delayed task below sets GONE after the same delay,
        // so the card leaves the layout only once the fade ends.
        view.animate().alpha(0.0f).setDuration(1000)
        Handler(Looper.getMainLooper()).postDelayed({
            view.visibility = View.GONE
        }, 1000)
    }
    /**
     * Plays a one-shot view animation, fade_click unless another resource id is passed.
     */
    private fun setAnimation(viewToAnimate: View, id: Int = R.anim.fade_click) {
        val animation = AnimationUtils.loadAnimation(activity, id)
        viewToAnimate.startAnimation(animation)
    }
    /**
     * Every answer handler calls this first, so only one tap per question counts; it then lets the
     * host enable moving on.
     */
    fun disableAnswers(){
        answer1.isEnabled = false
        answer2.isEnabled = false
        answer3.isEnabled = false
        answer4.isEnabled = false

        (activity as Content).NextEnable(true)
    }
}
