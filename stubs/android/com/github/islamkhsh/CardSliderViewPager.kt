// Stand-in for the CardSlider library (com.github.islamkhsh), which no registry serves: a plain ViewPager.
package com.github.islamkhsh

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class CardSliderViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs)
