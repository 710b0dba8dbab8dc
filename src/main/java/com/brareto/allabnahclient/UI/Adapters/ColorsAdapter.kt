/*
 * Lists color options as a single-choice list: each row shows a color name, its price followed by
 * the R.string.rs text, and a checkbox that is checked only on the row at selectedPosition.
 * Tapping a row or its checkbox reports the tap through the inherited onItemClickListener. It then
 * moves the selection to that row and rebinds every row, so the previous check clears.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.brareto.allabnahclient.Base.ParentRecyclerAdapter
import com.brareto.allabnahclient.Base.ParentRecyclerViewHolder
import com.brareto.allabnahclient.Models.ColorModel
import com.brareto.allabnahclient.R

class ColorsAdapter (context: Context, data: MutableList<ColorModel>, layoutId: Int) :
    ParentRecyclerAdapter<ColorModel>(context, data, layoutId) {
    // Position of the single checked color
    internal var selectedPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    var TextView.textColor: Int
        get() = this.currentTextColor
        set(v) {
            setTextColor(v)
        }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data.get(position)
        viewHolder.color!!.text = model.color
        viewHolder.price.text = model.price + mcontext.getString(R.string.rs)
        // selectedPosition starts at 0, so the first row shows as checked before any tap.
        viewHolder.check.isChecked = selectedPosition == position
        // The tag holds the same value as position, so either click handler reads back this row's
        // index.
        viewHolder.check.tag = position

        // The listener runs before selectedPosition changes, so it still sees the old choice. For
        // example, with row 0 checked, tapping row 3 calls onItemClick with 3 and sets
        // selectedPosition to 3, and the full rebind checks row 3 and unchecks row 0.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener.onItemClick(it, position)
            selectedPosition = viewHolder.check.tag as Int
            notifyDataSetChanged()

        }
        viewHolder.check.setOnClickListener {
            onItemClickListener.onItemClick(it, position)
            selectedPosition = viewHolder.check.tag as Int
            notifyDataSetChanged()

        }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var color: TextView? = null
        internal lateinit var price: TextView
        internal lateinit var check: CheckBox

        init {
            price = itemView.findViewById(R.id.price)
            check = itemView.findViewById(R.id.check)
            color = itemView.findViewById(R.id.color)

        }
    }

}
