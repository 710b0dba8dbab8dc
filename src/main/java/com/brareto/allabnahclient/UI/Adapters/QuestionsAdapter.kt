/*
 * Shows question and answer pairs as expandable RecyclerView rows. onBindViewHolder resets each
 * row to collapsed, fills in the question and answer text, and attaches the same toggle to the
 * question row and to the arrow image. Each tap first reports the bound position to
 * onItemClickListener, then flips the answer between hidden and shown and rotates the arrow. The
 * expanded state lives only in the views, so it is not kept for an item across rebinding.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.allabnahclient.Base.ParentRecyclerAdapter
import com.brareto.allabnahclient.Base.ParentRecyclerViewHolder
import com.brareto.allabnahclient.Models.QuestionModel
import com.brareto.allabnahclient.R

class QuestionsAdapter (context: Context, data: MutableList<QuestionModel>, layoutId: Int) : ParentRecyclerAdapter<QuestionModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(v)
    }

    var TextView.textColor
        get() = currentTextColor
        set(v) = setTextColor(v)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // Each bound row starts closed, so a recycled row does not keep its last item's state.
        viewHolder.answer!!.visibility = View.GONE
        viewHolder.down!!.rotation = 0F
        val model = data[position]
        viewHolder.question!!.text = model.question
        // The answer text is set while the row is still collapsed, so a later toggle only changes
        // visibility; a null answer throws on the assertion.
        viewHolder.answer!!.text = model.answer!!
        viewHolder.question_lay.setOnClickListener {
            // The listener is called before the toggle, so when none was set the assertion throws
            // and the row does not expand.
            onItemClickListener!!.onItemClick(it, position)

            if (viewHolder.answer!!.visibility == View.VISIBLE){
                viewHolder.answer!!.visibility = View.GONE
                viewHolder.down!!.rotation = 0F


            }else {
                viewHolder.answer!!.visibility = View.VISIBLE
                // A 180-degree rotation turns the arrow to mark the open state, and 0 restores it
                // on collapse.
                viewHolder.down!!.rotation = 180F

            }

        }
        viewHolder.down.setOnClickListener {
            onItemClickListener!!.onItemClick(it, position)
            if (viewHolder.answer!!.visibility == View.VISIBLE){
                viewHolder.answer!!.visibility = View.GONE
                viewHolder.down!!.rotation = 0F


            }else {
                viewHolder.answer!!.visibility = View.VISIBLE
                viewHolder.down!!.rotation = 180F

            }
        }

    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var question = itemView.findViewById<TextView>(R.id.question)
        internal var down = itemView.findViewById<ImageView>(R.id.down)
        internal var question_lay = itemView.findViewById<LinearLayout>(R.id.question_lay)
        internal var answer = itemView.findViewById<TextView>(R.id.answer)

    }
}
