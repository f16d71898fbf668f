/*
 * Shows a dialog listing one character's variations, read from a per-character file in the app's
 * private storage or, if there is no such file, built from string resources and then written to
 * that file. newInstance puts the character name in the arguments and hands over the caller's
 * TextView and row View. onCreateDialog reads the name back, loads the list through getVariations
 * and gives it to VariationListAdapter inside a RecyclerView. When the dialog is dismissed,
 * including on pause, the caller's row gets white text and its normal background again, so both
 * views must be set through newInstance first.
 */
package com.branotix.movesformk11.misc

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.R
import java.io.File
import java.util.Locale

class VariationDialogFragment : DialogFragment() {
    /**
     * Caller's character label and row, held directly rather than in the arguments Bundle; only
     * newInstance sets them, and onDismiss throws if either was never assigned.
     */
    lateinit var characterTextView : TextView
    lateinit var itemView : View


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built only while the fragment is attached to an activity; otherwise the
        // elvis branch throws.
        return activity?.let {
            val dialogBuilder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            // Inflated with no parent because the AlertDialog takes ownership of the view through
            // setView.
            val view = inflater.inflate(R.layout.variation_list, null, false)

            val titleBar = inflater.inflate(R.layout.variation_title_bar, null, false)
            val titleTextView = titleBar.findViewById<TextView?>(R.id.title_bar)
            titleTextView?.typeface = Typeface.createFromAsset(titleBar.context?.assets, "fonts/Raleway-SemiBold.ttf")

            dialogBuilder.setCustomTitle(titleBar)
            dialogBuilder.setView(view)

            // The name must be in the arguments under "character", as newInstance puts it; if the
            // key is missing, the !! throws a NullPointerException here.
            val characterName = arguments?.getString("character")!!
            val variations = getVariations(characterName)
            val listAdapter = VariationListAdapter(variations, characterName)
            val recyclerView = view.findViewById<RecyclerView>(R.id.variation_list).apply {
                layoutManager = LinearLayoutManager(it)
                // The list keeps one size, so the RecyclerView can skip measuring itself again
                // when the adapter changes.
                setHasFixedSize(true)
                val dividerItemDecoration = DividerItemDecoration(this@VariationDialogFragment.context, DividerItemDecoration.VERTICAL)
                // Both !! operators need an attached context and the divider drawable; if either
                // is missing, building the dialog throws.
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this@VariationDialogFragment.context!!, R.drawable.divider)!!)
                addItemDecoration(dividerItemDecoration)
                adapter = listAdapter
            }

            dialogBuilder.create()

        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * A saved file is used whenever it exists, one entry per line in file order, so a five-line
     * file gives five variations; only when it is absent does createVars build and save the
     * defaults.
     */
    private fun getVariations(charName : String) : ArrayList<String> {
        val variations = ArrayList<String>()
        val savedDataDir = activity?.filesDir
        // The name is lower-cased with the US locale, then whitespace, apostrophes and hyphens are
        // removed; for example "Ab C-d'e" gives var_abcde.dat.
        val filename = "var_${charName.lowercase(Locale.US).replace("\\s".toRegex(), "").replace("'", "").replace("-", "")}.dat"
        val dataFile = File(savedDataDir, filename)
        if (dataFile.exists()) {
            // useLines closes the reader after the whole sequence has been read, and each line is
            // added exactly as read.
            dataFile.bufferedReader().useLines { lines -> lines.forEach { line -> variations.add(line) }}
        } else {
            variations.addAll(createVars(charName))
        }
        return variations
    }

    /**
     * Builds the default list: two names chosen by matching charName against each character string
     * resource, then three shared names, in that order. A name that matches no character resource
     * gets only the three shared entries.
     */
    private fun createVars(charName : String) : ArrayList<String> {
        val variations = ArrayList<String>()

        // Matching uses plain string equality against the resolved resources, so charName must be
        // the same text as the current locale's character string.
        when (charName) {
            getString(R.string.char_baraka) -> { variations.add(getString(R.string.baraka_var1)); variations.add(getString(R.string.baraka_var2)) }
            getString(R.string.char_cassie) -> { variations.add(getString(R.string.cassie_var1)); variations.add(getString(R.string.cassie_var2)) }
            getString(R.string.char_cetrion) -> { variations.add(getString(R.string.cetrion_var1)); variations.add(getString(R.string.cetrion_var2)) }
            getString(R.string.char_erron) -> { variations.add(getString(R.string.erron_var1)); variations.add(getString(R.string.erron_var2)) }
            getString(R.string.char_dvorah) -> { variations.add(getString(R.string.dvorah_var1)); variations.add(getString(R.string.dvorah_var2)) }
            getString(R.string.char_frost) -> { variations.add(getString(R.string.frost_var1)); variations.add(getString(R.string.frost_var2)) }
            getString(R.string.char_geras) -> { variations.add(getString(R.string.geras_var1)); variations.add(getString(R.string.geras_var2)) }
            getString(R.string.char_jacqui) -> { variations.add(getString(R.string.jacqui_var1)); variations.add(getString(R.string.jacqui_var2)) }
            getString(R.string.char_jade) -> { variations.add(getString(R.string.jade_var1)); variations.add(getString(R.string.jade_var2)) }
            getString(R.string.char_jax) -> { variations.add(getString(R.string.jax_var1)); variations.add(getString(R.string.jax_var2)) }
            getString(R.string.char_johnny) -> { variations.add(getString(R.string.johnny_var1)); variations.add(getString(R.string.johnny_var2)) }
            getString(R.string.char_joker) -> { variations.add(getString(R.string.joker_var1)); variations.add(getString(R.string.joker_var2)) }
            getString(R.string.char_kabal) -> { variations.add(getString(R.string.kabal_var1)); variations.add(getString(R.string.kabal_var2)) }
            getString(R.string.char_kano) -> { variations.add(getString(R.string.kano_var1)); variations.add(getString(R.string.kano_var2)) }
            getString(R.string.char_kitana) -> { variations.add(getString(R.string.kitana_var1)); variations.add(getString(R.string.kitana_var2)) }
            getString(R.string.char_kollector) -> { variations.add(getString(R.string.kollector_var1)); variations.add(getString(R.string.kollector_var2)) }
            getString(R.string.char_kotal) -> { variations.add(getString(R.string.kotal_var1)); variations.add(getString(R.string.kotal_var2)) }
            getString(R.string.char_kung_lao) -> { variations.add(getString(R.string.kunglao_var1)); variations.add(getString(R.string.kunglao_var2)) }
            getString(R.string.char_liu) -> { variations.add(getString(R.string.liu_var1)); variations.add(getString(R.string.liu_var2)) }
            getString(R.string.char_nightwolf) -> { variations.add(getString(R.string.nightwolf_var1)); variations.add(getString(R.string.nightwolf_var2)) }
            getString(R.string.char_noob) -> { variations.add(getString(R.string.noob_var1)); variations.add(getString(R.string.noob_var2)) }
            getString(R.string.char_raiden) -> { variations.add(getString(R.string.raiden_var1)); variations.add(getString(R.string.raiden_var2)) }
            getString(R.string.char_scorpion) -> { variations.add(getString(R.string.scorpion_var1)); variations.add(getString(R.string.scorpion_var2)) }
            getString(R.string.char_shang_tsung) -> { variations.add(getString(R.string.shang_var1)); variations.add(getString(R.string.shang_var2)) }
            getString(R.string.char_shao_kahn) -> { variations.add(getString(R.string.shaokahn_var1)); variations.add(getString(R.string.shaokahn_var2)) }
            getString(R.string.char_sindel) -> { variations.add(getString(R.string.sindel_var1)); variations.add(getString(R.string.sindel_var2)) }
            getString(R.string.char_skarlet) -> { variations.add(getString(R.string.skarlet_var1)); variations.add(getString(R.string.skarlet_var2)) }
            getString(R.string.char_sonya) -> { variations.add(getString(R.string.sonya_var1)); variations.add(getString(R.string.sonya_var2)) }
            getString(R.string.char_sub_zero) -> { variations.add(getString(R.string.subzero_var1)); variations.add(getString(R.string.subzero_var2)) }
            getString(R.string.char_the_terminator) -> { variations.add(getString(R.string.theterminator_var1)); variations.add(getString(R.string.theterminator_var2)) }
        }
        variations.add(getString(R.string.variation3))
        variations.add(getString(R.string.variation4))
        variations.add(getString(R.string.variation5))

        // Save the variation names to a private file so later loads read them from there
        val filename = "var_${charName.lowercase(Locale.US).replace("\\s".toRegex(), "").replace("'", "").replace("-", "")}.dat"
        // The file name must follow the same rule as in getVariations, or the saved list is never
        // found again. Each entry ends with a newline so a later read gets one line per variation.
        // With no context nothing is written, but the list is still returned.
        context?.openFileOutput(filename, Context.MODE_PRIVATE)?.bufferedWriter().use { bw ->
            variations.forEach { variation -> bw?.write("$variation\n")}
        }

        return variations
    }

    /**
     * Puts back the caller's row look: white text and the char_select background.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        characterTextView.setTextColor(Color.WHITE)
        itemView.setBackgroundResource(R.mipmap.char_select)
    }

    /**
     * Because of this call, the dialog closes whenever its screen is paused, for example when a
     * row starts another activity, and onDismiss then resets the caller's row.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    companion object {
        /**
         * The only path that sets characterTextView and itemView before the dialog is shown; the
         * name goes into the arguments so onCreateDialog can read it.
         */
        fun newInstance(charName: String, text : TextView, view : View): VariationDialogFragment {

            val selectVariationDialog = VariationDialogFragment()
            val args = Bundle()
            selectVariationDialog.characterTextView = text
            selectVariationDialog.itemView = view

            args.putString("character", charName)
            selectVariationDialog.arguments = args

            return selectVariationDialog
        }
    }
}
