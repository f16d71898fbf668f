/*
 * Dialog listing one character's presets, read line by line from the asset presets/<name>.txt.
 * newInstance stores the name in the arguments, and onCreateDialog reads it back, loads the
 * presets and shows them in a RecyclerView through PresetListAdapter, which also receives this
 * fragment. Dismissal is forwarded to the host activity when that activity implements
 * DialogInterface.OnDismissListener, and the dialog closes itself whenever the fragment pauses.
 */
package com.branotix.movesformk11.misc

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.R

class PresetDialogFragment : DialogFragment() {
    /**
     * getPresets appends to this list and never clears it.
     */
    private val presetData = ArrayList<String>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let{
            val builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            // Inflated without a parent because the AlertDialog hosts this view.
            val dialogView = inflater.inflate(R.layout.variation_list, null, false)

            val titleBar = inflater.inflate(R.layout.variation_title_bar, null, false)

            // puts the actual title in the title bar
            val titleText = titleBar.findViewById<TextView>(R.id.title_bar)
            // If the title layout has no title_bar view, the bar is shown as inflated, without the
            // font or text.
            if (titleText != null) {
                val font = Typeface.createFromAsset(titleBar.context?.assets, "fonts/Raleway-SemiBold.ttf")
                titleText.typeface = font
                titleText.text = getString(R.string.choose_preset)
            }

            // sets up the display
            builder.setCustomTitle(titleBar)
            builder.setView(dialogView)

            // A fragment not built through newInstance has no character argument and throws here.
            val char = arguments?.getString("character") ?: throw NullPointerException()
            getPresets(char)

            val presetAdapter = PresetListAdapter(presetData, this)

            val variationList = dialogView.findViewById<RecyclerView>(R.id.variation_list)
            variationList!!.apply {
                layoutManager = LinearLayoutManager(activity ?: throw NullPointerException())
                setHasFixedSize(true)

                val divider = DividerItemDecoration(this@PresetDialogFragment.context, DividerItemDecoration.VERTICAL)
                divider.setDrawable(ContextCompat.getDrawable(this@PresetDialogFragment.context ?: throw NullPointerException(), R.drawable.divider)!!)
                this.addItemDecoration(divider)

                adapter = presetAdapter
            }


            builder.create()

        } ?: throw IllegalStateException("Activity cannot be null")
    }

    // reads the character's preset file and adds each line to presetData
    private fun getPresets(charName: String) {
        // If there is no context the read is skipped, leaving the list empty; a missing asset file
        // makes open throw.
        context?.assets?.open("presets/" + charName + ".txt")?.bufferedReader()?.use {
                it.forEachLine { line ->
                    presetData.add(line)
                }
            }
    }

    companion object {
        fun newInstance(charName: String): PresetDialogFragment {
            val fragment = PresetDialogFragment()
            val bundle = Bundle()
            // This key must match the one onCreateDialog reads.
            bundle.putString("character", charName)
            fragment.arguments = bundle
            return fragment
        }
    }

    // passes the dismiss event on to the activity if it listens for it
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val activity: Activity? = activity
        if (activity is DialogInterface.OnDismissListener) {
            activity.onDismiss(dialog)
        }
    }

    override fun onPause() {
        super.onPause()
        // Closing on pause means the dialog is not still open when the user returns.
        dismiss()
    }
}
