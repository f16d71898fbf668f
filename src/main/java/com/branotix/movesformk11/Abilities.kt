/*
 * Lets the user view and change which abilities are selected for one variation of a character,
 * then saves that choice. onCreate turns the character name into a key for file and asset names.
 * getAbilities then fills the ability text, point costs and selection from a saved .dat file or a
 * default asset, and an AbilitiesAdapter is built from those lists plus the point total. The
 * default and preset buttons rebuild the selection and install a new adapter; a chosen preset is
 * loaded through onDismiss once its dialog closes. pointsArray must be filled by getAbilities
 * before any total is summed, since each selection looks up its cost by number minus one.
 */
package com.branotix.movesformk11

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.characters.AbilitiesAdapter
import com.branotix.movesformk11.misc.GlobalValues
import com.branotix.movesformk11.misc.PresetDialogFragment
import java.io.File
import java.io.InputStream
import java.util.Locale

/**
 * Implements OnDismissListener so that closing the preset dialog hands control back here to load
 * the chosen preset.
 */
class Abilities : AppCompatActivity(), DialogInterface.OnDismissListener {
    /**
     * Key built from the character name in onCreate; every file and asset name below is derived
     * from it.
     */
    private lateinit var charNameModified: String
    private lateinit var rec: RecyclerView
    /**
     * Sum of point costs of the selected abilities. It is passed to each new AbilitiesAdapter, so
     * it must be recomputed before the adapter is rebuilt.
     */
    private var totalPoints = 0

