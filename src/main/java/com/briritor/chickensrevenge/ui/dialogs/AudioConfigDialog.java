/*
 * Reads the audio flag from the given preferences, treating a missing key as on, and shows the
 * matching enabled or disabled text. The positive button has a null listener, so pressing it only
 * dismisses the dialog.
 */
package com.briritor.chickensrevenge.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.briritor.chickensrevenge.R;

/**
 * Tells whether sound is now on or off; its button closes it.
 */
public class AudioConfigDialog extends AlertDialog {

    public AudioConfigDialog(Activity activity, SharedPreferences preferences) {
        super(activity);
        boolean enabled = preferences.getBoolean("pref_key_audio_enabled", true);
        setMessage(activity.getString(enabled ? R.string.audio_enabled : R.string.audio_disabled));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.audio_dialog_close), (DialogInterface.OnClickListener) null);
    }
}
