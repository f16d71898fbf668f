/*
 * Shows abilities as checkbox rows and lets the user pick some within a three-point budget. Each
 * item is a semicolon-separated string that fills the row's title, cost, conflicts and
 * description, plus up to ten button icons looked up by index in a ButtonSelectionLayout's icons
 * array. Picks are kept in itemsSelected as 1-based positions, and totalPoints changes on every
 * toggle. Tapping a row unchecks it, or checks it only when the cost fits and no picked ability's
 * text names this title.
 */
package com.branotix.movesformk11.characters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.branotix.movesformk11.R

/**
 * totalPoints is only changed by the toggles here and never recomputed from itemsSelected, so its
 * starting value should match the cost of the abilities already in itemsSelected.
 */
class AbilitiesAdapter(private val items: ArrayList<String>, val itemsSelected: ArrayList<Int>, private var totalPoints: Int) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * This is set in onCreateViewHolder, so binding needs at least one holder to have been
     * created, and it is replaced each time a holder is created.
     */
    private lateinit var bsl: ButtonSelectionLayout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        bsl = ButtonSelectionLayout(parent.context)
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.abilities_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tf =
            Typeface.createFromAsset(holder.title.context.assets, "fonts/Raleway-SemiBold.ttf")
        holder.title.typeface = tf
        val context = holder.title.context
        // Item format: title;points;conflicts;description;icon indices...;last field
        val list = items[position].split(";")
        holder.title.text = list[0]

        // A cost other than 1, 2 or 3 leaves points at 0, so that ability adds nothing to the
        // budget.
        var points = 0
        when (list[1].toInt()) {
            1 -> {
                points = 1
                holder.points?.text = context.getString(R.string.point1)
            }
            2 -> {
                points = 2
                holder.points?.text = context.getString(R.string.point2)
            }
            3 -> {
                points = 3
                holder.points?.text = context.getString(R.string.point3)
            }
        }
        // Positions are stored offset by one, so the first row is tracked as 1.
        holder.checkbox?.isChecked = itemsSelected.contains(position + 1)
        holder.itemView.setOnClickListener {
            // The cost read at bind time is passed along, and the current checkbox state decides
            // whether the tap adds or removes.
            checkCheckBox(context, holder.title.text.toString(), holder.checkbox!!, points, position)
        }
        holder.conflicts?.text = list[2]
        holder.desc1!!.text = list[3]

        // Button icons are filled from the right, one per remaining icon field; the slots left of
        // them are emptied, as a reused row may still show another ability's icons
        holder.icon10.setImageResource(bsl.icons[list[list.size-2].toInt()])
        // Each test size-k-4 >= 0 checks that index size-k is at least 4, past the four text
        // fields. For example, "T;2;c;d;5;8;x" has size 7: icon10 gets list[5], icon9 gets list[4]
        // because 7-3-4 is 0, and icon8 gets 0 because 7-4-4 is -1.
        holder.icon9.setImageResource(if (list.size-3-4 >= 0) bsl.icons[list[list.size-3].toInt()] else 0)
        holder.icon8.setImageResource(if (list.size-4-4 >= 0) bsl.icons[list[list.size-4].toInt()] else 0)
        holder.icon7.setImageResource(if (list.size-5-4 >= 0) bsl.icons[list[list.size-5].toInt()] else 0)
        holder.icon6.setImageResource(if (list.size-6-4 >= 0) bsl.icons[list[list.size-6].toInt()] else 0)
        holder.icon5.setImageResource(if (list.size-7-4 >= 0) bsl.icons[list[list.size-7].toInt()] else 0)
        holder.icon4.setImageResource(if (list.size-8-4 >= 0) bsl.icons[list[list.size-8].toInt()] else 0)
        holder.icon3.setImageResource(if (list.size-9-4 >= 0) bsl.icons[list[list.size-9].toInt()] else 0)
        holder.icon2.setImageResource(if (list.size-10-4 >= 0) bsl.icons[list[list.size-10].toInt()] else 0)
        holder.icon1.setImageResource(if (list.size-11-4 >= 0) bsl.icons[list[list.size-11].toInt()] else 0)
    }

    private fun checkCheckBox(context: Context, title: String, checkBox: CheckBox, points: Int, position: Int) {
        var conflict = 0
        if (checkBox.isChecked) {
            // Only one entry can exist per row, because the add step below checks contains first.
            if (itemsSelected.contains(position + 1)) itemsSelected.removeAt(
                itemsSelected.indexOf(
                    position + 1
                )
            )
            totalPoints -= points
            checkBox.isChecked = false
        } else {
            // With totalPoints at 2, a 2-point ability gives 4, which is over the limit, so only
            // the too_many toast appears and the box stays unchecked.
            if ((totalPoints + points) <= 3) {
                // An already selected ability conflicts if its text names this one
                for (item in itemsSelected) {
                    val str = items[item - 1]
                    if (str.contains("with $title") ||
                        str.contains("or $title") ||
                        str.contains(", $title") ||
                        str.contains("and $title")
                    ) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.ability_conflict),
                            Toast.LENGTH_SHORT
                        ).show()
                        // The loop keeps going after a match, so a toast appears for every
                        // conflicting pick.
                        conflict = 1
                    }
                }
                if (conflict == 0) {
                    if (!itemsSelected.contains(position + 1)) itemsSelected.add(
                        position + 1
                    )
                    totalPoints += points
                    checkBox.isChecked = true
                }
            } else {
                Toast.makeText(context, context.getString(R.string.too_many), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
