/*
 * Turns semicolon-separated move strings into the rows of a RecyclerView, one string per row. Each
 * row's position is also its view type, so onCreateViewHolder picks a layout by testing which
 * position list holds that index. onBindViewHolder then splits the row's string into a tag, a
 * title, an optional description and up to ten button numbers. Those numbers index the icons of
 * one ButtonSelectionLayout owned by the adapter, and GlobalValues.facingRight decides at bind
 * time which string list is read.
 */
package com.branotix.movesformk11.characters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.branotix.movesformk11.R
import com.branotix.movesformk11.misc.GlobalValues

/**
 * items and facingLeftItems must line up index by index and cover every bound position; the nine
 * Int lists hold row positions that choose a layout, not move data.
 */
class SpecialAttacksAdapter(
    private val items: ArrayList<String>,
    private val facingLeftItems: ArrayList<String>,
    private val abilities: ArrayList<Int>,
    private val bars: ArrayList<Int>,
    private val enhanced: ArrayList<Int>,
    private val enhancedAbilities: ArrayList<Int>,
    private val kbList: ArrayList<Int>,
    private val enhancedListKB: ArrayList<Int>,
    private val abilitiesListKB: ArrayList<Int>,
    private val abilitiesEnhListKB: ArrayList<Int>,
    private val barListKB: ArrayList<Int>,
    fActivity: FragmentActivity
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Only its icons array is read, indexed by the button numbers parsed from each move string.
     */
    private val bsl: ButtonSelectionLayout = ButtonSelectionLayout(fActivity)

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position and picks a layout for each row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The checks run in order, so a position found in several lists gets the first match (bars
     * before enhanced, and so on); a position in none of them gets standard_move.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when {
        bars.contains(viewType) -> ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.standard_bar_move,
                parent,
                false
            )
        )
        enhanced.contains(viewType) -> ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.enhanced_move, parent, false)
        )
        abilities.contains(viewType) -> ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ability_move, parent, false)
        )
        enhancedAbilities.contains(viewType) -> ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ability_enh_move, parent, false)
        )
        barListKB.contains(viewType) -> ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.krushing_blow_bar_move, parent, false)
        )
        kbList.contains(viewType) -> ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.krushing_blow_move, parent, false)
        )
        enhancedListKB.contains(viewType) -> ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.enhanced_move_kb, parent, false)
        )
        abilitiesListKB.contains(viewType) -> ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ability_move_kb, parent, false)
        )
        abilitiesEnhListKB.contains(viewType) -> ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ability_enh_move_kb, parent, false)
        )
        else -> ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.standard_move, parent, false)
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.title.context
        // The font is read from assets on each bind and applied to the title and, where the layout
        // has one, the bar title.
        val typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
        holder.barTitle?.typeface = typeface
        holder.title.typeface = typeface
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val lang = sharedPref.getString("pref_key_language","")
        // Spanish gives 1+0 and any other value gives 0+1, so spanishOffset+descriptionsAfter is
        // always 1. Language changes which description is shown, never the offset: for "ek", desc1
        // shows str[2] or str[3] and the offset is 4 either way.
        var spanishOffset = 0
        var descriptionsAfter = 1
        // Only the exact value Spanish changes the offsets; a missing preference reads as the
        // empty string and keeps the defaults.
        when (lang) {
            "Spanish" -> {
                spanishOffset = 1
                descriptionsAfter = 0
            }
        }
        // When GlobalValues.facingRight is true the row comes from facingLeftItems, otherwise from
        // items; str[0] is the tag that picks the branch below.
        val str = if (GlobalValues.facingRight) facingLeftItems[position].split(";") else items[position].split(";")
        // offset counts the leading text fields so the icon code below never parses them as button
        // numbers; unknown tags set no title and reserve two fields. Tags ending in k also fill
        // desc1, which is skipped on layouts without it.
        val offset = when (str[0]) {
            "e" -> {
                holder.title.text = str[1]
                2
            }
            "ae" -> {
                holder.title.text = str[2]
                3
            }
            "ek" -> {
                holder.title.text = str[1]
                holder.desc1?.text = str[2 + spanishOffset]
                3 + spanishOffset + descriptionsAfter
            }
            "aek" -> {
                holder.title.text = str[2]
                holder.desc1?.text = str[3 + spanishOffset]
                4 + spanishOffset + descriptionsAfter
            }
            "rek" -> {
                holder.title.text = str[2]
                holder.desc1?.text = str[3 + spanishOffset]
                4 + spanishOffset + descriptionsAfter
            }
            "re" -> {
                holder.title.text = str[2]
                3
            }
            "ae2" -> {
                holder.title.text = str[3]
                4
            }
            "ae2k" -> {
                holder.title.text = str[3]
                holder.desc1?.text = str[4 + spanishOffset]
                5 + spanishOffset + descriptionsAfter
            }
            "a" -> {
                holder.title.text = str[2]
                3
            }
            "ak" -> {
                holder.title.text = str[2]
                holder.desc1?.text = str[3 + spanishOffset]
                4 + spanishOffset + descriptionsAfter
            }
            "r" -> {
                holder.title.text = str[2]
                3
            }
            "rk" -> {
                holder.title.text = str[2]
                holder.desc1?.text = str[3 + spanishOffset]
                4 + spanishOffset + descriptionsAfter
            }
            "sk" -> {
                holder.title.text = str[1]
                holder.desc1?.text = str[2 + spanishOffset]
                3 + spanishOffset + descriptionsAfter
            }
            "s" -> {
                holder.title.text = str[1]
                2
            }
            "fb" -> {
                // Only fb rows recolour the bar header and take its text from a string resource,
                // so the layout chosen for that position must contain linear_bar_title.
                holder.itemView.findViewById<LinearLayout>(R.id.linear_bar_title).setBackgroundResource(R.mipmap.section_background_yellow)
                holder.barTitle?.text = context.getString(R.string.special_fb)
                holder.title.text = str[2]
                3
            }
            else -> 2
        }
        // Button indices are read backwards from the end; only fields past the leading text ones are used
        holder.icon10.setImageResource(bsl.icons[str[str.size - 2].toInt()])
        // Icon k reads str[size - 12 + k] only while that index is at least offset, and the last
        // field is never read. Example: tag e with str = [e, Name, 3, 5, x] gives size 5 and
        // offset 2, so icon10 shows icons[5], icon9 shows icons[3], and icon8 is skipped because 5
        // - 4 - 2 is -1. Skipped icons keep their current image.
        if (str.size - 3 - offset >= 0) holder.icon9.setImageResource(bsl.icons[str[str.size - 3].toInt()])
        if (str.size - 4 - offset >= 0) holder.icon8.setImageResource(bsl.icons[str[str.size - 4].toInt()])
        if (str.size - 5 - offset >= 0) holder.icon7.setImageResource(bsl.icons[str[str.size - 5].toInt()])
        if (str.size - 6 - offset >= 0) holder.icon6.setImageResource(bsl.icons[str[str.size - 6].toInt()])
        if (str.size - 7 - offset >= 0) holder.icon5.setImageResource(bsl.icons[str[str.size - 7].toInt()])
        if (str.size - 8 - offset >= 0) holder.icon4.setImageResource(bsl.icons[str[str.size - 8].toInt()])
        if (str.size - 9 - offset >= 0) holder.icon3.setImageResource(bsl.icons[str[str.size - 9].toInt()])
        if (str.size - 10 - offset >= 0) holder.icon2.setImageResource(bsl.icons[str[str.size - 10].toInt()])
        if (str.size - 11 - offset >= 0) holder.icon1.setImageResource(bsl.icons[str[str.size - 11].toInt()])
    }
}
