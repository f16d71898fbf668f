/*
 * Shows favorite character names in a RecyclerView over a list that the caller owns and changes
 * through addItems and removeItems, reporting each change as a single-item notification. Tapping a
 * row turns its text black, highlights its background and opens a VariationDialogFragment through
 * the given FragmentManager, passing the row's text and views. addItems skips names already
 * present and inserts each new one before the first larger entry, which keeps an already sorted
 * list sorted.
 */
package com.branotix.movesformk11.misc

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.R

class FavCharactersRecyclerAdapter (private val items: ArrayList<String>,
                                   private val fm: FragmentManager)
    : RecyclerView.Adapter<FavCharactersRecyclerAdapter.ViewHolder>(){

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Throws when the holder is created if the row layout lacks favorite_item.
         */
        val favoriteItem: TextView = view.findViewById<TextView>(R.id.favorite_item)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.favorite_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.favoriteItem.context
        // The font is loaded from assets again on every bind.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
        holder.favoriteItem.typeface = typeface

        holder.favoriteItem.text = items[position]
        // Each bind replaces the listener, so a recycled row always opens the dialog for its
        // current text.
        holder.itemView.setOnClickListener {
            holder.favoriteItem.setTextColor(Color.BLACK)
            holder.itemView.setBackgroundResource(R.mipmap.char_select_highlight)
            VariationDialogFragment.newInstance(holder.favoriteItem.text.toString(), holder.favoriteItem, holder.itemView).show(fm, "var_select")
        }
    }

    override fun getItemCount() = items.size

    fun addItems(newItems: ArrayList<String>) {
        for (newPosition in 0 until newItems.size) {
            // Names already listed are skipped, so a duplicate in newItems is added only once.
            if (!items.contains(newItems[newPosition])) {
                var inserted = false
                for (insertPosition in 0 until items.size) {
                    //deals with favorites list in abc order
                    if ( (newItems[newPosition] < items[insertPosition]) && !inserted) {
                        items.add(insertPosition, newItems[newPosition])
                        notifyItemInserted(insertPosition)
                        inserted = true
                    }
                }
                // Names larger than every entry, and any name when the list is empty, are
                // appended; itemCount is read after the add, so it is the new last row.
                if (!inserted) {
                    items.add(newItems[newPosition])
                    notifyItemInserted(itemCount-1)
                }
            }
        }
    }

    fun removeItems(newItems: ArrayList<String>) {
        for (removePosition in 0 until newItems.size) {
            if (items.contains(newItems[removePosition])) {
                // The index is read before removal because notifyItemRemoved needs the old
                // position; only the first match is removed.
                val index = items.indexOf(newItems[removePosition])
                items.remove(newItems[removePosition])
                notifyItemRemoved(index)
            }
        }
    }
}
