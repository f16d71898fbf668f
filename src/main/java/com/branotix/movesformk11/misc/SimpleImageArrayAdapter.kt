/*
 * Backs a spinner whose entries are drawable resource ids. Both the closed view and every
 * drop-down row come from one helper, which reuses a recycled ImageView when it gets one, so no
 * layout resource is inflated.
 */
package com.branotix.movesformk11.misc

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

/**
 * Spinner adapter that shows each entry as its image resource, closed and in the drop-down.
 */
class SimpleImageArrayAdapter(context: Context, private val images: Array<Int>) :
        ArrayAdapter<Int>(context, 0, images) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getImageView(position, convertView)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getImageView(position, convertView)
    }

    private fun getImageView(position: Int, convertView: View?): ImageView {
        // A recycled view that is not an ImageView is ignored and a new one is created, so the
        // resource 0 passed to super is never inflated.
        val imageView = convertView as? ImageView ?: ImageView(context)
        imageView.setImageResource(images[position])
        return imageView
    }
}
