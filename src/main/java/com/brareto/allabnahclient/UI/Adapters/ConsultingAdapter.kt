/*
 * Shows consulting entries as rows holding a name and an image that Glide loads from model.image.
 * A tap on any row is forwarded to the inherited onItemClickListener with the position the row was
 * bound at.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brareto.allabnahclient.Base.ParentRecyclerAdapter
import com.brareto.allabnahclient.Base.ParentRecyclerViewHolder
import com.brareto.allabnahclient.Models.ConsultingModel
import com.brareto.allabnahclient.R
import com.bumptech.glide.Glide

class ConsultingAdapter (context: Context, data: MutableList<ConsultingModel>, layoutId: Int) :
    ParentRecyclerAdapter<ConsultingModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    /**
     * This member extension works only inside this adapter: reading it gives the view's
     * currentTextColor, and writing it calls setTextColor.
     */
    var TextView.textColor: Int
        get() = this.currentTextColor
        set(v) {
            setTextColor(v)
        }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data.get(position)
        // name is nullable, so the !! throws if the row layout has no view with R.id.name.
        viewHolder.name!!.text = model.name
        Glide.with(mcontext).load(model.image).into(viewHolder.image)
        viewHolder.itemView.setOnClickListener {
            onItemClickListener.onItemClick(it, position)

        }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name: TextView? = null
        internal lateinit var image: ImageView

        init {
            name = itemView.findViewById(R.id.name)
            // This id comes from the com.fxn.pix library's R class, not the app's, so the inflated
            // layout must contain a view with that library id.
            image = itemView.findViewById(com.fxn.pix.R.id.image)
        }
    }

}
