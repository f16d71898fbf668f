/*
 * Text span that loads one font from the app assets once, at construction, and sets it on the
 * paint both when text is measured and when it is drawn, so measured widths match the drawn
 * glyphs.
 */
package com.branotix.movesformk11.misc

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws the spanned text in the typeface of assets/fonts/<fontFileName>.
 */
class TypefaceSpan(context: Context, fontFileName: String) : MetricAffectingSpan() {
    private val typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/$fontFileName")

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.typeface = typeface
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.typeface = typeface
    }
}
