/*
 * Shows favourite items as rows with an image, a name, a description and an id label, loading the
 * image with Glide. A tap on a row is passed to the inherited onItemClickListener with its
 * bind-time position.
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
import com.brareto.allabnahclient.Models.FavModel
import com.bumptech.glide.Glide
import com.fxn.pix.R

class FavAdapter (context: Context, data: MutableList<FavModel>, layoutId: Int) :
    ParentRecyclerAdapter<FavModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    /**
     * Reading gives currentTextColor and writing goes through setTextColor; as a member extension
     * it can be reached only within this adapter.
     */
    var TextView.textColor: Int
        get() = this.currentTextColor
        set(v) {
            setTextColor(v)
        }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data.get(position)
        viewHolder.name!!.text = model.name
        viewHolder.description.text = model.description
        // The label is the id followed by " # ", so id 42 shows "42 # ".
        viewHolder.code.text = "${model.id} # "
        Glide.with(mcontext).load(model.image).into(viewHolder.image)
        viewHolder.itemView.setOnClickListener {
            onItemClickListener.onItemClick(it, position)

        }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name: TextView? = null
        internal lateinit var image: ImageView
        internal lateinit var description: TextView
        internal lateinit var code: TextView

        init {
            // R is imported from the com.fxn.pix library, so image uses that library's id, while
            // the other three views name the app's R in full.
            image = itemView.findViewById(R.id.image)
            name = itemView.findViewById(com.brareto.allabnahclient.R.id.name)
            description = itemView.findViewById(com.brareto.allabnahclient.R.id.description)
            code = itemView.findViewById(com.brareto.allabnahclient.R.id.code)
        }
    }

}
