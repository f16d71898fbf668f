/*
 * Binds variation names to rows in the variation dialog and starts another activity when a row or
 * its edit icon is tapped. Both taps send the character name, the row's displayed text and its
 * position as intent extras: the edit icon opens Abilities, and the row itself opens DisplayMoves.
 */
package com.branotix.movesformk11.misc

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.Abilities
import com.branotix.movesformk11.DisplayMoves
import com.branotix.movesformk11.R

class VariationListAdapter (private val items : ArrayList<String>,
    private val charName: String) : RecyclerView.Adapter<VariationListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.variation_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.variationName.context
        // The typeface is loaded from assets again on every bind.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")

        holder.variationName.typeface = typeface

        holder.variationName.text = items[position]

        // The first row gets its own background
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.mipmap.variation_1st_selection)
        } else {
            // Both branches set a background because holders are recycled; without this, a reused
            // first-row holder would keep the first-row image.
            holder.itemView.setBackgroundResource(R.mipmap.variation_bar_cont)
        }

        // position is captured when the row is bound, so the extra is the index it had at bind
        // time.
        holder.editVariation.setOnClickListener {
            val intent = Intent(context, Abilities::class.java)
            intent.putExtra("characterSelected", charName)
            intent.putExtra("variationSelected", holder.variationName.text.toString())
            intent.putExtra("variationPosition", position)
            context.startActivity(intent)
        }

        holder.itemView.setOnClickListener {
            // The shared GlobalValues counter goes up by one on every row tap, before the new
            // activity starts.
            GlobalValues.selectCharNum += 1
            holder.variationName.setTextColor(Color.BLACK)
            holder.itemView.setBackgroundResource(R.mipmap.char_select_highlight)

            val intent = Intent(context, DisplayMoves::class.java)
            intent.putExtra("characterSelected", charName)
            intent.putExtra("variationSelected", holder.variationName.text.toString())
            intent.putExtra("variationPosition", position)
            context.startActivity(intent)
        }
    }

    /**
     * Always five rows, whatever the size of items, so items must hold at least five entries or
     * binding throws IndexOutOfBoundsException.
     */
    override fun getItemCount(): Int {
        return 5
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws if the item layout lacks either view id.
         */
        val variationName : TextView = view.findViewById<TextView>(R.id.variation_text)!!
        val editVariation : ImageView = view.findViewById<ImageView>(R.id.edit_variation)!!
    }
}
