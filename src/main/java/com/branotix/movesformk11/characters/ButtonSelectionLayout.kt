/*
 * Builds a fixed-order table of image resource IDs when the object is constructed, so the rest of
 * the app can look up move notation images by index. The init block reads the chosen console from
 * the default shared preferences. getUserSelectedMoves then turns that console, plus an optional
 * saved button-order file in app-private storage, into sixteen button images: eight plain and
 * eight with a trailing comma. init places those sixteen between fixed direction, special and
 * system images, giving an array of 38 entries whose slot positions do not depend on the console.
 * Preferences and the file are read only here, so a changed setting needs a new instance to take
 * effect.
 */
package com.branotix.movesformk11.characters

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.branotix.movesformk11.R

import java.io.File

/* Class ButtonSelectionLayout maps the selected console and the saved button layout to image resources and stores those as an instance variable

*/

class ButtonSelectionLayout(activity: Context) {



    // Resource ID's for the images used to display moves
    var icons: IntArray

    /*
    * Initializes the instance variable icons with the ID's for images of buttons in the selected layout.

    Icons are ordered as:

    1 blank icon

    4 direction icons:
    Up, Down, Left, Right

    4 diagonal direction icons:
    Left up, Right up, Left down, Right down

    8 icons defined by the player (entries 0 - 7 of the user selection)

    3 special icons:
    Plus, Hold, Or

    8 icons defined by the player with a comma (entries 8 - 15 of the user selection)

    8 direction icons with a comma:
    Up, down, left, right, left up, right up, left down, right down.

    2 system icons:
    rapidly, comma divider

    * Returns: Nothing
    */
    init {
        // The preferences are read once, in the constructor, through the Context passed in; later
        // changes are not seen by this instance.
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)

        // A missing key returns the default "", so the `!!` does not throw for an unset
        // preference. An empty string matches none of the named consoles in getUserSelectedMoves
        // and falls through to its arcade branch.
        val konsole: String = prefs.getString("pref_key_konsole", "")!!

        // This call must run before the array literal below, which reads its entries by position.
        // It returns 16 IDs: the plain button images at 0-7 and their comma versions at 8-15,
        // paired by index.
        val userSelectedIcons = getUserSelectedMoves(konsole, activity)

