/*
 * Displays a list of numbered question groups in a RecyclerView, each row showing one of three
 * state panels, five tinted stars and a short description. onCreateViewHolder inflates the row
 * layout and CostomViewHolder looks up its views once, and onBindViewHolder then fills them from
 * modelsList and sets a click that opens the Content activity for groups whose state is not 0.
 * editItem writes results back by replacing entries in modelsList with new ModelLearnLanguage
 * objects and notifying the RecyclerView, which reruns onBindViewHolder for those rows.
 * lastPosition is shared across binds so the slide-up animation plays only the first time a row
 * further down is reached.
 */
package com.talvelix.mkcompetition

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

class RecyclerAdapterLearnLanguage(modelsList: ArrayList<ModelLearnLanguage>, context: Context) : RecyclerView.Adapter<RecyclerAdapterLearnLanguage.CostomViewHolder>() {
    /**
     * The list is held by reference, not copied, so editItem's replacements change the caller's
     * list too.
     */
    var modelsList: ArrayList<ModelLearnLanguage> = modelsList
    var mContext: Context = context
    var lastPosition = 6
    /**
     * Read by editItem for numberGroupsFull, the group number after which there is no next group
     * to unlock.
     */
    var dbConstants = DbConstants
    var nextItem : Int = 0
    var totolPosition : Int = 0
    fun loadToast(content: String) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row, parent, false)
        return CostomViewHolder(view)
    }

    override fun getItemCount(): Int {
        return modelsList.size
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
        // lastPosition only grows, so with its starting value rows 0 to 6 never animate; binding
        // position 7 animates it and raises lastPosition to 7, and scrolling back to position 5
        // later does not replay anything.
        if (position > lastPosition) {
            val animation: Animation = AnimationUtils.loadAnimation(mContext, R.anim.slider_up)
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
            setAnimation(holder.itemView, position)

            val item: ModelLearnLanguage = modelsList[position]
            // The fixed label is followed by the group's number from the model, not by the adapter
            // position.
            holder.title.text = "المجموعة " + item.number
            // Exactly one of the three state panels is shown; a state outside 0 to 2 touches none
            // of them, so a recycled row keeps whatever panels its previous item left visible.
            when (item.state) {
                0 -> {
                    holder.state0.visibility = View.VISIBLE
                    holder.state1.visibility = View.GONE
                    holder.state2.visibility = View.GONE
                }
                1 -> {
                    holder.state0.visibility = View.GONE
                    holder.state1.visibility = View.VISIBLE
                    holder.state2.visibility = View.GONE
                }
                2 -> {
                    holder.state0.visibility = View.GONE
                    holder.state1.visibility = View.GONE
                    holder.state2.visibility = View.VISIBLE
                }
            }
            // nStars n tints the first n stars with colorStars and the rest with colorPrimaryApp,
            // so 3 gives star1 to star3 lit and star4 and star5 plain; values outside 0 to 5 leave
            // the tints from the row's previous binding.
            when (item.nStars) {
                0 -> {
                    setTint(holder.star1, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star2, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star3, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star4, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star5, mContext, R.color.colorPrimaryApp)
                }
                1 -> {
                    setTint(holder.star1, mContext, R.color.colorStars)
                    setTint(holder.star2, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star3, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star4, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star5, mContext, R.color.colorPrimaryApp)
                }
                2 -> {
                    setTint(holder.star1, mContext, R.color.colorStars)
                    setTint(holder.star2, mContext, R.color.colorStars)
                    setTint(holder.star3, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star4, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star5, mContext, R.color.colorPrimaryApp)
                }
                3 -> {
                    setTint(holder.star1, mContext, R.color.colorStars)
                    setTint(holder.star2, mContext, R.color.colorStars)
                    setTint(holder.star3, mContext, R.color.colorStars)
                    setTint(holder.star4, mContext, R.color.colorPrimaryApp)
                    setTint(holder.star5, mContext, R.color.colorPrimaryApp)
                }
                4 -> {
                    setTint(holder.star1, mContext, R.color.colorStars)
                    setTint(holder.star2, mContext, R.color.colorStars)
                    setTint(holder.star3, mContext, R.color.colorStars)
                    setTint(holder.star4, mContext, R.color.colorStars)
                    setTint(holder.star5, mContext, R.color.colorPrimaryApp)
                }
                5 -> {
                    setTint(holder.star1, mContext, R.color.colorStars)
                    setTint(holder.star2, mContext, R.color.colorStars)
                    setTint(holder.star3, mContext, R.color.colorStars)
                    setTint(holder.star4, mContext, R.color.colorStars)
                    setTint(holder.star5, mContext, R.color.colorStars)
                }
            }
            // Only state 2 rows show their count of correct answers; every other state shows the
            // fixed question-count label.
            if (item.state == 2) {
                holder.desc.text = item.nAnswerTrue.toString() + " إجابة صحيحة"
            } else {
                holder.desc.text = "20 سؤال"
            }

        // Locked groups (state 0) do not open
        holder.cardViewItem.setOnClickListener( object : View.OnClickListener{
            // The listener is replaced on every bind and captures the item bound at that moment,
            // so a click always acts on the row's current model.
            override fun onClick(view: View) {
                if (item.state != 0) {
                    val intent = Intent(mContext, Content::class.java)
                    // Content receives the group's number and its state at bind time, both as Int
                    // extras.
                    intent.putExtra("numberGroup", item.number)
                    intent.putExtra("stateGroup", item.state)

                    mContext.startActivity(intent)
                }
            }
        })

    }

    /**
     * findViewById runs once per inflated row here, and the same references are reused on every
     * later bind of that row.
     */
    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var desc: TextView = itemView.findViewById(R.id.desc)
        var state0: RelativeLayout = itemView.findViewById(R.id.state0)
        var state1: RelativeLayout = itemView.findViewById(R.id.state1)
        var state2: RelativeLayout = itemView.findViewById(R.id.state2)
        var cardViewItem: CardView = itemView.findViewById(R.id.cardViewItem)
        var star1 = itemView.findViewById<ImageView>(R.id.star1)
        var star2 = itemView.findViewById<ImageView>(R.id.star2)
        var star3 = itemView.findViewById<ImageView>(R.id.star3)
        var star4 = itemView.findViewById<ImageView>(R.id.star4)
        var star5 = itemView.findViewById<ImageView>(R.id.star5)
    }

    fun changeSelectFromMainActivity(index: Int, level: Int) {
                val item = modelsList[index]
    }

    /**
     * number is the 1-based group number, so the group sits at index number-1.
     */
    fun editItem(stateGroup: Int, number: Int, nStars: Int, nAnswer: Int) {
        // For a state 1 group the result marks it state 2 with the new stars and answers, then
        // unlocks the next group; with number 3, index 2 becomes state 2 and index 3 becomes state
        // 1.
        if (stateGroup == 1) {
            val item = modelsList[number-1]
            modelsList[number-1] = ModelLearnLanguage(item.number,2,nStars,nAnswer,item.nHelp)
            notifyItemRangeChanged(number-1, modelsList.size)
// The last group has no following entry, so the unlock step is skipped for it.
if (number != dbConstants.numberGroupsFull) {
    val item2 = modelsList[number]
    modelsList[number] = ModelLearnLanguage(item2.number,1,item2.nStars,item2.nAnswerTrue,item2.nHelp)
    notifyItemRangeChanged(number, modelsList.size)
}
        } else if (stateGroup == 2) {
            val item = modelsList[number-1]
            modelsList[number-1] = ModelLearnLanguage(item.number,item.state,nStars,nAnswer,item.nHelp)
            notifyItemRangeChanged(number-1, modelsList.size)

        }
    }

    /**
     * The color resource is resolved to one color and applied as a tint for every view state,
     * replacing any earlier tint on the image.
     */
    fun setTint(imageView: ImageView, mContext: Context, color: Int) {
        val colorStateList = ColorStateList.valueOf(ContextCompat.getColor(mContext, color))
        ImageViewCompat.setImageTintList(imageView, colorStateList)
    }
}
