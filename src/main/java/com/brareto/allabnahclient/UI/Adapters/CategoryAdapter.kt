/*
 * Binds CategoryModel items to rows showing the category name and an image loaded by Glide. A tap
 * on a row hands the tapped view and the position captured at bind time to onItemClickListener.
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
import com.brareto.allabnahclient.Models.CategoryModel
import com.brareto.allabnahclient.R
import com.bumptech.glide.Glide

class CategoryAdapter(context: Context, data: MutableList<CategoryModel>, layoutId: Int) : ParentRecyclerAdapter<CategoryModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val viewHolder = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(viewHolder)
    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    /**
     * The cast to ViewHolder holds because onCreateViewHolder builds only this adapter's holder.
     */
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data[position]
        // The !! throws if the row layout has no R.id.category view.
        viewHolder.category!!.setText(model.name)
        // Glide.with(mcontext) ties the image request to that context's lifecycle.
        Glide.with(mcontext).load(model.image).into(viewHolder.image)
        // The position is fixed when the row is bound. If items move without a rebind, the click
        // reports the stale index.
        holder.itemView.setOnClickListener { v -> onItemClickListener.onItemClick(v, position) }
    }


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var category: TextView?
        internal var image: ImageView

        /**
         * The image field is non-null, so a layout without R.id.image fails here when the holder
         * is built.
         */
        init {
            category = itemView.findViewById(R.id.category)
            image = itemView.findViewById(R.id.image)
        }
    }
}