        // The resulting layout is: 0 blank, 1-4 directions, 5-8 diagonals, 9-16 user buttons,
        // 17-19 plus/hold/or, 20-27 user buttons with a comma, 28-31 directions with a comma,
        // 32-35 diagonals with a comma, 36 rapidly, 37 comma divider. User slot k lands at icons[9
        // + k] and its comma version at icons[20 + k]. For example, k = 2 gives icons[11] and
        // icons[22]. Inserting or removing an entry shifts every later index that callers rely on.
        icons = intArrayOf(
            R.mipmap.blank, //Empty space

            //Four Button Moves
            R.mipmap.up,
            R.mipmap.down,
            R.mipmap.left,
            R.mipmap.right,

            //Diagonal Moves
            R.mipmap.left_up,
            R.mipmap.right_up,
            R.mipmap.left_down,
            R.mipmap.right_down,

            //User choice of Icons
            userSelectedIcons[0],
            userSelectedIcons[1],
            userSelectedIcons[2],
            userSelectedIcons[3],
            userSelectedIcons[4],
            userSelectedIcons[5],
            userSelectedIcons[6],
            userSelectedIcons[7],

            //Special Icons
            R.mipmap.plus, //Plus
            R.mipmap.hold, //Hold
            R.mipmap.or,  //Or

            //User choice of Icons with comma
            userSelectedIcons[8],
            userSelectedIcons[9],
            userSelectedIcons[10],
            userSelectedIcons[11],
            userSelectedIcons[12],
            userSelectedIcons[13],
            userSelectedIcons[14],
            userSelectedIcons[15],

            //Four Button Moves with comma
            R.mipmap.up_comma,
            R.mipmap.down_comma,
            R.mipmap.left_comma,
            R.mipmap.right_comma,

            //Diagonal Moves with comma
            R.mipmap.left_up_comma,
            R.mipmap.right_up_comma,
            R.mipmap.left_down_comma,
            R.mipmap.right_down_comma,

            R.mipmap.rapidly, // Rapidly
            R.mipmap.comma,  //  Comma divider

            )
    }



    /* getUserSelectedMoves reads the user's button order from "buttonLayoutFile.dat" (or uses the default order if it doesn't exist) and returns the image resources for the given console; unknown consoles use the arcade stick images

    * Parameters: String konsole; Context activity
    * Returns: IntArray
    */
    private fun getUserSelectedMoves(konsole: String, activity: Context): IntArray {

        // The array starts as all zeros. Any slot the file never writes stays 0 instead of holding
        // an image ID. That happens when the file has fewer than eight lines or a line holds a
        // value other than 0-7.
        val returnedUserSelection = IntArray(16)
        // The file sits in the app's private files directory. Only its existence is checked, so an
        // existing but empty file leaves all sixteen slots at 0 instead of using the defaults.
        val imageLayoutFile = File(activity.filesDir, "buttonLayoutFile.dat")

        // i counts the lines read, not the values matched. Line n of the file therefore always
        // sets slot n, and its comma slot n + 8.
        var i = 0  // index into returnedUserSelection; the comma variant of each button is stored at i + 8

        // The console string is compared exactly and with case. Any value other than the three
        // named ones, including "", uses the arcade images.
        when (konsole) {
            "XBOX" ->
                if (imageLayoutFile.exists()) {
                    // useLines closes the reader once the lambda finishes. Each line holds one
                    // button code, and the line's position decides which slot it fills. For
                    // example, a file starting "3", "0" puts xboxone_b and xboxone_b_comma in
                    // slots 0 and 8, then xboxone_x and xboxone_x_comma in slots 1 and 9.
                    imageLayoutFile.useLines { lines ->
                        lines.forEach {
                            // toInt throws NumberFormatException on a blank or non-numeric line,
                            // and the exception leaves this method and the constructor. A number
                            // outside 0-7 matches no branch, so nothing is written for that line.
                            // Each write targets i + 8, so a code in 0-7 is only written while i
                            // is below 8.
                            when (it.toInt()) {
                                0 -> {
                                    returnedUserSelection[i] = R.mipmap.xboxone_x; returnedUserSelection[i + 8] = R.mipmap.xboxone_x_comma
                                }
                                1 -> {
                                    returnedUserSelection[i] = R.mipmap.xboxone_y; returnedUserSelection[i + 8] = R.mipmap.xboxone_y_comma
                                }
                                2 -> {
                                    returnedUserSelection[i] = R.mipmap.xboxone_a; returnedUserSelection[i + 8] = R.mipmap.xboxone_a_comma
                                }
                                3 -> {
                                    returnedUserSelection[i] = R.mipmap.xboxone_b; returnedUserSelection[i + 8] = R.mipmap.xboxone_b_comma
                                }
                                4 -> {
                                    returnedUserSelection[i] = R.mipmap.lb; returnedUserSelection[i + 8] = R.mipmap.lb_comma
                                }
                                5 -> {
                                    returnedUserSelection[i] = R.mipmap.rb; returnedUserSelection[i + 8] = R.mipmap.rb_comma
                                }
                                6 -> {
                                    returnedUserSelection[i] = R.mipmap.lt; returnedUserSelection[i + 8] = R.mipmap.lt_comma
                                }
                                7 -> {
                                    returnedUserSelection[i] = R.mipmap.rt; returnedUserSelection[i + 8] = R.mipmap.rt_comma
                                }
                            }
                            // i advances even when no branch matched. This keeps later lines
                            // aligned with their slots.
                            i++
                        }
                    }
                } else {   //XBOX base model
                    // The defaults list the images in code order 0-7. A missing file therefore
                    // gives the same result as a file containing 0 through 7 in order.
                    returnedUserSelection[0] = R.mipmap.xboxone_x
                    returnedUserSelection[1] = R.mipmap.xboxone_y
                    returnedUserSelection[2] = R.mipmap.xboxone_a
                    returnedUserSelection[3] = R.mipmap.xboxone_b
                    returnedUserSelection[4] = R.mipmap.lb
                    returnedUserSelection[5] = R.mipmap.rb
                    returnedUserSelection[6] = R.mipmap.lt
                    returnedUserSelection[7] = R.mipmap.rt
                    // The comma versions follow in the same order, eight places after their plain
                    // images.
                    returnedUserSelection[8] = R.mipmap.xboxone_x_comma
                    returnedUserSelection[9] = R.mipmap.xboxone_y_comma
                    returnedUserSelection[10] = R.mipmap.xboxone_a_comma
                    returnedUserSelection[11] = R.mipmap.xboxone_b_comma
                    returnedUserSelection[12] = R.mipmap.lb_comma
                    returnedUserSelection[13] = R.mipmap.rb_comma
                    returnedUserSelection[14] = R.mipmap.lt_comma
                    returnedUserSelection[15] = R.mipmap.rt_comma
                }
            "Nintendo Switch" ->
                if (imageLayoutFile.exists()) {
                    // This uses the same line-to-slot scheme as the XBOX branch, and only the
                    // images differ. A saved order file applies to whichever console is selected,
                    // because the file stores codes, not images.
                    imageLayoutFile.useLines { lines ->
                        lines.forEach {
                            // Code 0 maps to nin_y here but to xboxone_x in the XBOX branch. The
                            // same code can show a differently named button depending on the
                            // console.
                            when (it.toInt()) {
                                0 -> {
                                    returnedUserSelection[i] = R.mipmap.nin_y; returnedUserSelection[i + 8] = R.mipmap.nin_y_comma
                                }
                                1 -> {
                                    returnedUserSelection[i] = R.mipmap.nin_x; returnedUserSelection[i + 8] = R.mipmap.nin_x_comma
                                }
                                2 -> {
                                    returnedUserSelection[i] = R.mipmap.nin_b; returnedUserSelection[i + 8] = R.mipmap.nin_b_comma
                                }
                                3 -> {
                                    returnedUserSelection[i] = R.mipmap.nin_a; returnedUserSelection[i + 8] = R.mipmap.nin_a_comma
                                }
                                4 -> {
                                    returnedUserSelection[i] = R.mipmap.nin_l; returnedUserSelection[i + 8] = R.mipmap.nin_l_comma
                                }
                                5 -> {
                                    returnedUserSelection[i] = R.mipmap.nin_r; returnedUserSelection[i + 8] = R.mipmap.nin_r_comma
                                }
                                6 -> {
                                    returnedUserSelection[i] = R.mipmap.nin_zl; returnedUserSelection[i + 8] = R.mipmap.nin_zl_comma
                                }
                                7 -> {
                                    returnedUserSelection[i] = R.mipmap.nin_zr; returnedUserSelection[i + 8] = R.mipmap.nin_zr_comma
                                }
                            }
                            // This counter matches the XBOX branch: one increment per line,
                            // matched or not.
                            i++
                        }
                    }
                } else {   //Nintendo Switch base model
                    // These defaults are in code order 0-7, so a missing file equals a file
                    // listing 0 through 7.
                    returnedUserSelection[0] = R.mipmap.nin_y
                    returnedUserSelection[1] = R.mipmap.nin_x
                    returnedUserSelection[2] = R.mipmap.nin_b
                    returnedUserSelection[3] = R.mipmap.nin_a
                    returnedUserSelection[4] = R.mipmap.nin_l
                    returnedUserSelection[5] = R.mipmap.nin_r
                    returnedUserSelection[6] = R.mipmap.nin_zl
                    returnedUserSelection[7] = R.mipmap.nin_zr
                    returnedUserSelection[8] = R.mipmap.nin_y_comma
                    returnedUserSelection[9] = R.mipmap.nin_x_comma
                    returnedUserSelection[10] = R.mipmap.nin_b_comma
                    returnedUserSelection[11] = R.mipmap.nin_a_comma
                    returnedUserSelection[12] = R.mipmap.nin_l_comma
                    returnedUserSelection[13] = R.mipmap.nin_r_comma
                    returnedUserSelection[14] = R.mipmap.nin_zl_comma
                    returnedUserSelection[15] = R.mipmap.nin_zr_comma
                }
            "Playstation" ->
                if (imageLayoutFile.exists()) {
                    // Same parsing and slot rules as the other branches, using the PS4-named
                    // images.
                    imageLayoutFile.useLines { lines ->
                        lines.forEach {
                            // A non-numeric line throws here as well, and codes outside 0-7 leave
                            // the slot at 0.
                            when (it.toInt()) {
                                0 -> {
                                    returnedUserSelection[i] = R.mipmap.ps4_s; returnedUserSelection[i + 8] = R.mipmap.ps4_s_comma
                                }
                                1 -> {
                                    returnedUserSelection[i] = R.mipmap.ps4_t; returnedUserSelection[i + 8] = R.mipmap.ps4_t_comma
                                }
                                2 -> {
                                    returnedUserSelection[i] = R.mipmap.ps4_x; returnedUserSelection[i + 8] = R.mipmap.ps4_x_comma
                                }
                                3 -> {
                                    returnedUserSelection[i] = R.mipmap.ps4_o; returnedUserSelection[i + 8] = R.mipmap.ps4_o_comma
                                }
                                4 -> {
                                    returnedUserSelection[i] = R.mipmap.l1; returnedUserSelection[i + 8] = R.mipmap.l1_comma
                                }
                                5 -> {
                                    returnedUserSelection[i] = R.mipmap.r1; returnedUserSelection[i + 8] = R.mipmap.r1_comma
                                }
                                6 -> {
                                    returnedUserSelection[i] = R.mipmap.l2; returnedUserSelection[i + 8] = R.mipmap.l2_comma
                                }
                                7 -> {
                                    returnedUserSelection[i] = R.mipmap.r2; returnedUserSelection[i + 8] = R.mipmap.r2_comma
                                }
                            }
                            // This keeps line n tied to slot n, even for unmatched codes.
                            i++
                        }
                    }
                } else {  //PS4 base model
                    // These are the default images in code order, used when no order file exists.
                    returnedUserSelection[0] = R.mipmap.ps4_s
                    returnedUserSelection[1] = R.mipmap.ps4_t
                    returnedUserSelection[2] = R.mipmap.ps4_x
                    returnedUserSelection[3] = R.mipmap.ps4_o
                    returnedUserSelection[4] = R.mipmap.l1
                    returnedUserSelection[5] = R.mipmap.r1
                    returnedUserSelection[6] = R.mipmap.l2
                    returnedUserSelection[7] = R.mipmap.r2
                    returnedUserSelection[8] = R.mipmap.ps4_s_comma
                    returnedUserSelection[9] = R.mipmap.ps4_t_comma
                    returnedUserSelection[10] = R.mipmap.ps4_x_comma
                    returnedUserSelection[11] = R.mipmap.ps4_o_comma
                    returnedUserSelection[12] = R.mipmap.l1_comma
                    returnedUserSelection[13] = R.mipmap.r1_comma
                    returnedUserSelection[14] = R.mipmap.l2_comma
                    returnedUserSelection[15] = R.mipmap.r2_comma
                }
            else ->
                if (imageLayoutFile.exists()) {
                    // This branch handles every console string not matched above, with the same
                    // per-line rules.
                    imageLayoutFile.useLines { lines ->
                        lines.forEach {
                            // Codes 0-7 select the arcade_1 to arcade_4, arcade_thr, arcade_int,
                            // arcade_fs and arcade_mb images in that order.
                            when (it.toInt()) {
                                0 -> {
                                    returnedUserSelection[i] = R.mipmap.arcade_1; returnedUserSelection[i + 8] = R.mipmap.arcade_1_comma
                                }
                                1 -> {
                                    returnedUserSelection[i] = R.mipmap.arcade_2; returnedUserSelection[i + 8] = R.mipmap.arcade_2_comma
                                }
                                2 -> {
                                    returnedUserSelection[i] = R.mipmap.arcade_3; returnedUserSelection[i + 8] = R.mipmap.arcade_3_comma
                                }
                                3 -> {
                                    returnedUserSelection[i] = R.mipmap.arcade_4; returnedUserSelection[i + 8] = R.mipmap.arcade_4_comma
                                }
                                4 -> {
                                    returnedUserSelection[i] = R.mipmap.arcade_thr; returnedUserSelection[i + 8] = R.mipmap.arcade_thr_comma
                                }
                                5 -> {
                                    returnedUserSelection[i] = R.mipmap.arcade_int; returnedUserSelection[i + 8] = R.mipmap.arcade_int_comma
                                }
                                6 -> {
                                    returnedUserSelection[i] = R.mipmap.arcade_fs; returnedUserSelection[i + 8] = R.mipmap.arcade_fs_comma
                                }
                                7 -> {
                                    returnedUserSelection[i] = R.mipmap.arcade_mb; returnedUserSelection[i + 8] = R.mipmap.arcade_mb_comma
                                }
                            }
                            // This increment follows the same rule as the other branches.
                            i++
                        }
                    }
                } else {  //Arcade base model
                    // These are the arcade defaults in code order, used when the file is absent.
                    returnedUserSelection[0] = R.mipmap.arcade_1
                    returnedUserSelection[1] = R.mipmap.arcade_2
                    returnedUserSelection[2] = R.mipmap.arcade_3
                    returnedUserSelection[3] = R.mipmap.arcade_4
                    returnedUserSelection[4] = R.mipmap.arcade_thr
                    returnedUserSelection[5] = R.mipmap.arcade_int
                    returnedUserSelection[6] = R.mipmap.arcade_fs
                    returnedUserSelection[7] = R.mipmap.arcade_mb
                    returnedUserSelection[8] = R.mipmap.arcade_1_comma
                    returnedUserSelection[9] = R.mipmap.arcade_2_comma
                    returnedUserSelection[10] = R.mipmap.arcade_3_comma
                    returnedUserSelection[11] = R.mipmap.arcade_4_comma
                    returnedUserSelection[12] = R.mipmap.arcade_thr_comma
                    returnedUserSelection[13] = R.mipmap.arcade_int_comma
                    returnedUserSelection[14] = R.mipmap.arcade_fs_comma
                    returnedUserSelection[15] = R.mipmap.arcade_mb_comma
                }
        }
        // The caller indexes this result at 0-15 without checking it. Slots the file left unset
        // come back as 0.
        return returnedUserSelection
    }

}
