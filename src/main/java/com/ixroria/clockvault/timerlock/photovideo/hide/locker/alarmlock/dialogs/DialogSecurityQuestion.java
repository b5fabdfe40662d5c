package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

/**
 * Security question. In set mode the question and answer are edited and saved under the same
 * preference keys as the tutorial, as typed. In check mode the saved question is shown and only an
 * answer equal to the saved one reports btnUpdate; an empty or wrong answer shows a toast and
 * reports nothing.
 */
public class DialogSecurityQuestion extends Dialog {
    private Context mContext;
    private OnDialogClickInterface mOnDialogClickInterface;
    private boolean setMode;

    public DialogSecurityQuestion(@NonNull Context context, boolean setMode, OnDialogClickInterface onDialogClickInterface) {
        super(context);
        mContext = context;
        this.setMode = setMode;
        mOnDialogClickInterface = onDialogClickInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; this must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clockvault_dialog_security_question);

        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The context may be a Service (the pattern overlay), so preferences and strings are read
        // through it rather than an activity.
        final SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtSecurityQuestionTittle)).setTypeface(tf);
        TextView txtQuestion = findViewById(R.id.txtQuestion);
        txtQuestion.setTypeface(tf);
        ((TextView) findViewById(R.id.txtAnswer)).setTypeface(tf);
        final EditText etxQuestion = findViewById(R.id.etxQuestion);
        etxQuestion.setTypeface(tf);
        final EditText etxAnswer = findViewById(R.id.etxAnswer);
        etxAnswer.setTypeface(tf);
        Button btnUpdate = findViewById(R.id.btnUpdate);
        btnUpdate.setTypeface(tf);

        if (setMode) {
            // txtQuestion stays a label; the saved values are prefilled for editing.
            etxQuestion.setText(prefs.getString("SHARED_PREF_SECURITY_QUESTION", ""));
            etxAnswer.setText(prefs.getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", ""));
            btnUpdate.setText(mContext.getString(R.string.save));
        } else {
            // The saved question replaces the label, and the question field is not needed.
            txtQuestion.setText(prefs.getString("SHARED_PREF_SECURITY_QUESTION", ""));
            etxQuestion.setVisibility(View.GONE);
            btnUpdate.setText(mContext.getString(R.string.ok));
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = etxAnswer.getText().toString();
                if (setMode) {
                    // Both are needed, as on the tutorial's question page.
                    if (etxQuestion.getText().toString().length() == 0 || answer.length() == 0) {
                        Toast.makeText(mContext, mContext.getString(R.string.tutorial_warning_2), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    prefs.edit().putString("SHARED_PREF_SECURITY_QUESTION", etxQuestion.getText().toString()).apply();
                    prefs.edit().putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", answer).apply();
                    Toast.makeText(mContext, mContext.getString(R.string.security_question_saved), Toast.LENGTH_SHORT).show();
                } else {
                    if (answer.length() == 0) {
                        Toast.makeText(mContext, mContext.getString(R.string.enter_answer), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Compared exactly as the tutorial stored it.
                    if (!answer.equals(prefs.getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", ""))) {
                        Toast.makeText(mContext, mContext.getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                mOnDialogClickInterface.onDialogItemClick(R.id.btnUpdate, "");
                dismiss();
            }
        });
    }
}
