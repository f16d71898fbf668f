/*
 * Restyles a ViewPager title strip: after each layout pass, every TextView child the strip holds
 * gets a bundled bold font, white text and a 14sp size.
 */
package com.branotix.movesformk11.misc

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.PagerTitleStrip

class CustomFontPagerTitleStrip : PagerTitleStrip {
    /**
     * Loaded once per strip when it is constructed, not on each layout.
     */
    private val titleTypeface: Typeface = Typeface.createFromAsset(getContext().assets, "fonts/Raleway-Bold.ttf")

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Styling runs after the parent has laid out its labels and repeats on every pass.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        for (view in this.children) {
            if (view is TextView) {
                view.typeface = titleTypeface
                view.setTextColor(Color.WHITE)
                view.textSize = 14.0f
            }
        }
    }
}
