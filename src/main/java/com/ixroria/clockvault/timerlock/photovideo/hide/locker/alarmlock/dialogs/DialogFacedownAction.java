package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

/**
 * Chooses what turning the phone face down does. "Close the app" stores
 * SHARED_FACEDOWN_ACTION_CLOSE_APP as true; "open another app" reports the tag "OPEN_INTENT", on
 * which the caller opens the app picker and stores the flag from the pick.
 */
public class DialogFacedownAction extends Dialog {
    private Context mContext;
    private OnDialogClickInterface mOnDialogClickInterface;

    public DialogFacedownAction(@NonNull Context context, OnDialogClickInterface onDialogClickInterface) {
        super(context);
        mContext = context;
        mOnDialogClickInterface = onDialogClickInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; this must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clockvault_dialog_facedown_action);

        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtFacedownActionTittle)).setTypeface(tf);
        final RadioButton rbFacedownCloseApp = findViewById(R.id.rbFacedownCloseApp);
        rbFacedownCloseApp.setTypeface(tf);
        RadioButton rbFacedownOpenApp = findViewById(R.id.rbFacedownOpenApp);
        rbFacedownOpenApp.setTypeface(tf);
        ((Button) findViewById(R.id.btnDialogFacedownOK)).setTypeface(tf);

        // Shows the stored choice; a missing value means close the app, as the sensor service
        // reads it.
        if (mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true)) {
            rbFacedownCloseApp.setChecked(true);
        } else {
            rbFacedownOpenApp.setChecked(true);
        }

        findViewById(R.id.btnDialogFacedownOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rbFacedownCloseApp.isChecked()) {
                    mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
                    mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogFacedownOK, "");
                } else {
                    mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogFacedownOK, "OPEN_INTENT");
                }
                dismiss();
            }
        });
    }
}
