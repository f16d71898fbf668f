/*
 * Lets the user assign one of eight button images to each of eight spinners, and keeps the chosen
 * positions between sessions. Creating the dialog inflates the layout, binds the spinners and
 * gives them one image adapter chosen by the saved console preference. It then restores the
 * selections from a private text file, or uses the default order when no file exists. Saving
 * writes the eight positions in the fixed order FP, BP, FK, BK, TH, IN, FS, BL, and the reader
 * expects that same order. Reset only changes the spinners; nothing is written until the user
 * saves.
 */
package com.branotix.movesformk11.misc

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager

import com.branotix.movesformk11.R

import java.io.File

class ChangeButtonsDialogFragment : DialogFragment() {
    /**
     * All eight spinners are assigned only in setButtonImages, so they must not be read before
     * onCreateDialog has run.
     */
    lateinit var buttonFP: Spinner
    lateinit var buttonBP: Spinner
    lateinit var buttonFK: Spinner
    lateinit var buttonBK: Spinner
    lateinit var buttonTH: Spinner
    lateinit var buttonIN: Spinner
    lateinit var buttonFS: Spinner
    lateinit var buttonBL: Spinner

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = requireActivity().layoutInflater

        // Pass null as the parent view because its going in the dialog layout
        val view = inflater.inflate(R.layout.change_button_layout, null, false)
        // Binds the spinners, attaches the adapter and restores the saved selections before the
        // view is handed to the builder.
        setButtonImages(view)
        builder.setView(view)

        return builder.create()
    }

    private fun setButtonImages(view: View) {
        buttonFP = view.findViewById(R.id.spinner_fp)
        buttonBP = view.findViewById(R.id.spinner_bp)
        buttonFK = view.findViewById(R.id.spinner_fk)
        buttonBK = view.findViewById(R.id.spinner_bk)
        buttonTH = view.findViewById(R.id.spinner_th)
        buttonIN = view.findViewById(R.id.spinner_in)
        buttonFS = view.findViewById(R.id.spinner_fs)
        buttonBL = view.findViewById(R.id.spinner_bl)

        //Get konsole preference to set button image
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // A missing preference returns the empty default, and it falls through to the arcade
        // images, as does any value not matched below.
        val selectedKonsole = sharedPrefs.getString("pref_key_konsole", "")
        // Each branch has eight images, and a spinner position is an index into this array. For
        // example, position 2 shows the third image: the X button for Playstation or the A button
        // for Xbox.
        val imageArray: Array<Int> = when (selectedKonsole) {
            "Playstation" -> {
                //Playstation
                arrayOf(
                        R.mipmap.ps4_s,
                        R.mipmap.ps4_t,
                        R.mipmap.ps4_x,
                        R.mipmap.ps4_o,
                        R.mipmap.l1,
                        R.mipmap.r1,
                        R.mipmap.l2,
                        R.mipmap.r2
                )
            }
            "XBOX" -> {
                //Xbox
                arrayOf(
                        R.mipmap.xboxone_x,
                        R.mipmap.xboxone_y,
                        R.mipmap.xboxone_a,
                        R.mipmap.xboxone_b,
                        R.mipmap.lb,
                        R.mipmap.rb,
                        R.mipmap.lt,
                        R.mipmap.rt
                )
            }
            "Nintendo Switch" -> {
                //Nintendo
                arrayOf(
                        R.mipmap.nin_y,
                        R.mipmap.nin_x,
                        R.mipmap.nin_b,
                        R.mipmap.nin_a,
                        R.mipmap.nin_l,
                        R.mipmap.nin_r,
                        R.mipmap.nin_zl,
                        R.mipmap.nin_zr
                )
            }
            else -> {
                //Arcade
                arrayOf(
                        R.mipmap.arcade_1,
                        R.mipmap.arcade_2,
                        R.mipmap.arcade_3,
                        R.mipmap.arcade_4,
                        R.mipmap.arcade_thr,
                        R.mipmap.arcade_int,
                        R.mipmap.arcade_fs,
                        R.mipmap.arcade_mb
                )
            }
        }

        // One adapter is shared by all eight spinners, so each spinner offers the same eight
        // choices in the same order.
        val spinnerAdapter = SimpleImageArrayAdapter(view.context, imageArray)
        buttonFP.adapter = spinnerAdapter
        buttonBP.adapter = spinnerAdapter
        buttonFK.adapter = spinnerAdapter
        buttonBK.adapter = spinnerAdapter
        buttonTH.adapter = spinnerAdapter
        buttonIN.adapter = spinnerAdapter
        buttonFS.adapter = spinnerAdapter
        buttonBL.adapter = spinnerAdapter

        //Buttons to save
        val saveButton = view.findViewById<Button>(R.id.save_button)
        val defaultButton = view.findViewById<Button>(R.id.default_button)

        saveButton.setOnClickListener {
            //Save selection value on all button spinners to textfile
            val buttonPositionList = getButtonPositions()
            // MODE_PRIVATE replaces any earlier file. Each position goes on its own line, so the
            // default layout is saved as "0" through "7" on eight lines. Only positions are
            // stored, so a later change of console shows the same positions with the new console's
            // images.
            view.context.openFileOutput("buttonLayoutFile.dat",
                    Context.MODE_PRIVATE).bufferedWriter().use { out -> buttonPositionList.forEach { out.write("$it\n") } }
            Toast.makeText(view.context, getString(R.string.save_config), Toast.LENGTH_SHORT).show()

            dismiss()
        }

        defaultButton.setOnClickListener {
            //Set default values
            getDefaultButtons()
        }

        //Get buttons from file before showing dialog if file exists
        readSpinnersFromFile()
    }

    private fun getButtonPositions(): ArrayList<Int> {
        return arrayListOf(
                buttonFP.selectedItemPosition,
                buttonBP.selectedItemPosition,
                buttonFK.selectedItemPosition,
                buttonBK.selectedItemPosition,
                buttonTH.selectedItemPosition,
                buttonIN.selectedItemPosition,
                buttonFS.selectedItemPosition,
                buttonBL.selectedItemPosition
        )
    }

    private fun readSpinnersFromFile() {
        // This is the same file openFileOutput writes, because app-private files are stored in
        // filesDir.
        val buttonFile = File(activity?.filesDir, "buttonLayoutFile.dat")
        if (buttonFile.exists()) {
            // The file is expected to have at least eight lines, each holding a whole number that
            // is a valid spinner position.
            val buttonList = buttonFile.inputStream().bufferedReader().readLines()
            buttonFP.setSelection(buttonList[0].toInt())
            buttonBP.setSelection(buttonList[1].toInt())
            buttonFK.setSelection(buttonList[2].toInt())
            buttonBK.setSelection(buttonList[3].toInt())
            buttonTH.setSelection(buttonList[4].toInt())
            buttonIN.setSelection(buttonList[5].toInt())
            buttonFS.setSelection(buttonList[6].toInt())
            buttonBL.setSelection(buttonList[7].toInt())

        } else {
            // With no saved file, the spinners start in the default order.
            getDefaultButtons()
        }
    }

    /**
     * Each spinner is set to its own index. FP therefore shows the first image and BL the eighth,
     * which matches the order of the image arrays.
     */
    private fun getDefaultButtons() {
        buttonFP.setSelection(0)
        buttonBP.setSelection(1)
        buttonFK.setSelection(2)
        buttonBK.setSelection(3)
        buttonTH.setSelection(4)
        buttonIN.setSelection(5)
        buttonFS.setSelection(6)
        buttonBL.setSelection(7)
    }
}
