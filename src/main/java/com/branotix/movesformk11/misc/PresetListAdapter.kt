package com.branotix.movesformk11.misc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.R

/**
 * One row per preset line, showing its name (the first field). A tap stores the row's index in
 * GlobalValues.presetSelection and closes the dialog, whose dismissal applies the preset.
 */
class PresetListAdapter(private val items: ArrayList<String>, private val dialog: DialogFragment) :
        RecyclerView.Adapter<PresetListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.favorite_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.presetName.text = items[position].split(";")[0]
        holder.itemView.setOnClickListener {
            GlobalValues.presetSelection = position
            dialog.dismiss()
        }
    }

    override fun getItemCount() = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val presetName: TextView = view.findViewById<TextView>(R.id.favorite_item)!!
    }
}
