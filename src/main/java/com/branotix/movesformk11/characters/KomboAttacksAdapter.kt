/*
 * Shows a list of moves in a RecyclerView, one row per entry of items, where each entry is a
 * record of semicolon-separated fields. getItemViewType returns the row's position as its view
 * type, and onCreateViewHolder picks a layout by looking that position up in the index lists
 * passed to the constructor. onBindViewHolder reads the record from facingLeftItems or items,
 * depending on GlobalValues.facingRight. It then fills the title and, for records whose tag ends
 * in k, a description chosen by the language preference. Finally it maps the trailing numeric
 * fields through the icons of ButtonSelectionLayout onto the icon views.
 */
package com.branotix.movesformk11.characters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.branotix.movesformk11.R
import com.branotix.movesformk11.misc.GlobalValues

/**
 * The nine Int lists hold row positions. getItemCount follows items alone, so facingLeftItems
 * needs a record at every position of items, or binding with facingRight set throws
 * IndexOutOfBoundsException.
 */
class KomboAttacksAdapter(private val items: ArrayList<String>, private val facingLeftItems: ArrayList<String>, private val enhanced: ArrayList<Int>, private val abilities: ArrayList<Int>, private val abilitiesEnh: ArrayList<Int>, private val bars: ArrayList<Int>, private val kbList: ArrayList<Int>, private val enhancedListKB: ArrayList<Int>, private val abilitiesListKB: ArrayList<Int>, private val abilitiesEnhListKB: ArrayList<Int>, private val barListKB: ArrayList<Int>, fActivity: FragmentActivity) : RecyclerView.Adapter<ViewHolder>() {


