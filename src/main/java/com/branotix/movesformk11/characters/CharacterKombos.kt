/*
 * Builds a scrollable list of one character's kombo moves for the chosen variation, along with a
 * mirrored copy of each move for the opposite facing side. onCreateView derives a lookup key from
 * the activity's title. It then runs filterMoves, which fills the ability selections and removed
 * moves, and then getMoves, which reads the kombo asset and uses those two sets to decide which
 * lines to keep. The kept lines and per-tag index lists go to KomboAttacksAdapter. Taps on the
 * list toggle the shared GlobalValues.facingRight flag.
 */
package com.branotix.movesformk11.characters

import android.annotation.SuppressLint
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
import java.util.Locale

class CharacterKombos : Fragment() {

    /**
     * Kept asset lines in file order. Every index list below points into this list, and
     * facingLeftMoves always gets exactly one entry per kept line.
     */
    private val facingRightMoves = ArrayList<String>()
    private val facingLeftMoves = ArrayList<String>()
    /**
     * Positions of kept lines grouped by tag, refilled by getMoves. The KB lists hold the
     * positions for the k-suffixed tags.
     */
    private val enhancedList = ArrayList<Int>()
    private val abilitiesList = ArrayList<Int>()
    private val abilitiesEnhancedList = ArrayList<Int>()
    private val barList = ArrayList<Int>()
    /**
     * Ability selection names collected by filterMoves. Lines tagged a, ae, ak or aek are kept
     * only if their second field is in this list.
     */
    private val abilitySelection = ArrayList<String>()

    private val krushingBlowsList = ArrayList<Int>()
    private val enhancedListKB = ArrayList<Int>()
    private val abilitiesListKB = ArrayList<Int>()
    private val abilitiesEnhancedListKB = ArrayList<Int>()
    private val barListKB = ArrayList<Int>()
    /**
     * Move names that the chosen abilities remove. Lines tagged r, re, rek or rk are dropped when
     * their second field is in this list.
     */
    private val moveRemoval = ArrayList<String>()

    private lateinit var komboAttacksAdapter: KomboAttacksAdapter

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment.
        val view = inflater.inflate(R.layout.character_list_recycler, container, false)
        val title = activity?.findViewById<TextView>(R.id.character_title)?.text

        // Lowercases the title and strips whitespace, apostrophes and hyphens, so "Ab Cd-E'f"
        // becomes "abcdef". A missing title view yields the key "null".
        val charName = title.toString().toLowerCase(Locale.US).replace("\\s".toRegex(),"").replace("'", "")
            .replace("-","")

        val variationPosition = arguments?.getInt("variationPosition")
        val language = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_key_language","")
        // Any stored value other than "Spanish", including the empty default, selects "en".
        val languageCode = when (language) {
            "Spanish" -> "es"
            else -> "en"
        }

        // The order matters: getMoves reads abilitySelection and moveRemoval but never fills them,
        // so filterMoves has to run first. The !! throws if no variationPosition argument was
        // passed.
        filterMoves(charName, variationPosition!!, languageCode)
        getMoves(charName)
        val directionFacing = activity?.findViewById<ImageView>(R.id.player_facing)

        // The icon is set to the opposite of the current flag. The tap handler keeps that pairing
        // each time it flips the flag.
        if (GlobalValues.facingRight)
            directionFacing?.setImageResource(R.mipmap.player_facing_left)
        else
            directionFacing?.setImageResource(R.mipmap.player_facing_right)

        val recyclerView: RecyclerView = view.findViewById(R.id.character_list)
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        recyclerView.setHasFixedSize(true)

        komboAttacksAdapter = KomboAttacksAdapter(facingRightMoves, facingLeftMoves, enhancedList,
            abilitiesList,abilitiesEnhancedList, barList,krushingBlowsList, enhancedListKB,abilitiesListKB,
            abilitiesEnhancedListKB,barListKB, activity!!)
        recyclerView.adapter = komboAttacksAdapter

