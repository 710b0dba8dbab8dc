// Stand-in for the CardSlider library (com.github.islamkhsh), which no registry serves: a PagerAdapter
// that inflates each page's layout and lets the subclass bind it.
package com.github.islamkhsh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class CardSliderAdapter<T>(private val items: ArrayList<T>) : PagerAdapter() {

    abstract fun bindView(position: Int, itemContentView: View, item: T?)

    abstract fun getItemContentLayout(position: Int): Int

    override fun getCount() = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(getItemContentLayout(position), container, false)
        bindView(position, view, items[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`
}
