package com.branotix.movesformk11.characters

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

class CharacterSpecials : Fragment() {

/////////////////////////////////////////////////////////Global Variables
/////////////////////////////////////////////////////////Global Variables

    private val facingRightMoves = arrayListOf<String>()
    private val facingLeftMoves = arrayListOf<String>()
    private val enhancedList = arrayListOf<Int>()
    private val abilitiesList = arrayListOf<Int>()
    private val abilitiesEnhancedList = arrayListOf<Int>()
    private val barList = arrayListOf<Int>()
    private val abilitySelection = arrayListOf<String>()
    private val krushingBlowsList = arrayListOf<Int>()
    private val enhancedListKB = arrayListOf<Int>()
    private val abilitiesListKB = arrayListOf<Int>()
    private val abilitiesEnhancedListKB = arrayListOf<Int>()
    private val barListKB = arrayListOf<Int>()
    private val moveRemoval = arrayListOf<String>()



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val dataView = inflater.inflate(R.layout.character_list_recycler, container, false)

        //Load the facing indicator, contents of the character name text view, variation number
        val directionFacing = activity?.findViewById<ImageView>(R.id.player_facing)
        val textview = activity?.findViewById<TextView>(R.id.character_title)
        val name = textview?.text.toString()
        // If arguments is null, the !! on variationNumber below throws.
        val variationNumber = arguments?.getInt("variationPosition")

        //reformat the name all lowercase, remove spaces, single quotes and hyphens
        var charName = name.toLowerCase(Locale.US)
        // All whitespace, apostrophes and hyphens are dropped after lowercasing, so "Ab Cd-E'f"
        // becomes "abcdef".
        charName = charName.replace("\\s".toRegex(), "")
        charName = charName.replace("'", "")
        charName = charName.replace("-", "")

        //////// convert to supported language. If language is set to a language the resources
        //////  don't support, just load the defaults
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
        val language = sharedPref.getString("pref_key_language", "") ?: ""
        // Only "Spanish" maps to "es". Any other value, including an unset preference, maps to
        // "en".
        val languageCode: String = if (language == "Spanish") {
            "es"
        } else {
            "en"
        }

        // filterMoves has to run first, because getMoves reads the abilitySelection and
        // moveRemoval lists that it fills.
        filterMoves(charName, variationNumber!!,languageCode)
        this.getMoves(charName)

        // The icon always shows the opposite of GlobalValues.facingRight. The tap handler keeps
        // the same pairing.
        if (GlobalValues.facingRight) {
            directionFacing?.setImageResource(R.mipmap.player_facing_left)
        } else {
            directionFacing?.setImageResource(R.mipmap.player_facing_right)
        }

        val characterList = dataView.findViewById<RecyclerView>(R.id.character_list)
        characterList.layoutManager = LinearLayoutManager(activity!!)
        //if I know changes in content of the recycler view cant change the layout size
        //of the RecyclerView
        characterList.setHasFixedSize(true)

        specialAttacksAdapter = SpecialAttacksAdapter(facingRightMoves, facingLeftMoves, abilitiesList,
            barList, enhancedList, abilitiesEnhancedList, krushingBlowsList, enhancedListKB,
            abilitiesListKB, abilitiesEnhancedListKB, barListKB,activity!!)
        characterList.adapter = specialAttacksAdapter

        characterList.addOnItemTouchListener(RecyclerItemClickListener(
            context!!, object : RecyclerItemClickListener.OnItemClickListener {
             // A tap on any row flips the direction. The position is not used.
             override fun onItemClick(view: View, position: Int) {

                //flip the facing direction and its indicator icon, then redraw the moves
                if (GlobalValues.facingRight) {
                    directionFacing?.setImageResource(R.mipmap.player_facing_right)
                    // The rebind happens on the next layout pass, after the flag below has been
                    // set, so the rows draw in the new direction.
                    specialAttacksAdapter.notifyDataSetChanged()
                    GlobalValues.facingRight = false
                } else {
                    directionFacing?.setImageResource(R.mipmap.player_facing_left)
                    specialAttacksAdapter.notifyDataSetChanged()
                    GlobalValues.facingRight = true
                }
            }
        }))


