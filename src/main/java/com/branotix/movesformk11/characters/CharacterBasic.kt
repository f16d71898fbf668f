/*
 * Builds the basic-move list for one character variation, shows it in a RecyclerView, and keeps a
 * mirrored copy of every move for the left-facing side. onCreateView turns the activity's title
 * into a character key and reads the language preference. It then calls filterMoves before
 * getMoves: filterMoves fills moveRemoval and abilitySelection from the saved or default ability
 * choice, and getMoves reads both while it loads the move asset into the row lists. Tapping any
 * row toggles the shared GlobalValues.facingRight flag, swaps the flip button image and asks the
 * adapter to rebind. setUserVisibleHint rebinds again when the page becomes visible.
 */
package com.branotix.movesformk11.characters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branotix.movesformk11.R
import com.branotix.movesformk11.misc.GlobalValues
import java.io.File
import java.io.FileInputStream
import java.util.Locale

class CharacterBasic : Fragment() {

    /**
     * Raw lines of the move asset that survived filtering, in display order; every Int list below
     * holds positions into this list.
     */
    private val facingRightMoves: ArrayList<String> = ArrayList()
    /**
     * Mirrored form of each kept line, at the same position as its entry in facingRightMoves.
     */
    private val facingLeftMoves: ArrayList<String> = ArrayList()
    private val enhancedList: ArrayList<Int> = ArrayList()
    private val abilitiesList: ArrayList<Int> = ArrayList()
    private val abilitiesEnhancedList: ArrayList<Int> = ArrayList()
    private val barList: ArrayList<Int> = ArrayList()
    /**
     * Ability ids chosen for this variation, filled by filterMoves; lines tagged a, ae, ak or aek
     * are kept only when their second field appears here.
     */
    private val abilitySelection: ArrayList<String> = ArrayList()
    private val krushingBlowsList: ArrayList<Int> = ArrayList()
    private val enhancedListKB: ArrayList<Int> = ArrayList()
    private val abilitiesListKB: ArrayList<Int> = ArrayList()
    private val abilitiesEnhancedListKB: ArrayList<Int> = ArrayList()
    private val barListKB: ArrayList<Int> = ArrayList()
    /**
     * Move ids removed by the chosen abilities; lines tagged r, re, rk or rek are dropped when
     * their second field appears here.
     */
    private val moveRemoval: ArrayList<String> = ArrayList()
    private lateinit var basicAttacksAdapter: BasicAttacksAdapter
    
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.character_list_recycler, container, false)

        // Normalises the displayed title into the asset key by lowercasing and stripping
        // whitespace, apostrophes and hyphens, so "Ab C-d's" becomes "abcds".
        val charName = activity?.findViewById<TextView>(R.id.character_title)?.text.toString()
                .lowercase(Locale.US).replace("\\s".toRegex(), "").replace("'", "").replace("-", "")
        // A missing argument gives null here, and the non-null assertion below then throws.
        val variationPos = arguments?.getInt("variationPosition")
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity as Context)
        // Any other or missing preference value falls back to English assets.
        val language = if (prefs.getString("pref_key_language", "") == "Spanish") "es" else "en"
        
        // The order matters: getMoves filters on moveRemoval and abilitySelection, which only
        // filterMoves fills.
        filterMoves(charName, variationPos!!, language)
        getMoves(charName)

        val flipButton: ImageView? = activity?.findViewById(R.id.player_facing)
        // The button is given the image opposite to the current facing, which is the same pairing
        // onItemClick keeps when it toggles.
        if (GlobalValues.facingRight) {
            flipButton?.setImageResource(R.mipmap.player_facing_left)
        } else {
            flipButton?.setImageResource(R.mipmap.player_facing_right)
        }

        val moveList: RecyclerView = rootView.findViewById(R.id.character_list)
        val layoutManager = LinearLayoutManager(activity!!)
        moveList.layoutManager = layoutManager
        moveList.setHasFixedSize(true)

        basicAttacksAdapter = BasicAttacksAdapter(
            facingRightMoves, facingLeftMoves, enhancedList, abilitiesList,
            abilitiesEnhancedList, barList, krushingBlowsList, enhancedListKB,
            abilitiesListKB, abilitiesEnhancedListKB, barListKB, activity!!
        )

        moveList.adapter = basicAttacksAdapter

        // Tapping a move flips the direction the player is facing
        moveList.addOnItemTouchListener(RecyclerItemClickListener(context!!, object : RecyclerItemClickListener.OnItemClickListener {
            // The position is ignored, so a tap on any row toggles the facing for the whole list.
            override fun onItemClick(view: View, position: Int) {
                if (GlobalValues.facingRight) {
                    flipButton?.setImageResource(R.mipmap.player_facing_right)
                    basicAttacksAdapter.notifyDataSetChanged()
                    GlobalValues.facingRight = false
                } else {
                    flipButton?.setImageResource(R.mipmap.player_facing_left)
                    basicAttacksAdapter.notifyDataSetChanged()
                    GlobalValues.facingRight = true
                }
            }
        }))

        return rootView
    }

    private fun getMoves(charName: String) {
        // i is the position the current line will take in facingRightMoves; a skipped line
        // decrements it so the i++ at the end cancels out, e.g. a removed "r" line at i=0 leaves
        // the next kept "e" line recorded as position 0.
        var i = 0
        facingRightMoves.clear()
        facingLeftMoves.clear()
        listOf(enhancedList, abilitiesList, abilitiesEnhancedList, barList, krushingBlowsList, enhancedListKB,
                abilitiesListKB, abilitiesEnhancedListKB, barListKB).forEach { it.clear() }

        context?.assets?.open("basic/b_$charName.txt")
            ?.bufferedReader()
            ?.forEachLine {
                // The r, re, rk, rek, a, ae, ak and aek tags read move[1], so those lines need at
                // least two fields.
                val move = it.split(";")
                var add = true
                // Tags with no branch here are still kept and mirrored but recorded in none of the
                // Int lists.
                when (move[0]) {
                    "r" -> { // Skipped when in moveRemoval
                        if (moveRemoval.contains(move[1])) {
                            add = false
                            i -= 1
                        }
                    }
                    "re" -> { // Skipped when in moveRemoval, otherwise add to enhancedList
                        if (moveRemoval.contains(move[1])) {
                            add = false
                            i -= 1
                        } else {
                            enhancedList.add(i)
                        }
                    }
                    "a" -> { // Add to abilitiesList when selected, otherwise skipped
                        if (abilitySelection.contains(move[1])) {
                            abilitiesList.add(i)
                        } else {
                            add = false
                            i -= 1
                        }
                    }
                    "ae" -> { // Add to abilitiesEnhancedList when selected, otherwise skipped
                        if (abilitySelection.contains(move[1])) {
                            abilitiesEnhancedList.add(i)
                        } else {
                            add = false
                            i -= 1
                        }
                    }
                    "fbb", "gab", "hab", "jab", "reb", "tb", "aeb" -> { // Add to barList
                        barList.add(i)
                    }
                    "e" -> { // Add to enhancedList
                        enhancedList.add(i)
                    }
                    "sk" -> { // Add to krushingBlowsList
                        krushingBlowsList.add(i)
                    }
                    "rk" -> { // Skipped when in moveRemoval, otherwise add to krushingBlowsList
                        if (moveRemoval.contains(move[1])) {
                            add = false
                            i -= 1
                        } else {
                            krushingBlowsList.add(i)
                        }
                    }
                    "rek" -> { // Skipped when in moveRemoval, otherwise add to enhancedListKB
                        if (moveRemoval.contains(move[1])) {
                            add = false
                            i -= 1
                        } else {
                            enhancedListKB.add(i)
                        }
                    }
                    "ek" -> { // Add to enhancedListKB
                        enhancedListKB.add(i)
                    }
                    "ak" -> { // Add to abilitiesListKB when selected, otherwise skipped
                        if (abilitySelection.contains(move[1])) {
                            abilitiesListKB.add(i)
                        } else {
                            add = false
                            i -= 1
                        }
                    }
                    "aek" -> { // Add to abilitiesEnhancedListKB when selected, otherwise skipped
                        if (abilitySelection.contains(move[1])) {
                            abilitiesEnhancedListKB.add(i)
                        } else {
                            add = false
                            i -= 1
                        }
                    }
                    "tbk", "rebk", "fbbk", "gabk", "habk", "jabk", "aebk" -> { // Add to barListKB
                        barListKB.add(i)
                    }
                }

                if (add) {
                    facingRightMoves.add(it)
                    // Example: "e;3;5;" splits into e, 3, 5 and an empty last field, and comes out
                    // as "e;4;6;".
                    val flipMove = move
                    var flipped = ""
                    // The last split field is not copied, so a line ending in ";" keeps that
                    // trailing separator in its mirrored form.
                    for (m in 0 until flipMove.size - 1) {
                        var simpleMove = ""

                        // Each listed code is swapped with its pair; every other field, including
                        // the tag in move[0], is copied unchanged.
                        when (flipMove[m]) {
                            "3" ->
                                simpleMove = "4;"
                            "4" ->
                                simpleMove = "3;"
                            "5" ->
                                simpleMove = "6;"
                            "6" ->
                                simpleMove = "5;"
                            "7" ->
                                simpleMove = "8;"
                            "8" ->
                                simpleMove = "7;"
                            "30" ->
                                simpleMove = "31;"
                            "31" ->
                                simpleMove = "30;"
                            "32" ->
                                simpleMove = "33;"
                            "33" ->
                                simpleMove = "32;"
                            "34" ->
                                simpleMove = "35;"
                            "35" ->
                                simpleMove = "34;"
                            else ->
                                simpleMove = flipMove[m] + ";"
                        }

                        flipped += simpleMove
                    }
                    facingLeftMoves.add(flipped)
                }
                i++
            }
    }

    private fun filterMoves(charName: String, variationPos: Int, language: String) {
        // Filter out the abilities that are chosen
        abilitySelection.clear()
        moveRemoval.clear()
        val combinedAbilitySelection: ArrayList<String> = ArrayList()
        // Variation files are numbered from one, so position 0 of "abc" reads "abc1".
        val variation = "$charName${variationPos + 1}"
        val abilityFile = File(context?.filesDir, "$variation.dat")
        // Load the saved selection from internal storage
        if (abilityFile.exists()) {
            // Only the first line of the saved file is used, as a semicolon-separated list of
            // ability line numbers.
            val fileAsLines = FileInputStream(abilityFile).bufferedReader().use { it.readLines() }
            if (fileAsLines.isNotEmpty()) {
                for (move in fileAsLines[0].split(";")) {
                    combinedAbilitySelection.add(move)
                }
            }
        } else if (variationPos == 0 || variationPos == 1) {
            context?.assets?.open("$language/abilities/$variation.txt")
                ?.bufferedReader()
                ?.forEachLine {
                    combinedAbilitySelection.addAll(it.split(";"))
                }
        }

        // remove drops only the first empty entry, such as the one a trailing ";" leaves.
        combinedAbilitySelection.remove("")

        var i = 0
        context?.assets?.open("$language/abilities/$charName.txt")
            ?.bufferedReader()
            ?.forEachLine {
                // Each selection entry is a one-based line number in the character's ability file,
                // so "3" matches i == 2; every entry must parse as an integer, and a repeated
                // entry adds that line's ids again.
                for (pos in combinedAbilitySelection) {
                    if (i == (pos.toInt() - 1)) {
                        val move = it.split(";")
                        var moveCounter = 0
                        // A negative first value gives the number of moves to remove;
                        // the ability count follows after one more value
                        if (move[0].toInt() < 0) {
                            // Example: "-2;X;Y;1;Z" adds X and Y to moveRemoval, and the extra
                            // step leaves moveCounter at 3, where the count "1" is read.
                            for (value in 0 until (move[0].toInt() * -1)) {
                                moveCounter++
                                moveRemoval.add(move[moveCounter])
                            }
                            moveCounter++
                        }

                        // Without a negative lead, move[0] is the count itself, so "2;A;B" adds A
                        // and B to abilitySelection.
                        for (value in 0 until move[moveCounter].toInt()) {
                            moveCounter++
                            abilitySelection.add(move[moveCounter])
                        }
                    }
                }
                i++
            }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can be called before onCreateView has created the adapter, which the isInitialized
        // check guards against.
        if (isVisibleToUser && this::basicAttacksAdapter.isInitialized) {
            basicAttacksAdapter.notifyDataSetChanged()
        }
    }

}
