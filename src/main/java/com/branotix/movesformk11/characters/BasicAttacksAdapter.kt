/*
 * Shows a character's basic attacks as a list of rows, building each row from one
 * semicolon-separated text entry. Each adapter position is its own view type, so
 * onCreateViewHolder picks a layout by checking which position list holds that position.
 * onBindViewHolder reads the entry for the current facing direction and uses its leading tag to
 * fill the title and bar title. For krushing-blow tags it also fills a description in the chosen
 * language. It then maps the trailing numeric fields to button icons, filling the slots from
 * icon10 backwards.
 */
package com.branotix.movesformk11.characters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.R
import com.branotix.movesformk11.misc.GlobalValues

/**
 * items and facingLeftItems hold one entry per row, read at the same position. The eight Int lists
 * hold row positions, and they decide only which layout a row inflates, not how it is bound.
 */
class BasicAttacksAdapter(private val items: ArrayList<String>,
                          private val facingLeftItems: ArrayList<String>,
                          private val enhanced: ArrayList<Int>,
                          private val abilities: ArrayList<Int>,
                          private val abilitiesEnh: ArrayList<Int>,
                          private val bars: ArrayList<Int>,
                          private val kbList: ArrayList<Int>,
                          private val enhancedListKB: ArrayList<Int>,
                          private val abilitiesListKB: ArrayList<Int>,
                          private val abilitiesEnhListKB: ArrayList<Int>,
                          private val barListKB: ArrayList<Int>,
                          fActivity: FragmentActivity) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Created once per adapter; its icons array is indexed by the numbers stored at the end of
     * each entry.
     */
    private val bsl: ButtonSelectionLayout = ButtonSelectionLayout(fActivity)

    /**
     * Returning the position gives every row its own view type. onCreateViewHolder can then test
     * it against the position lists, and a recycled holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The first list that contains the position wins, so the order matters: a position in both
        // bars and barListKB gets standard_bar_move. Positions in no list fall through to
        // standard_move.
        return when {
            bars.contains(viewType) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.standard_bar_move, parent, false)
                ViewHolder(view)
            }
            enhanced.contains(viewType) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.enhanced_move, parent, false)
                ViewHolder(view)
            }
            abilities.contains(viewType) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ability_move, parent, false)
                ViewHolder(view)
            }
            abilitiesEnh.contains(viewType) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ability_enh_move, parent, false)
                ViewHolder(view)
            }
            barListKB.contains(viewType) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.krushing_blow_bar_move, parent, false)
                ViewHolder(view)
            }
            kbList.contains(viewType) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.krushing_blow_move, parent, false)
                ViewHolder(view)
            }
            enhancedListKB.contains(viewType) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.enhanced_move_kb, parent, false)
                ViewHolder(view)
            }
            abilitiesListKB.contains(viewType) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ability_move_kb, parent, false)
                ViewHolder(view)
            }
            abilitiesEnhListKB.contains(viewType) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ability_enh_move_kb, parent, false)
                ViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.standard_move, parent, false)
                ViewHolder(view)
            }
        }
    }

    /**
     * The count follows items alone, so facingLeftItems must have at least as many entries or
     * binding near the end will index out of range.
     */
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.title.context
        // The font is loaded from assets on every bind, not cached.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
        // barTitle and desc1 are nullable on the holder, so the ?. calls simply do nothing on
        // layouts that lack those views.
        holder.barTitle?.typeface = typeface
        holder.title.typeface = typeface
        // Spanish descriptions follow the English ones in each entry
        val descriptionOffsets = when(PreferenceManager.getDefaultSharedPreferences(context).getString(
            "pref_key_language", "")) {
            "Spanish" -> (1 to 0)
            else -> (0 to 1)
        }
        // The direction flag picks which list is read. split keeps the empty string after a
        // trailing ";", so the last field is never read and icon indices are counted from
        // fields.size - 2.
        val fields = if (GlobalValues.facingRight) {
            (facingLeftItems[position].split(";"))
        } else {
            (items[position].split(";"))
        }
        // Number of leading fields before the button icon indices
        val offset = when(fields[0]) {
            "s" -> {
                // Standard
                holder.title.text = fields[1]
                // The returned offset is the index of the first icon field. The icon checks below
                // use it so that no leading text is parsed as an icon number.
                2
            }
            "e" -> {
                // Same layout of fields as "s": title in fields[1] and icons from index 2.
                holder.title.text = fields[1]
                2
            }
            "a" -> {
                // Tags with three leading fields take the title from fields[2]. fields[1] is
                // skipped and never shown in this row.
                holder.title.text = fields[2]
                3
            }
            "aeb" -> {
                // Bar tags put a fixed string resource in the bar title; the rest of the entry is
                // read like "a".
                holder.barTitle?.text = context.getString(R.string.basic_aeb)
                holder.title.text = fields[2]
                3
            }
            "tb" -> {
                holder.barTitle?.text = context.getString(R.string.basic_tb)
                holder.title.text = fields[2]
                3
            }
            "r" -> {
                // "r" and the enhanced "ae" and "re" below read the same as "a", differing only in
                // the layout their position selects.
                holder.title.text = fields[2]
                3
            }
            "fbb" -> {
                holder.barTitle?.text = context.getString(R.string.basic_fbb)
                holder.title.text = fields[2]
                3
            }
            "gab" -> {
                holder.barTitle?.text = context.getString(R.string.basic_gab)
                holder.title.text = fields[2]
                3
            }
            "hab" -> {
                holder.barTitle?.text = context.getString(R.string.basic_hab)
                holder.title.text = fields[2]
                3
            }
            "jab" -> {
                holder.barTitle?.text = context.getString(R.string.basic_jab)
                holder.title.text = fields[2]
                3
            }
            "reb" -> {
                holder.barTitle?.text = context.getString(R.string.basic_reb)
                holder.title.text = fields[2]
                3
            }
            // Enhanced
            "ae" -> {
                holder.title.text = fields[2]
                3
            }
            // Enhanced
            "re" -> {
                holder.title.text = fields[2]
                3
            }
            // Krushing Blows
            "sk" -> {
                holder.title.text = fields[1]
                // descriptionOffsets' two parts always sum to 1, so one description field is read
                // and both are skipped. With English, "sk;Name;en;es;..." shows fields[2] and gives
                // offset 4.
                holder.desc1?.text = fields[2+descriptionOffsets.first]
                // An entry with an unknown tag falls to the else branch, which keeps offset 2 but
                // sets no title, so the row shows whatever text the layout already had.
                3+descriptionOffsets.first+descriptionOffsets.second
            }
            // Krushing Blows
            "ek" -> {
                holder.title.text = fields[1]
                holder.desc1?.text = fields[2+descriptionOffsets.first]
                3+descriptionOffsets.first+descriptionOffsets.second
            }
            // Krushing Blows
            "ak" -> {
                holder.title.text = fields[2]
                // Three leading fields plus two descriptions. In Spanish, "ak;A;Name;en;es;3;"
                // shows fields[4] = "es", and the offset is 4+1+0 = 5, so the icon search starts
                // at fields[5] = "3".
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            "aebk" -> {
                // The krushing-blow bar tags combine the bar title of their plain counterpart with
                // the "ak" description layout.
                holder.barTitle?.text = context.getString(R.string.basic_aeb)
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            "tbk" -> {
                holder.barTitle?.text = context.getString(R.string.basic_tb)
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            "rk" -> {
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            "fbbk" -> {
                holder.barTitle?.text = context.getString(R.string.basic_fbb)
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            "gabk" -> {
                holder.barTitle?.text = context.getString(R.string.basic_gab)
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            "habk" -> {
                holder.barTitle?.text = context.getString(R.string.basic_hab)
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            "jabk" -> {
                holder.barTitle?.text = context.getString(R.string.basic_jab)
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            "rebk" -> {
                holder.barTitle?.text = context.getString(R.string.basic_reb)
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            // Krushing Blow enhanced
            "rek" -> {
                // The enhanced krushing-blow tags read exactly like "ak".
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            "aek" -> {
                holder.title.text = fields[2]
                holder.desc1?.text = fields[3+descriptionOffsets.first]
                4+descriptionOffsets.first+descriptionOffsets.second
            }
            else -> { 2 }
        }
        // icon10 is set without an offset check, so every entry must carry at least one numeric
        // field after its leading fields. A non-numeric value there makes toInt throw, and a
        // number outside the range of bsl.icons also fails.
        holder.icon10.setImageResource(bsl.icons[fields[fields.size - 2].toInt()])
        // Each check stops the icons at the leading fields: index fields.size - n is used only while
        // it is at least offset. For "s;Jab;1;2;" (size 5, offset 2), icon10 gets "2", icon9 gets
        // "1", and icon8 (5-4-2 = -1) is skipped. Icons therefore fill from icon10 backwards, up
        // to nine of them.
        if (fields.size - 3 - offset >= 0) {
            // Each icon number must parse as an Int and index bsl.icons; the same holds for every
            // slot below.
            holder.icon9.setImageResource(bsl.icons[fields[fields.size - 3].toInt()])
        }
        if (fields.size - 4 - offset >= 0) {
            holder.icon8.setImageResource(bsl.icons[fields[fields.size - 4].toInt()])
        }
        if (fields.size - 5 - offset >= 0) {
            holder.icon7.setImageResource(bsl.icons[fields[fields.size - 5].toInt()])
        }
        if (fields.size - 6 - offset >= 0) {
            holder.icon6.setImageResource(bsl.icons[fields[fields.size - 6].toInt()])
        }
        if (fields.size - 7 - offset >= 0) {
            // The slots form a fixed chain, so an entry's icon count alone decides which slots are
            // filled. They are not matched by name to any position in the entry.
            holder.icon5.setImageResource(bsl.icons[fields[fields.size - 7].toInt()])
        }
        if (fields.size - 8 - offset >= 0) {
            holder.icon4.setImageResource(bsl.icons[fields[fields.size - 8].toInt()])
        }
        if (fields.size - 9 - offset >= 0) {
            // For an "ak" entry in English with offset 5, icon3 is reached only when fields.size
            // is at least 14.
            holder.icon3.setImageResource(bsl.icons[fields[fields.size - 9].toInt()])
        }
        if (fields.size - 10 - offset >= 0) {
            holder.icon2.setImageResource(bsl.icons[fields[fields.size - 10].toInt()])
        }
        if (fields.size - 11 - offset >= 0) {
            // icon1 needs nine icon fields. With offset 3 that means at least 14 fields in total.
            // Slots that are not reached get no image call here, so they keep the image the layout
            // or an earlier bind gave them.
            holder.icon1.setImageResource(bsl.icons[fields[fields.size - 11].toInt()])
        }
    }

}
