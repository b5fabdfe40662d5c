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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

/**
 * Asks whether to see the app tutorial; the listener receives btnOk (yes) or btnNo and the dialog
 * closes either way.
 */
public class DialogAppTutorial extends Dialog {
    private Context mContext;
    private OnDialogClickInterface mOnDialogClickInterface;

    public DialogAppTutorial(@NonNull Context context, OnDialogClickInterface onDialogClickInterface) {
        super(context);
        mContext = context;
        mOnDialogClickInterface = onDialogClickInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; this must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clockvault_dialog_app_tutorial);

        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tutorial swallows Back and ends only through this dialog, so only the two buttons
        // close it.
        setCancelable(false);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtAppTutorialTittle)).setTypeface(tf);
        ((Button) findViewById(R.id.btnOk)).setTypeface(tf);
        ((Button) findViewById(R.id.btnNo)).setTypeface(tf);

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnOk, "");
                dismiss();
            }
        });

        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnNo, "");
                dismiss();
            }
        });
    }
}
