/*
 * App-wide mutable settings held in a companion object, shared by all callers and starting from
 * these defaults.
 */
package com.branotix.movesformk11.misc

class GlobalValues {
        // sets default values
        companion object {
            var presetSelection : Int = -1

            var facingRight: Boolean = false

            var selectCharNum: Int = 0

            var welcomeSelectionDone: Boolean = false
        }
    }
