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
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

/**
 * Name prompt for a new folder ("") or a rename (the item's current name). OK reports
 * btnDialogFolderOK with the typed text, which may be empty; the caller decides what to do with it.
 */
public class DialogFolderName extends Dialog {
    private Context mContext;
    private OnDialogClickInterface mOnDialogClickInterface;
    private String name;

    public DialogFolderName(@NonNull Context context, OnDialogClickInterface onDialogClickInterface, String name) {
        super(context);
        mContext = context;
        mOnDialogClickInterface = onDialogClickInterface;
        this.name = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; this must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clockvault_dialog_folder_name);

        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtDialogFolderTittle)).setTypeface(tf);
        final EditText etxFolderName = findViewById(R.id.etxFolderName);
        etxFolderName.setTypeface(tf);
        etxFolderName.setText(name);
        // Cursor after the prefilled name.
        etxFolderName.setSelection(etxFolderName.getText().length());
        ((Button) findViewById(R.id.btnDialogFolderOK)).setTypeface(tf);

        findViewById(R.id.btnDialogFolderOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogFolderOK, etxFolderName.getText().toString());
                dismiss();
            }
        });
    }
}