    /**
     * Only its icons table is read here, and each numeric field of a record is an index into it.
     */
    private val bsl: ButtonSelectionLayout = ButtonSelectionLayout(fActivity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View
        // Lists are checked in a fixed order: bars, enhanced, abilities, abilitiesEnh, barListKB,
        // kbList, then the other KB lists. A position that appears in both bars and kbList
        // therefore gets standard_bar_move, and a position that appears in no list gets
        // standard_move.
        if (bars.contains(viewType)) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.standard_bar_move, parent, false)
            return ViewHolder(v)
        } else {
            if (enhanced.contains(viewType)) {
                v = LayoutInflater.from(parent.context).inflate(R.layout.enhanced_move, parent, false)
                return ViewHolder(v)
            } else {
                if (abilities.contains(viewType)) {
                    v = LayoutInflater.from(parent.context).inflate(R.layout.ability_move, parent, false)
                    return ViewHolder(v)
                } else {
                    if (abilitiesEnh.contains(viewType)) {
                        v = LayoutInflater.from(parent.context).inflate(R.layout.ability_enh_move, parent, false)
                        return ViewHolder(v)
                    } else if (barListKB.contains(viewType)) {
                        v = LayoutInflater.from(parent.context).inflate(R.layout.krushing_blow_bar_move, parent, false)
                        return ViewHolder(v)
                    } else if (kbList.contains(viewType)) {
                        v = LayoutInflater.from(parent.context).inflate(R.layout.krushing_blow_move, parent, false)
                        return ViewHolder(v)
                    } else {
                        if (enhancedListKB.contains(viewType)) {
                            v = LayoutInflater.from(parent.context).inflate(R.layout.enhanced_move_kb, parent, false)
                            return ViewHolder(v)
                        } else if (abilitiesListKB.contains(viewType)) {
                            v = LayoutInflater.from(parent.context).inflate(R.layout.ability_move_kb, parent, false)
                            return ViewHolder(v)
                        } else if (abilitiesEnhListKB.contains(viewType)) {
                            v = LayoutInflater.from(parent.context).inflate(R.layout.ability_enh_move_kb, parent, false)
                            return ViewHolder(v)
                        } else {

                            v = LayoutInflater.from(parent.context).inflate(R.layout.standard_move, parent, false)
                            return ViewHolder(v)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val ctx = holder.title.context

        // The font is loaded from the assets on every bind and applied to the title and, where the
        // layout has one, to barTitle.
        val typeFace = Typeface.createFromAsset(ctx.assets, "fonts/Raleway-SemiBold.ttf")


        if (holder.barTitle != null) {
            holder.barTitle!!.typeface = typeFace
        }

        holder.title.typeface = typeFace

        val preferences = PreferenceManager.getDefaultSharedPreferences(ctx)
        var language = preferences.getString("pref_key_language", "")

        // Any other stored value, including the empty default, counts as not Spanish and gives
        // spanishOffset 0.
        val spanish: Boolean = when (language) {
            "Spanish" -> true
            else -> false
        }

        val spanishOffset = if (spanish) 1 else 0

        val strItems: List<String>
        // The record is split on every ';', so no field can contain one. With facingRight true,
        // the facingLeftItems record at the same position is used instead of the items record.
        if (GlobalValues.facingRight) {
            strItems = facingLeftItems[position].split(";")
        } else {
            strItems = items[position].split(";")
        }

        // number of leading text fields that precede the button icons
        val offset: Int
        // Tags a, ae, r and re put the title at index 2; s and e put it at index 1. The k variants
        // add an English and a Spanish description after the title, which is why their offset is
        // larger by two. An unknown tag gets offset 2 but leaves the title untouched.
        when (strItems[0]) {
            "a" -> {
                offset = 3
                holder.title.text = strItems[2]
            }

            "ae" -> {
                offset = 3
                holder.title.text = strItems[2]
            }

            "r" -> {
                offset = 3
                holder.title.text = strItems[2]
            }

            "re" -> {
                offset = 3
                holder.title.text = strItems[2]
            }

            "s" -> {
                offset = 2
                holder.title.text = strItems[1]
            }

            "e" -> {
                offset = 2
                holder.title.text = strItems[1]
            }

            "ak" -> {
                offset = 5
                holder.title.text = strItems[2]
                // desc1 is set only when the inflated layout has it. The Spanish slot is what
                // makes offset one larger than the title index plus two.
                if (holder.desc1 != null) {
                    holder.desc1?.text = strItems[3 + spanishOffset]
                }
            }

            "ek" -> {
                offset = 4
                holder.title.text = strItems[1]
                if (holder.desc1 != null) {
                    // Example: for an "ek" record laid out as tag;title;en;es;icons..., Spanish
                    // reads index 3 and any other language reads index 2. Offset 4 makes the icon
                    // scan stop just after both descriptions.
                    holder.desc1?.text = strItems[2 + spanishOffset]
                }
            }

            "aek" -> {
                offset = 5
                holder.title.text = strItems[2]
                if (holder.desc1 != null) {
                    holder.desc1?.text = strItems[3 + spanishOffset]
                }
            }

            "rk" -> {
                offset = 5
                holder.title.text = strItems[2]
                if (holder.desc1 != null) {
                    holder.desc1?.text = strItems[3 + spanishOffset]
                }
            }

            "sk" -> {
                offset = 4
                holder.title.text = strItems[1]
                if (holder.desc1 != null) {
                    holder.desc1?.text = strItems[2 + spanishOffset]
                }
            }

            "rek" -> {
                offset = 5
                holder.title.text = strItems[2]
                if (holder.desc1 != null) {
                    holder.desc1?.text = strItems[3 + spanishOffset]
                }
            }

            else -> offset = 2
        }

        // icon10 is always set from the second-to-last field, with no offset check, and the last
        // field is never read. A non-numeric field throws NumberFormatException, and a number
        // outside the icons range also fails with an exception.
        holder.icon10.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 2])])

        // An icon is shown only while its field index is at or past offset. Example: an "s" row
        // of 7 fields has offset 2, so icons 10, 9, 8 and 7 read indices 5, 4, 3 and 2. icon6
        // would need index 1 and is skipped, leaving it as the layout defines it.
        if (strItems.size - 3 - offset >= 0) {
            holder.icon9.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 3])])
        }

        if (strItems.size - 4 - offset >= 0) {
            holder.icon8.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 4])])
        }

        if (strItems.size - 5 - offset >= 0) {
            holder.icon7.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 5])])
        }

        if (strItems.size - 6 - offset >= 0) {
            holder.icon6.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 6])])
        }

        if (strItems.size - 7 - offset >= 0) {
            holder.icon5.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 7])])
        }

        if (strItems.size - 8 - offset >= 0) {
            holder.icon4.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 8])])
        }

        if (strItems.size - 9 - offset >= 0) {
            holder.icon3.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 9])])
        }

        if (strItems.size - 10 - offset >= 0) {
            holder.icon2.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 10])])
        }

        if (strItems.size - 11 - offset >= 0) {
            // icon1, the deepest slot, needs 11 + offset fields: 13 for an "s" row and 16 for an
            // "ak" row.
            holder.icon1.setImageResource(bsl.icons[Integer.parseInt(strItems[strItems.size - 11])])
        }
    }

    /**
     * Giving each position its own view type is what lets onCreateViewHolder look the position up
     * in the index lists. RecyclerView then recycles a holder only for that same position, so
     * views skipped in bind keep their layout defaults and never show values from another row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