    /**
     * One entry per line of the ability asset, in file order, each a ";"-joined string that starts
     * with the ability name.
     */
    private val abilitiesList = ArrayList<String>()
    /**
     * Selected abilities by 1-based number, matching the order of abilitiesList.
     */
    private val abilitiesSelected = ArrayList<Int>()
    /**
     * Point cost per ability, indexed by ability number minus one.
     */
    private val pointsArray = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abilities_list)

        val extras: Bundle? = intent.extras
        val characterName: String? = extras?.getString("characterSelected")
        val variationName: String? = extras?.getString("variationSelected")
        // Bundle.getInt returns 0 for a missing key, so this is null only when the intent has no
        // extras at all.
        val variationPosition: Int? = extras?.getInt("variationPosition")

        // Stops here if no character was passed.
        characterName ?: throw NullPointerException()
        // Lowercases with a fixed locale and strips whitespace, apostrophes and hyphens, so "Ab
        // C'd-e" becomes "abcde". The result must match the names of the .dat files and assets.
        charNameModified = characterName!!.lowercase(Locale.US)
        charNameModified = charNameModified.replace("\\s".toRegex(), "")
        charNameModified = charNameModified.replace("'", "")
        charNameModified = charNameModified.replace("-", "")

        val characterTitle = findViewById<TextView>(R.id.character_title)
        characterTitle.text = characterName

        val vName = findViewById<EditText>(R.id.variation_name_field)
        vName.setText(variationName)

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Any value other than "English", including a missing preference, selects the "es" asset
        // folder.
        val language = if (prefs.getString("pref_key_language", "") == "English") "en" else "es"

        variationPosition ?: throw NullPointerException()
        // Must run before the adapter is created, because it fills the three lists and totalPoints
        // that the adapter reads.
        getAbilities(charNameModified, variationPosition!!, language)

        rec = findViewById(R.id.ability_list_recycler)
        val manager = LinearLayoutManager(this)
        rec.layoutManager = manager
        rec.setHasFixedSize(true)
        // The adapter gets totalPoints as a plain value. Later changes reach the list by
        // installing a new adapter, not by updating this one.
        val adapter = AbilitiesAdapter(abilitiesList, abilitiesSelected, totalPoints)
        rec.adapter = adapter

        val saveBtn = findViewById<Button>(R.id.ability_save_btn)
        // Writes both the variation name and the selections, shows a toast, then leaves the
        // screen.
        saveBtn.setOnClickListener {
            val varTitle = vName.text.toString()
            saveButtonListener(varTitle, charNameModified, variationPosition, adapter.itemsSelected)
            Toast.makeText(this, R.string.ability_saved, Toast.LENGTH_SHORT).show()
            onBackPressed()
        }

        val defaultBtn = findViewById<Button>(R.id.ability_default_btn)
        defaultBtn.setOnClickListener {
            // Clearing first matters because getDefaultValues appends to abilitiesSelected instead
            // of replacing it.
            abilitiesSelected.clear()
            totalPoints = 0
            // Only the first two variations have default selection assets and named defaults.
            // Positions 2 to 4 get a generic name and are left with no selections and zero points.
            when (variationPosition) {
                0 -> {
                    setDefaultVarName(characterName!!, vName, variationPosition)
                    getDefaultValues(charNameModified, variationPosition, language)
                    // Each selected number n adds pointsArray[n - 1]. With costs [1,3,2,2,4],
                    // selections 2 and 5 give 3 + 4 = 7.
                    for(i in abilitiesSelected){
                        totalPoints += pointsArray[i - 1]
                    }
                }
                1 -> {
                    setDefaultVarName(characterName!!, vName, variationPosition)
                    getDefaultValues(charNameModified, variationPosition, language)
                    for(i in abilitiesSelected){
                        totalPoints += pointsArray[i - 1]
                    }
                }
                2 -> vName.setText(R.string.variation3)
                3 -> vName.setText(R.string.variation4)
                4 -> vName.setText(R.string.variation5)
            }

            // A new adapter is needed so the reset selection and total reach the list.
            rec.adapter = AbilitiesAdapter(abilitiesList, abilitiesSelected, totalPoints)
        }

        val presetBtn = findViewById<Button>(R.id.ability_preset_btn)
        presetBtn.setOnClickListener {
            // Reset to -1 so onDismiss can tell whether a preset was picked while the dialog was
            // open. If the value stays -1, the current selection is kept.
            GlobalValues.presetSelection = -1
            val presetsDialog = PresetDialogFragment.newInstance(charNameModified)
            presetsDialog.show(supportFragmentManager, "presets_select")
        }
    }

    /**
     * Rebuilds all three lists from scratch. A saved selection file takes priority over the
     * default asset.
     */
    private fun getAbilities(charName: String, position: Int, language: String) {
        abilitiesList.clear()
        abilitiesSelected.clear()
        pointsArray.clear()
        totalPoints = 0
        // For example, key "abc" and position 0 give "abc1.dat" in the app's internal files
        // directory.
        val filePath = filesDir.toString() + "/" + charName + "${position + 1}" + ".dat"
        val file = File(filePath)
        if (file.exists()) {
            val bufferedReader = File(filePath).bufferedReader()
            val lines = bufferedReader.use { it.readLines() }
            if(lines.isNotEmpty()){
                // Only the first line is used. Empty fields are skipped, such as the one after the
                // trailing ";" that saveButtonListener writes.
                val selections = lines[0].split(";")
                for(i in selections){
                    if(i != ""){
                        abilitiesSelected.add(i.toInt())
                    }
                }
            }
        }
        else {
            // No saved file exists yet, so the bundled defaults for this variation are used; only
            // positions 0 and 1 have any.
            getDefaultValues(charName, position, language)
        }

        // Abilities are numbered from 1 in the order their lines appear in the asset.
        var abilityNumber = 1

        // This asset name has no variation suffix, so every variation reads the same ability list.
        val inputStream: InputStream? = assets?.open("$language/abilities/$charName.txt")
        inputStream?.bufferedReader()?.forEachLine {
            val splitValues = it.split(";")
            var fieldIndex = 0
            // A negative first value tells how many leading fields to skip
            if(splitValues[fieldIndex].toInt() < 0){
                fieldIndex++
                fieldIndex += (splitValues[0].toInt() * -1)
            }
            // The value at fieldIndex is an offset to the name field. For "1;Name;3;desc;",
            // fieldIndex moves from 0 to 1, giving "Name". For "-2;a;b;1;Name;3;desc;", the
            // negative value first moves fieldIndex to 3, and the "1" found there moves it to 4.
            fieldIndex += splitValues[fieldIndex].toInt()
            var abilityString = "${splitValues[fieldIndex]}" + ";"
            fieldIndex++
            var currentPoints = splitValues[fieldIndex].toInt()
            pointsArray.add(currentPoints)
            if(abilitiesSelected.contains(abilityNumber)){
               totalPoints += currentPoints
            }
            // Appends from the cost field up to, but not including, the last field. So
            // "1;Name;3;desc;" yields "Name;3;desc;", and the dropped last field is the empty one
            // after the trailing ";".
            while (fieldIndex < splitValues.size - 1) {
                abilityString += splitValues[fieldIndex] + ";"
                fieldIndex++
            }

            abilitiesList.add(abilityString)
            abilityNumber++
        }
    }

    /**
     * Replaces the selection with the preset on line GlobalValues.presetSelection of the preset
     * asset, counted from 0, then recomputes the total and rebuilds the adapter.
     */
    private fun getPresetValues() {
        abilitiesSelected.clear()
        totalPoints = 0
        var counter = 0
        val inputStream: InputStream? = assets?.open("presets/$charNameModified.txt")
        inputStream?.bufferedReader()?.forEachLine {
            if(counter == GlobalValues.presetSelection) {
                val splitValues = it.split(";")
                // Skips the first two fields and the last one. For "p;q;3;7;" the abilities 3 and
                // 7 are selected.
                for(i in 2 until splitValues.size - 1) {
                    abilitiesSelected.add(splitValues[i].toInt())
                    // Uses pointsArray from getAbilities, so each preset number must lie between 1
                    // and the number of abilities loaded.
                    totalPoints += pointsArray[splitValues[i].toInt() - 1]
                }
            }
            counter++
        }
        rec.adapter = AbilitiesAdapter(abilitiesList, abilitiesSelected, totalPoints)
    }

    /**
     * Appends, without clearing, every non-empty ";"-separated number on every line of the
     * per-variation default asset, so callers clear abilitiesSelected first.
     */
    private fun getDefaultValues(charName: String, position: Int, language: String) {
        // Positions 2 and above have no default asset and add nothing.
        if (position != 0 && position != 1) return

        val inputStream: InputStream? = assets?.open("$language/abilities/$charName${position + 1}.txt")
        inputStream?.bufferedReader()?.forEachLine {
            val line = it
            val selections = line.split(";")
            for(i in selections){
                if(i != ""){
                    abilitiesSelected.add(i.toInt())
                }
            }
        }
    }

    /**
     * Stores the variation name and the selected ability numbers in two internal files.
     */
    private fun saveButtonListener(varName: String, charName: String, varPosition: Int, selectedItems: ArrayList<Int>) {
        // The file is read in full before openFileOutput below, because opening it for writing in
        // MODE_PRIVATE truncates it.
        val reader = File(filesDir.toString() + "/var_" + charName + ".dat").bufferedReader()
        val lineList = reader.use { it.readLines() }
        openFileOutput("var_$charName.dat", Context.MODE_PRIVATE).bufferedWriter().use { bufferedWriter ->
            var counter = 0
            // Rewrites each existing line unchanged except the one at varPosition, which becomes
            // the new name. The file keeps its line count, so a name is stored only at an index
            // that already has a line.
            for (s in lineList) {
                if (counter == varPosition) {
                    bufferedWriter.write("$varName" + "\n")
                } else {
                    bufferedWriter.write(s + "\n")
                }
                counter++
            }
        }
        // Same file name that getAbilities reads, e.g. "abc1.dat" for position 0. Selections [2,5]
        // are written as "2;5;".
        openFileOutput("$charName${varPosition + 1}.dat", Context.MODE_PRIVATE).bufferedWriter().use { bufferedWriter ->
            for(i in selectedItems){
                bufferedWriter.write("$i" + ";")
            }
        }
    }

    /**
     * Compares the displayed character name with each character's string resource. Position 0
     * picks the first default name and any other position the second; a name matching none leaves
     * the field unchanged.
     */
    private fun setDefaultVarName(charName: String, varName: TextView, position: Int) {
        when(charName)
        {
            getString(R.string.char_baraka) -> {
                if(position == 0){
                    varName.setText(R.string.baraka_var1)
                }
                else{
                    varName.setText(R.string.baraka_var2)
                }
            }
            getString(R.string.char_cassie) -> {
                if(position == 0){
                    varName.setText(R.string.cassie_var1)
                }
                else{
                    varName.setText(R.string.cassie_var2)
                }
            }
            getString(R.string.char_cetrion) -> {
                if(position == 0){
                    varName.setText(R.string.cetrion_var1)
                }
                else {
                    varName.setText(R.string.cetrion_var2)
                }
            }
            getString(R.string.char_erron) -> {
                if(position == 0){
                    varName.setText(R.string.erron_var1)
                }
                else{
                    varName.setText(R.string.erron_var2)
                }
            }
            getString(R.string.char_dvorah) -> {
                if(position == 0){
                    varName.setText(R.string.dvorah_var1)
                }
                else{
                    varName.setText(R.string.dvorah_var2)
                }
            }
            getString(R.string.char_frost) -> {
                if (position == 0) {
                    varName.setText(R.string.frost_var1)
                } else {
                    varName.setText(R.string.frost_var2)
                }
            }
            getString(R.string.char_geras) -> {
                if (position == 0) {
                    varName.setText(R.string.geras_var1)
                } else {
                    varName.setText(R.string.geras_var2)
                }
            }
            getString(R.string.char_jacqui) -> {
                if (position == 0) {
                    varName.setText(R.string.jacqui_var1)
                } else {
                    varName.setText(R.string.jacqui_var2)
                }
            }
            getString(R.string.char_jade) -> {
                if (position == 0) {
                    varName.setText(R.string.jade_var1)
                } else {
                    varName.setText(R.string.jade_var2)
                }
            }
            getString(R.string.char_jax) -> {
                if (position == 0) {
                    varName.setText(R.string.jax_var1)
                } else {
                    varName.setText(R.string.jax_var2)
                }
            }
            getString(R.string.char_johnny) -> {
                if (position == 0) {
                    varName.setText(R.string.johnny_var1)
                } else {
                    varName.setText(R.string.johnny_var2)
                }
            }
            getString(R.string.char_joker) -> {
                if (position == 0) {
                    varName.setText(R.string.joker_var1)
                } else {
                    varName.setText(R.string.joker_var2)
                }
            }
            getString(R.string.char_kabal) -> {
                if (position == 0) {
                    varName.setText(R.string.kabal_var1)
                } else {
                    varName.setText(R.string.kabal_var2)
                }
            }
            getString(R.string.char_kano) -> {
                if (position == 0) {
                    varName.setText(R.string.kano_var1)
                } else {
                    varName.setText(R.string.kano_var2)
                }
            }
            getString(R.string.char_kitana) -> {
                if (position == 0) {
                    varName.setText(R.string.kitana_var1)
                } else {
                    varName.setText(R.string.kitana_var2)
                }
            }
            getString(R.string.char_kollector) -> {
                if (position == 0) {
                    varName.setText(R.string.kollector_var1)
                } else {
                    varName.setText(R.string.kollector_var2)
                }
            }
            getString(R.string.char_kotal) -> {
                if (position == 0) {
                    varName.setText(R.string.kotal_var1)
                } else {
                    varName.setText(R.string.kotal_var2)
                }
            }
            getString(R.string.char_kung_lao) -> {
                if (position == 0) {
                    varName.setText(R.string.kunglao_var1)
                } else {
                    varName.setText(R.string.kunglao_var2)
                }
            }
            getString(R.string.char_liu) -> {
                if (position == 0) {
                    varName.setText(R.string.liu_var1)
                } else {
                    varName.setText(R.string.liu_var2)
                }
            }
            getString(R.string.char_nightwolf) -> {
                if (position == 0) {
                    varName.setText(R.string.nightwolf_var1)
                } else {
                    varName.setText(R.string.nightwolf_var2)
                }
            }
            getString(R.string.char_noob) -> {
                if (position == 0) {
                    varName.setText(R.string.noob_var1)
                } else {
                    varName.setText(R.string.noob_var2)
                }
            }
            getString(R.string.char_raiden) -> {
                if (position == 0) {
                    varName.setText(R.string.raiden_var1)
                } else {
                    varName.setText(R.string.raiden_var2)
                }
            }
            getString(R.string.char_scorpion) -> {
                if (position == 0) {
                    varName.setText(R.string.scorpion_var1)
                } else {
                    varName.setText(R.string.scorpion_var2)
                }
            }
            getString(R.string.char_shang_tsung) -> {
                if (position == 0) {
                    varName.setText(R.string.shang_var1)
                } else {
                    varName.setText(R.string.shang_var2)
                }
            }
            getString(R.string.char_shao_kahn) -> {
                if (position == 0) {
                    varName.setText(R.string.shaokahn_var1)
                } else {
                    varName.setText(R.string.shaokahn_var2)
                }
            }
            getString(R.string.char_sindel) -> {
                if (position == 0) {
                    varName.setText(R.string.sindel_var1)
                } else {
                    varName.setText(R.string.sindel_var2)
                }
            }
            getString(R.string.char_skarlet) -> {
                if (position == 0) {
                    varName.setText(R.string.skarlet_var1)
                } else {
                    varName.setText(R.string.skarlet_var2)
                }
            }
            getString(R.string.char_sonya) -> {
                if (position == 0) {
                    varName.setText(R.string.sonya_var1)
                } else {
                    varName.setText(R.string.sonya_var2)
                }
            }
            getString(R.string.char_sub_zero) -> {
                if (position == 0) {
                    varName.setText(R.string.subzero_var1)
                } else {
                    varName.setText(R.string.subzero_var2)
                }
            }
            getString(R.string.char_the_terminator) -> {
                if (position == 0) {
                    varName.setText(R.string.theterminator_var1)
                } else {
                    varName.setText(R.string.theterminator_var2)
                }
            }
        }
    }

    /**
     * Runs when the preset dialog closes. A preset is loaded only if presetSelection was changed
     * from the -1 set by the preset button.
     */
    override fun onDismiss(dismissDialog: DialogInterface?) {
        if(GlobalValues.presetSelection != -1){
            getPresetValues()
        }
    }
}
