/*
 * Builds a plain dialog whose title and message come from the fragment's arguments, keyed
 * "alertdialog.Title" and "alertdialog.Message". The arguments must be set before the dialog is
 * created, and OK only dismisses it.
 */
package com.lorrovo.iarabicsample;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class alertdialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("alertdialog.Title"))
                .setMessage(getArguments().getString("alertdialog.Message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
