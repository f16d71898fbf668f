/*
 * Builds a yes/no exit confirmation dialog; yes sends the task to the background and finishes the
 * host activity, while no only closes the dialog.
 */
package com.branotix.movesformk11.misc

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.branotix.movesformk11.R

class ExitDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment has no activity at the time the dialog is created.
        return activity?.let{
            val builder = AlertDialog.Builder(it)
            builder.setMessage(R.string.exit_app)
                .setPositiveButton(R.string.yes_option) {_, _ ->
                    it.moveTaskToBack(true)
                    it.finish()
                }
                .setNegativeButton(R.string.no_option) {_, _ -> }
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
