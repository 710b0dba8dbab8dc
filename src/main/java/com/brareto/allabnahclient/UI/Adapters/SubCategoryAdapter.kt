/*
 * Binds each SubCategorymodel to a row inflated from the layout id the caller passes. Each row
 * shows the name, the description, the id followed by " # ", an image loaded by Glide, and a heart
 * icon chosen by is_favorite. Taps on the whole row and taps on the heart go to the same
 * onItemClickListener, which it gets from ParentRecyclerAdapter, with the same position. The
 * listener tells the two apart by the view it receives. The items and the context come from the
 * parent class as data and mcontext.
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
import com.brareto.allabnahclient.Models.SubCategorymodel
import com.brareto.allabnahclient.R
import com.bumptech.glide.Glide

class SubCategoryAdapter(context: Context, data: MutableList<SubCategorymodel>, layoutId: Int) :

    ParentRecyclerAdapter<SubCategorymodel>(context, data, layoutId) {

    /**
     * Looks up each child view once, when the holder is created, so binding does not search the
     * layout again for every row.
     */
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var image = itemView.findViewById<ImageView>(R.id.image)
        internal var fav = itemView.findViewById<ImageView>(R.id.fav)
        /**
         * Only name is typed nullable, and the bind step dereferences it with !!, so the row
         * layout must contain R.id.name.
         */
        internal var name: TextView? = itemView.findViewById(R.id.name)
        internal var description = itemView.findViewById<TextView>(R.id.description)
        internal var code = itemView.findViewById<TextView>(R.id.code)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(view)}
    var TextView.textColor: Int
        inline get() = currentTextColor
        set(v) = setTextColor(v)
    /**
     * A recycled holder gets its text, image, icon and both listeners replaced on every bind, so
     * no state from an earlier row carries over.
     */
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val itemHolder = holder as ViewHolder
        val model = data[position]
        itemHolder.name!!.text = model.name
        itemHolder.description.text = model.description
        itemHolder.code.text = (model.id.toString()+" # ")
        Glide.with(mcontext).load(model.image).into(itemHolder.image)
        // Only a value of exactly 1 shows the filled heart; 0 or any other value shows nounhea.
        if (model.is_favorite==1){
            itemHolder.fav.setImageResource(R.mipmap.heart)
        }else{
            itemHolder.fav.setImageResource(R.mipmap.nounhea)
        }
        // The listener gets the position captured at bind time, not one read when the tap happens.
        itemHolder.itemView.setOnClickListener {
            onItemClickListener
                    .onItemClick(itemHolder.itemView, position) }
        itemHolder.fav.setOnClickListener {
            onItemClickListener
                    .onItemClick(itemHolder.fav, position) }
    }
}
