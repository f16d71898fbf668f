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
import java.util.Locale

/**
 * This fragment is responsible for displaying and managing the list of character finishing moves in the app. It loads the moves from a text file based on the selected character and language, maintains lists of different move types (enhanced, finishing bar, brutality bar, brutality), and allows users to toggle the player's facing direction to see how the moves would look from either side.
 */
class CharacterFinishing : Fragment() {

    private val facingRightMoves = ArrayList<String>()
    private val facingLeftMoves = ArrayList<String>()
    private val enhancedList = ArrayList<Int>()
    private val finishingBarList = ArrayList<Int>()
    private val brutalityBarList = ArrayList<Int>()
    private val brutalityList = ArrayList<Int>()

    private lateinit var finishingAdapter: FinishingAdapter // Declare finishingAdapter as a member variable

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mLayoutManager: RecyclerView.LayoutManager
        val rootView: View = inflater.inflate(R.layout.character_list_recycler, container, false)
        // If the title view is missing, the null text becomes the string "null", and a file named
        // from it is looked up.
        val charText: String =
            activity?.findViewById<TextView>(R.id.character_title)?.text.toString()
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity as Context)
        val language = preferences.getString("pref_key_language", "")
        var charTextTrimmed: String?
        var languageSelect = "en"
        // Any other value, including the empty default, falls back to English.
        if (language == "Spanish") {
            languageSelect = "es"
        }
        // For example, "Ab C'd-e" becomes "abcde", giving "en/finishing/f_abcde.txt".
        charTextTrimmed = charText.lowercase(Locale.US).replace("\\s".toRegex(), "")
        charTextTrimmed = charTextTrimmed.replace("'", "")
        charTextTrimmed = charTextTrimmed.replace("-", "")
        getMoves(charTextTrimmed, languageSelect)
        val directionFacing: ImageView? = activity?.findViewById(R.id.player_facing)

        // The icon always shows the opposite of the current facing flag, which is the side a tap
        // switches to.
        if(GlobalValues.facingRight)
        {
            directionFacing?.setImageResource(R.mipmap.player_facing_left);
        }
        else
        {
            directionFacing?.setImageResource(R.mipmap.player_facing_right);
        }

        val rv = rootView.findViewById<RecyclerView>(R.id.character_list)
        mLayoutManager = LinearLayoutManager(activity!!)
        rv.layoutManager = mLayoutManager
        rv.setHasFixedSize(true)
        finishingAdapter = FinishingAdapter(
            facingRightMoves,
            facingLeftMoves,
            finishingBarList,
            brutalityBarList,
            brutalityList,
            enhancedList,
            activity!!
        )
        rv.adapter = finishingAdapter

        // A tap on any row toggles the facing direction; the tapped position is ignored.
        rv.addOnItemTouchListener(RecyclerItemClickListener(context!!, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if(GlobalValues.facingRight)
                {
                    directionFacing?.setImageResource(R.mipmap.player_facing_right);
                    // The rebind runs on the next layout pass, after the flag below has already
                    // flipped.
                    finishingAdapter.notifyDataSetChanged()
                    GlobalValues.facingRight = false
                }
                else
                {
                    directionFacing?.setImageResource(R.mipmap.player_facing_left);
                    finishingAdapter.notifyDataSetChanged()
                    GlobalValues.facingRight = true
                }
            }
        }))
        return rootView
    }

    /**
     * Loads the finishing moves of a character from the assets for the given language and
     * builds the mirrored list used when the player faces left.
     */
    private fun getMoves(charName: String, language: String) {
        facingRightMoves.clear()
        facingLeftMoves.clear()

        // Counts every line, matched or not, so each stored index equals that line's row position
        // in both move lists.
        var index = 0

        // With no context, nothing loads; a missing asset makes open throw.
        context?.assets?.open("$language/finishing/f_$charName.txt")?.bufferedReader()?.forEachLine { line ->

                // Split and get the identifier
                val parsed = line.split(";")
                val identifier = parsed[0]

                // Identifiers outside these four are still listed as moves but are marked in none
                // of the index lists.
                when (identifier) {
                    "fb" -> finishingBarList.add(index)
                    "bb" -> brutalityBarList.add(index)
                    "b" -> brutalityList.add(index)
                    "e" -> enhancedList.add(index)
                }

                // Add original to front-facing list
                facingRightMoves.add(line)

                // All tokens except the last one, with directional inputs mirrored
                val leftTokens = parsed.dropLast(1).map { token ->
                    when (token) {
                        "3" -> "4"; "4" -> "3"; "5" -> "6"; "6" -> "5"
                        "7" -> "8"; "8" -> "7"; "30" -> "31"; "31" -> "30"
                        "32" -> "33"; "33" -> "32"; "34" -> "35"; "35" -> "34"
                        else -> token
                    }
                }

                // Each token is followed by a semicolon
                val leftMoveLine = leftTokens.joinToString("") { "$it;" }
                // Lines are expected to end with ";", so split leaves an empty last token that
                // dropLast removes and joinToString restores. For example, "fb;3;6;" becomes
                // "fb;4;5;".
                facingLeftMoves.add(leftMoveLine)

                index += 1
        }
    }

    /**
     * Refreshes the adapter when the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // This hint can arrive before onCreateView has created the adapter.
            if (::finishingAdapter.isInitialized) {
                finishingAdapter.notifyDataSetChanged()
            }
        }

    }
}
