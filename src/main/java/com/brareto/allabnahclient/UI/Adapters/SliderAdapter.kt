/*
 * Feeds a list of image strings to a CardSliderAdapter. Every slide uses the card_image_slider
 * layout, and bindView uses Picasso to load the slide's string into that layout's image view,
 * resized to 300 by 300 pixels.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.brareto.allabnahclient.R
import com.github.islamkhsh.CardSliderAdapter
import com.squareup.picasso.Picasso

class SliderAdapter(context: Context, list: ArrayList<String>) : CardSliderAdapter<String>(
    list
) {


    var list: ArrayList<String>
    /**
     * bindView passes this context to Picasso.
     */
    var context: Context


    init {
        this.list = list
        this.context = context
    }

    override fun bindView(position: Int, itemContentView: View, item: String?) {
        val image = itemContentView.findViewById<ImageView>(R.id.image)
        Picasso.with(context).load(item).resize(300, 300).into(image);
        itemContentView.setOnClickListener {
            // tapping a slide does nothing
        }
    }

    override fun getItemContentLayout(position: Int): Int {
        return R.layout.card_image_slider
    }

}