        // A tap on any row toggles the shared flag and asks the adapter to rebind every row. The
        // tapped position is not used.
        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(context!!, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (GlobalValues.facingRight) {
                    directionFacing?.setImageResource(R.mipmap.player_facing_right)
                    komboAttacksAdapter.notifyDataSetChanged()
                    GlobalValues.facingRight = false
                } else {
                    directionFacing?.setImageResource(R.mipmap.player_facing_left)
                    komboAttacksAdapter.notifyDataSetChanged()
                    GlobalValues.facingRight = true
                }
            }
        }))

        return view
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView has created the adapter, and this check avoids
        // touching the uninitialized lateinit property in that case.
        if (isVisibleToUser && ::komboAttacksAdapter.isInitialized) {
            komboAttacksAdapter.notifyDataSetChanged()
        }
    }

    private fun getMoves(charName: String) {

        facingRightMoves.clear()
        facingLeftMoves.clear()
        listOf(enhancedList, abilitiesList, abilitiesEnhancedList, barList, krushingBlowsList, enhancedListKB,
                abilitiesListKB, abilitiesEnhancedListKB, barListKB).forEach { it.clear() }
        // Holds the index the current line will get in facingRightMoves. Dropped lines decrement
        // it so that the increment at the end cancels out. For example, a plain line takes 0, a
        // dropped "a" line leaves the counter at 1, and a following "e" line records 1.
        var counter = 0

        context?.assets?.open("kombos/k_$charName.txt")?.bufferedReader()?.forEachLine {

            val move = it.split(";")

            // The first field is a tag. Untagged lines and unknown tags are always kept, and every
            // tag except "r" records the kept line's position in one list. Any tag that checks
            // move[1] needs at least two fields.
            val include = when (move[0]) {
                "e" -> {
                    enhancedList.add(counter)
                    true
                }
                "a" -> if (abilitySelection.contains(move[1])) {
                    abilitiesList.add(counter)
                    true
                } else {
                    counter--
                    false
                }
                "ae" -> if (abilitySelection.contains(move[1])) {
                    abilitiesEnhancedList.add(counter)
                    true
                } else {
                    counter--
                    false
                }
                "re" -> if (!moveRemoval.contains(move[1])) {
                    enhancedList.add(counter)
                    true
                } else {
                    counter--
                    false
                }
                "r" -> if (moveRemoval.contains(move[1])) {
                    counter--
                    false
                } else {
                    true
                }
                "sk" -> {
                    krushingBlowsList.add(counter)
                    true
                }
                "ek" -> {
                    enhancedListKB.add(counter)
                    true
                }
                "ak" -> if (abilitySelection.contains(move[1])) {
                    abilitiesListKB.add(counter)
                    true
                } else {
                    counter--
                    false
                }
                "aek" -> if (abilitySelection.contains(move[1])) {
                    abilitiesEnhancedListKB.add(counter)
                    true
                } else {
                    counter--
                    false
                }
                "rek" -> if (!moveRemoval.contains(move[1])) {
                    enhancedListKB.add(counter)
                    true
                } else {
                    counter--
                    false
                }
                "rk" -> if (!moveRemoval.contains(move[1])) {
                    krushingBlowsList.add(counter)
                    true
                } else {
                    counter--
                    false
                }
                else -> true
            }

            if (include) {
                facingRightMoves.add(it)
                var flipped = ""

                // Copies every field except the last, swapping the paired codes and adding ";"
                // after each field. For example, "e;3;31;x" becomes "e;4;30;".
                for (i in 0 until move.size-1) {
                    flipped += when (move[i]) {
                        "3"  -> "4;"
                        "4"  -> "3;"
                        "5"  -> "6;"
                        "6"  -> "5;"
                        "7"  -> "8;"
                        "8"  -> "7;"
                        "30" -> "31;"
                        "31" -> "30;"
                        "32" -> "33;"
                        "33" -> "32;"
                        "34" -> "35;"
                        "35" -> "34;"
                        else -> "${move[i]};"
                    }
                }
                facingLeftMoves.add(flipped)
            }

            counter++


        }

    }

    private fun filterMoves(charName: String, variationPosition: Int, languageCode: String) {

        abilitySelection.clear()
        moveRemoval.clear()

        val abilitiesTempList = ArrayList<String>()
        // The saved selection file takes precedence. For example, key "abc" with variationPosition
        // 0 reads "abc1.dat" from app storage.
        val dataFile = File(context?.filesDir, "$charName${variationPosition + 1}.dat")
        if (dataFile.exists()) {
            val lines = dataFile.bufferedReader().use { it.readLines() }
            if (lines.isNotEmpty()) {
                val charSelections = lines[0].split(";")
                for (charAbilitySel in charSelections)
                    abilitiesTempList.add(charAbilitySel)
            }
        } else if (variationPosition == 0 || variationPosition == 1) {
            context?.assets?.open(languageCode + "/abilities/" + charName + (variationPosition + 1) + ".txt")?.
            bufferedReader()?.forEachLine { abilitiesTempList.addAll(it.split(";")) }
        }

        // Removes only the first empty entry, such as one left by a trailing ";". Any remaining
        // blank or non-numeric entry makes toInt throw below.
        abilitiesTempList.remove("")

        var counter = 0

        context?.assets?.open(languageCode + "/abilities/" + charName + ".txt")?.
            bufferedReader()?.forEachLine {

            for (ability in abilitiesTempList) {
                // Ability numbers are 1-based line numbers in the character's ability asset. A
                // duplicate number adds its selections twice.
                if (counter == ability.toInt() - 1) {
                    val fields = it.split(";")
                    var arrayPos = 0
                    // A negative first field is the number of removed moves listed before the selection count.
                    if (fields[0].toInt() < 0) {
                        var removed = 0
                        while (removed < fields[0].toInt() * -1) {
                            arrayPos++
                            moveRemoval.add(fields[arrayPos])
                            removed++
                        }
                        arrayPos++
                    }
                    // The field at arrayPos is the selection count, and that many names follow it.
                    // For example, "-2;m1;m2;3;a;b;c" removes m1 and m2 and selects a, b and c,
                    // while "2;a;b" selects a and b.
                    var arraySel = 0
                    var selected = arrayPos + 1
                    while (arraySel < fields[arrayPos].toInt()) {
                        abilitySelection.add(fields[selected])
                        selected++
                        arraySel++
                    }
                }
            }
            // Counts every asset line, whether or not it matches an ability, so the line number
            // stays aligned with the ability numbers.
            counter++
        }

    }

}
