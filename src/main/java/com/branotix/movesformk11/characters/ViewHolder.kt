/*
 * Holds the views of one move row, looked up once when the holder is built so that each bind can
 * set them without searching the view tree again.
 */
package com.branotix.movesformk11.characters

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.branotix.movesformk11.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val barTitle: TextView? = view.findViewById(R.id.bar_title)
    /**
     * title and icon1 to icon10 are forced non-null, so every layout the adapter inflates must
     * contain these ids, or construction throws a NullPointerException.
     */
    val title: TextView = view.findViewById(R.id.title)!!
    val icon1: ImageView = view.findViewById(R.id.icon1)!!
    val icon2: ImageView = view.findViewById(R.id.icon2)!!
    val icon3: ImageView = view.findViewById(R.id.icon3)!!
    val icon4: ImageView = view.findViewById(R.id.icon4)!!
    val icon5: ImageView = view.findViewById(R.id.icon5)!!
    val icon6: ImageView = view.findViewById(R.id.icon6)!!
    val icon7: ImageView = view.findViewById(R.id.icon7)!!
    val icon8: ImageView = view.findViewById(R.id.icon8)!!
    val icon9: ImageView = view.findViewById(R.id.icon9)!!
    val icon10: ImageView = view.findViewById(R.id.icon10)!!
    /**
     * The nullable fields are null when the inflated layout lacks the id; the adapter writes
     * barTitle and desc1 through safe calls, so rows without them are left as they are.
     */
    val desc1: TextView? = view.findViewById(R.id.desc1)
    val desc2: TextView? = view.findViewById(R.id.desc2)
    val desc3: TextView? = view.findViewById(R.id.desc3)
    val note: TextView? = view.findViewById((R.id.note))
    val desc1Layout: LinearLayout? = view.findViewById(R.id.desc1_layout)
    val desc2Layout: LinearLayout? = view.findViewById(R.id.desc2_layout)
    val desc3Layout: LinearLayout? = view.findViewById(R.id.desc3_layout)

    val checkbox: CheckBox? = view.findViewById(R.id.checkBox)
    val points: TextView? = view.findViewById(R.id.points)

    val conflicts: TextView? = view.findViewById(R.id.conflict_info)
}
