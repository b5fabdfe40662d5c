/*
 * Shows a popup of item actions (rename, move, delete, unhide and, optionally, share) and hands
 * the chosen action back to the caller. onCreate sets up the layout, window background, font and
 * click wiring, so the buttons respond only once the dialog is shown. Each wired button routes its
 * click to this dialog's onClick. onClick passes the button's view id to OnDialogClickInterface
 * and then dismisses the dialog.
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

import androidx.annotation.NonNull;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

public class DialogSettings extends Dialog implements View.OnClickListener {
    /**
     * Called on every button click with no null check, so the constructor must receive a non-null
     * listener.
     */
    private OnDialogClickInterface mOnDialogClickInterface;
    private Context mContext;
    private boolean showShare;

    public DialogSettings(@NonNull Context context, OnDialogClickInterface onDialogClickInterface, boolean showShare) {
        super(context);
        mOnDialogClickInterface = onDialogClickInterface;
        mContext = context;
        this.showShare = showShare;
    }

    @Override
    public void onClick(View v) {
        // The view id tells the caller which action was picked, for example R.id.btnDelete; the
        // text argument is always empty here.
        mOnDialogClickInterface.onDialogItemClick(v.getId(), "");
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; this has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clockvault_dialog_settings);

        try {
            // A transparent window lets the layout's own background show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The font's asset path comes from a string resource and is loaded again each time the
        // dialog is created.
        Typeface text_font = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
        this.findViewById(R.id.btnRename).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnRename)).setTypeface(text_font);
        this.findViewById(R.id.btnMove).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnMove)).setTypeface(text_font);
        this.findViewById(R.id.btnDelete).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnDelete)).setTypeface(text_font);
        this.findViewById(R.id.btnUnhide).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnUnhide)).setTypeface(text_font);
        if (showShare) {
            this.findViewById(R.id.btnShare).setOnClickListener(this);
        } else {
            // GONE also removes the button from the layout's spacing; with no listener attached,
            // share can never be reported in this case.
            this.findViewById(R.id.btnShare).setVisibility(View.GONE);
        }
        ((Button) this.findViewById(R.id.btnShare)).setTypeface(text_font);

    }


}
