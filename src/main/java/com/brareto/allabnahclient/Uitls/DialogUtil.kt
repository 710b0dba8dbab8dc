/*
 * Shows a progress or alert dialog and returns it already on screen, so callers keep the returned
 * dialog to dismiss it later.
 */
package com.brareto.allabnahclient.Uitls

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

class DialogUtil {

    companion object {

        /**
         * With cancelable false, the back key does not close the dialog, so the caller has to
         * dismiss the returned instance.
         */
        fun showProgressDialog(context: Context, message: String, cancelable: Boolean): ProgressDialog {
            val progressDialog = ProgressDialog(context)
            progressDialog.setMessage(message)
            progressDialog.setCancelable(cancelable)
            progressDialog.show()
            return progressDialog
        }

        /**
         * One OK button runs the listener; the dialog can't be cancelled by tapping outside.
         */
        fun showAlertDialog(context: Context, message: String, listener: DialogInterface.OnClickListener): AlertDialog {
            // show() builds the dialog, displays it and returns it in one step.
            return AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show()
        }
    }
}
