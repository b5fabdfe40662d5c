/*
 * Provides a dialog with a title line and a message line that callers fill in while it is shown.
 * The layout is inflated in the constructor rather than in onCreate, so txtMessage and txtTittle
 * are ready as soon as the object exists.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

public class ProgressDialog extends Dialog {
    public TextView txtMessage;
    public TextView txtTittle;
    public ProgressDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clockvault_progress_dialog);
        txtMessage = findViewById(R.id.txtDialogPopupMessage);
        txtTittle = findViewById(R.id.txtTittle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    public void setMessage(String message) {
        txtMessage.setText(message);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * This takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence);
     * calls with a String argument land here.
     */
    public void setTitle(String title) {
        String displayText = "";
        // Titles longer than 73 characters are cut to 69 plus "...", so 80 characters become 72;
        // titles of 70 to 73 characters pass whole.
        if (title.length() > 73)
            displayText = title.substring(0, 69) + "...";
        else
            displayText = title;
        txtTittle.setText(displayText);
        txtTittle.setVisibility(View.VISIBLE);
    }

}
