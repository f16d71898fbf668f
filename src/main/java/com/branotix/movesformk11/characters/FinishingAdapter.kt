/*
 * Binds rows of semicolon-separated move strings into a RecyclerView, with one row per entry of
 * items. Each row's view type is its own position, so onCreateViewHolder picks a layout by
 * checking whether that position is listed in finishingBars, brutalityBars, brutalities or
 * enhanced. onBindViewHolder then fills the title and text fields, and it maps the trailing
 * numeric fields to images through the icons array of ButtonSelectionLayout. When
 * GlobalValues.facingRight is true, it reads the string from facingLeftItems instead of items.
 */
package com.branotix.movesformk11.characters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.branotix.movesformk11.R
import com.branotix.movesformk11.misc.GlobalValues

class FinishingAdapter(
    private val items: ArrayList<String>,
    private val facingLeftItems: ArrayList<String>,
    private val finishingBars: ArrayList<Int>,
    private val brutalityBars: ArrayList<Int>,
    private val brutalities: ArrayList<Int>,
    private val enhanced: ArrayList<Int>,
    fActivity: FragmentActivity) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Only its icons array is used here, indexed by the parsed icon fields of a row.
     */
    private val bsl = ButtonSelectionLayout(fActivity)

    /**
     * The lists are checked in this order, so a position listed in several lists gets the first
     * match, and a position in none gets fatality_move. For example, position 4 listed in both
     * brutalities and enhanced inflates brutality_move.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (finishingBars.contains(viewType)) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fatality_bar_move, parent, false)
            return ViewHolder(view)
        }
        else if (brutalityBars.contains(viewType)) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.brutality_bar_move, parent, false)
            return ViewHolder(view)
        }
        else if (brutalities.contains(viewType)) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.brutality_move, parent, false)
            return ViewHolder(view)
        }
        else if (enhanced.contains(viewType)) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.enhanced_move_kb, parent, false)
            return ViewHolder(view)
        }
        else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fatality_move, parent, false)
            return ViewHolder(view)
        }
    }

    /**
     * Because every row has a distinct view type, a holder is only ever reused for the same
     * position, and onCreateViewHolder receives a row index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * facingLeftItems is indexed by these same positions, so it needs at least as many entries as
     * items.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.title.context
        // The font asset is loaded again on every bind.
        val font = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
        holder.barTitle?.typeface = font
        holder.title.typeface = font
        // number of leading text fields before the button icon indices
        var offset = 2
        // Both sources are split the same way, so their strings must follow the same field layout.
        val line = if (GlobalValues.facingRight) {
            facingLeftItems[position].split(";")
        } else {
            items[position].split(";")
        }
        // Field 0 is the row kind; offset becomes the first field holding a button icon index.
        // Unknown kinds keep 2.
        when (line[0]) {
            "e" -> {
                holder.title.text = line[1]
                offset = 3
            }
            "b" -> {
                holder.title.text = line[1]
                holder.desc1?.text = line[2]
                holder.desc2?.text = line[3]
                holder.desc3?.text = line[4]
                offset = 5
            }
            "bb" -> {
                holder.title.text = line[1]
                holder.desc1?.text = line[2]
                holder.desc2?.text = line[3]
                holder.desc3?.text = line[4]
                offset = 5
            }
            "fb" -> {
                holder.title.text = line[1]
                holder.note?.text = line[2]
                offset = 3
            }
            "s" -> {
                holder.title.text = line[1]
                holder.note?.text = line[2]
                offset = 3
            }
            else -> {
            }
        }
        // Fields 2 to 4 are read for every row kind, so each string needs at least five fields or
        // this throws. An empty field hides its description block, and nothing in this method
        // makes it visible again.
        if (line[2] == "") {
            holder.desc1Layout?.visibility = View.GONE
        }
        if (line[3] == "") {
            holder.desc2Layout?.visibility = View.GONE
        }
        if (line[4] == "") {
            holder.desc3Layout?.visibility = View.GONE
        }
        // Icons fill from icon10 backwards, reading fields from size-2 down to offset; the last
        // field is never an icon. Example: offset 3, size 7 sets icon10, icon9, icon8 from fields
        // 5, 4, 3. Each field must parse as an Int within bsl.icons.
        holder.icon10.setImageResource(bsl.icons[line[line.size - 2].toInt()])
        // Each guard checks that the field about to be read sits at index offset or later, so text
        // fields are never parsed as icons. For example, with size 7 and offset 3, the icon7 guard
        // gives 7 - 5 - 3 = -1, so icon7 and the icons before it keep their layout images.
        if (line.size - 3 - offset >= 0) {
            holder.icon9.setImageResource(bsl.icons[line[line.size - 3].toInt()])
        }
        if (line.size - 4 - offset >= 0) {
            holder.icon8.setImageResource(bsl.icons[line[line.size - 4].toInt()])
        }
        if (line.size - 5 - offset >= 0) {
            holder.icon7.setImageResource(bsl.icons[line[line.size - 5].toInt()])
        }
        if (line.size - 6 - offset >= 0) {
            holder.icon6.setImageResource(bsl.icons[line[line.size - 6].toInt()])
        }
        if (line.size - 7 - offset >= 0) {
            holder.icon5.setImageResource(bsl.icons[line[line.size - 7].toInt()])
        }
        if (line.size - 8 - offset >= 0) {
            holder.icon4.setImageResource(bsl.icons[line[line.size - 8].toInt()])
        }
        if (line.size - 9 - offset >= 0) {
            holder.icon3.setImageResource(bsl.icons[line[line.size - 9].toInt()])
        }
        if (line.size - 10 - offset >= 0) {
            holder.icon2.setImageResource(bsl.icons[line[line.size - 10].toInt()])
        }
        if (line.size - 11 - offset >= 0) {
            holder.icon1.setImageResource(bsl.icons[line[line.size - 11].toInt()])
        }
    }
}