        return dataView
    }

    private fun getMoves(charName:String){

        facingRightMoves.clear()
        facingLeftMoves.clear()
        listOf(enhancedList, abilitiesList, abilitiesEnhancedList, barList, krushingBlowsList, enhancedListKB,
            abilitiesListKB, abilitiesEnhancedListKB, barListKB).forEach { it.clear() }

        // counter is the index the current line will take in facingRightMoves. A skipped line does
        // --counter, and the ++counter at the end cancels it, so skipped lines use no index. For
        // example, with the lines "x", "a;foo" (foo not selected) and "e;…", the "e" move is
        // recorded at index 1.
        var counter=0

        context?.assets?.open("specials/s_$charName.txt")?.apply {
            this.reader().forEachLine {
                val move = it.split(";")
                var add = true
                // A line whose first token matches no tag is always kept and goes in no index
                // list.
                when (move[0]) {
                    "r" -> { //remove a move as an ability is associated to it but it is not added
                        if(moveRemoval.contains(move[1])){
                            add = false
                            --counter
                        }
                    }
                    "a" -> { //add the following move if the selected ability exists
                        if(abilitySelection.contains(move[1])){
                            abilitiesList += counter
                        } else{
                            add = false
                            --counter
                        }
                    }
                    "e" -> { //enhanced version of the move
                        enhancedList += counter
                    }
                    "re"-> {//an enhanced version of r
                        if(moveRemoval.contains(move[1])){
                            add = false
                            --counter
                        } else {
                            enhancedList += counter
                        }
                    }
                    "ae" ->{//enhanced version of an ability if present
                        if(abilitySelection.contains(move[1])){
                            abilitiesEnhancedList += counter
                        }else{
                            add = false
                            --counter
                        }
                    }
                    "ae2" ->{//requires 2 abilities active to be enhanced
                        if(abilitySelection.contains(move[1]) &&
                            abilitySelection.contains(move[2])){
                            abilitiesEnhancedList += counter
                        }else{
                            add = false
                            --counter
                        }
                    }
                    "fb" ->{//fatal blow move
                        barList += counter
                    }
                    "rk"-> { //remove a krushing blow move as an ability is associated to it
                        // but it is not added
                        if(moveRemoval.contains(move[1])){
                            add = false
                            --counter
                        } else{
                            krushingBlowsList += counter
                        }
                    }
                    "sk" ->{//krushing blow version of the move
                        krushingBlowsList += counter
                    }
                    "ak" -> { //krushing blow animation for an ability
                        if(abilitySelection.contains(move[1])){
                            abilitiesListKB += counter
                        }else{
                            add = false
                            --counter
                        }
                    }
                    "ek" ->{//enhanced krushing blow
                        enhancedListKB += counter
                    }
                    "aek"->{//enhanced krushing blow for an ability
                        if(abilitySelection.contains(move[1])){
                            abilitiesEnhancedListKB += counter
                        }else{
                            add = false
                            --counter
                        }
                    }
                    "rek"-> {//a change to an enhanced krushing blow from remove list
                        if(moveRemoval.contains(move[1])){
                            add = false
                            --counter
                        } else{
                            enhancedListKB += counter
                        }
                    }
                    "ae2k" ->{//enhanced krushing blow requires 2 abilities
                        if(abilitySelection.contains(move[1]) &&
                            abilitySelection.contains(move[2])){
                            abilitiesEnhancedListKB += counter
                        }else{
                            add = false
                            --counter
                        }
                    }

                }
                if (add){
                    facingRightMoves.add(it)
                    var flipMove = ""
                    // The last split piece is never copied. For a line ending in ";" this is the
                    // empty piece after it, so the flipped line keeps the same trailing ";" form.
                    for(i in 0 until move.size-1){
                        // Only whole tokens equal to these numbers are swapped in pairs (3/4, 5/6,
                        // 7/8, 30/31, 32/33, 34/35). Tags and names pass through unchanged unless
                        // they equal one of these numbers.
                        val token = when(move[i]){
                            "3" -> "4"
                            "4" -> "3"
                            "5" -> "6"
                            "6" -> "5"
                            "7" -> "8"
                            "8" -> "7"
                            "30" -> "31"
                            "31" -> "30"
                            "32" -> "33"
                            "33" -> "32"
                            "34" -> "35"
                            "35" -> "34"
                            else-> move[i]
                        }
                        flipMove += "$token;"
                    }
                    facingLeftMoves.add(flipMove)
                }
                ++counter
            }

        }
    }

    /**
     * this filters out unwated attacks from the attacks list based on user selection
     * the list is a file on disk if it exists, otherwise it is a file in assets
     */
    private fun filterMoves(name : String, variationNumber : Int,languageCode : String){
        abilitySelection.clear()
        moveRemoval.clear()
            // A saved selection file holds one line of semicolon-separated line numbers. Only its
            // first line is read.
            val abilityFile = File(context?.filesDir, name + (variationNumber+1) + ".dat")

            val selected = ArrayList<String>()
            if (abilityFile.exists()) {
                val lines = abilityFile.readLines()
                if (lines.isNotEmpty()) {
                    val selectedStr = lines[0]
                    val splitStr = selectedStr.split(";")
                    for (split in splitStr) {
                        selected.add(split)
                    }
                }
            } else {
                // Without a saved file, only variations 0 and 1 fall back to asset defaults. Any
                // other variation leaves nothing selected.
                when (variationNumber) {
                    0 -> {//main variation number aka variation 1
                        context?.assets?.open(languageCode + "/abilities/" +
                                name +(variationNumber+1)+".txt")?.apply {
                            this.reader().forEachLine {
                                val values =it.split(";")
                                for(str in values){
                                    selected.add(str)
                                }
                            }
                        }
                    }
                    1 -> {//first custom variation number aka variation 2
                        context?.assets?.open(languageCode + "/abilities/" +
                                name +(variationNumber+1)+".txt")?.apply {
                            this.reader().forEachLine {
                                val values =it.split(";")
                                for(str in values){
                                    selected.add(str)
                                }
                            }
                        }
                    }
                }
            }
            // Only the first empty entry is removed, such as the one left by a trailing ";".
            selected.remove("")

        val filename = "$languageCode/abilities/$name.txt"

        var lineNumber = 0
        context?.assets?.open(filename)?.apply {
                this.reader().forEachLine {
                    for(value in selected){
                        // Selected entries are 1-based line numbers, so "2" matches the second
                        // line (lineNumber 1). A non-numeric entry makes toInt throw.
                        if (lineNumber == value.toInt()-1){
                            val fields = it.split(";")
                            var i = 1 //start after the entry holding the number of attacks
                            var j = 0
                            //a negative first entry is the number of moves to remove
                            if(fields[0].toInt()<0) {
                                // The line format is an optional negative count of move names to
                                // remove, then a count of abilities, then the ability names. For
                                // "-2;m1;m2;3;a;b;c", m1 and m2 go to moveRemoval, j ends at 3, i
                                // becomes 4, fields[3] = 3, and a, b and c are added.
                                while(j < fields[0].toInt()*-1){
                                    ++j
                                    moveRemoval.add(fields[j])
                                }
                                // This steps past the negative count entry, so i lands one past
                                // the ability count.
                                ++j
                            }
                            i += j
                            j=0
                            val count = fields[i-1].toInt() //number of following attacks
                            while (j < count){
                                abilitySelection.add(fields[i])
                                ++j
                                ++i
                            }
                        }
                    }
                ++lineNumber
                }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser) {
            // setUserVisibleHint can be called before onCreateView has created the adapter.
            // Otherwise it refreshes the rows so they show the current facing direction.
            if(this::specialAttacksAdapter.isInitialized) {
                specialAttacksAdapter.notifyDataSetChanged()
            }
        }
    }

    lateinit var specialAttacksAdapter: SpecialAttacksAdapter

}
