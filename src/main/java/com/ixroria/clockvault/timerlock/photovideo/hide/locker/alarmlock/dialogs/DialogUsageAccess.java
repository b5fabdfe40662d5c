/*
 * Asks the user, in a yes/no dialog, about usage access for this app and reports the answer to
 * OnDialogClickInterface. onCreate puts the app's name into the title and applies the shared font.
 * It wires two buttons, and each one passes its own id, R.id.btnOk or R.id.btnNo, to the listener
 * before dismissing.
 */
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

public class DialogUsageAccess extends Dialog {
    private Context mContext;
    /**
     * Public, so a caller can replace the listener after construction; it must be non-null by the
     * time a button is tapped.
     */
    public OnDialogClickInterface mOnDialogClickInterface;
    public DialogUsageAccess (@NonNull Context context, OnDialogClickInterface onDialogClickInterface)
    {
        super(context);
        mOnDialogClickInterface = onDialogClickInterface;
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clockvault_dialog_usage_access);

        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back presses and taps outside the window no longer close it, so the dialog ends only
        // through one of the two buttons and the listener always receives an answer.
        setCancelable(false);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
        TextView txtTitle = findViewById(R.id.txtDialogTittle);
        // The format string receives app_name as its argument, so the title names this app.
        txtTitle.setText(mContext.getString(R.string.usage_access_permission, mContext.getString(R.string.app_name)));
        txtTitle.setTypeface(tf);
        ((Button)findViewById(R.id.btnOk)).setTypeface(tf);
        ((Button)findViewById(R.id.btnNo)).setTypeface(tf);

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnOk, "");
                dismiss();
            }
        });

        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {mOnDialogClickInterface.onDialogItemClick(R.id.btnNo, "");
                dismiss();
            }
        });
    }


}
