/*
 * Guides a first-run user through tutorial pages 0 to 8 using the back and next arrows.
 * SetCurrentPage moves currentPage by one step and redraws the shared title, description and image
 * views for the new page. Page 6 cannot be passed until SetClockPasswordActivity returns a clock
 * time. That result fills hourTime and minTime and jumps to page 7. Page 7 requires both a
 * security question and an answer. Page 8 saves the question, answer and time to the package-named
 * preferences and shows a dialog. The dialog's callback marks the tutorial as seen and closes the
 * screen.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.TData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.L.SetClockPasswordActivity;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogAppTutorial;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

/**
 * Acts as the listener for both arrows and as the callback for the closing dialog.
 */
public class TutorialActivity extends Activity implements View.OnClickListener, OnDialogClickInterface {
    /**
     * Index of the page on screen, from 0 to 8. It changes only through SetCurrentPage steps and
     * through the direct jump to 7 after the password screen returns.
     */
    private int currentPage = 0;

    /**
     * Clock password parts returned by the password screen. Empty values mean no password has been
     * set yet, which blocks page 6. Both are cleared whenever page 6 is drawn.
     */
    public String hourTime = "";
    public String minTime = "";
    /**
     * Kept so the previous warning toast can be cancelled before a new one is shown, so repeated
     * taps do not queue toasts.
     */
    public Toast mToast;
    public TextView txtTutorialTittle, txtTutorialDescription, txtQuestion, txtAnswer;
    public EditText etxQuestion, etxAnswer;

    public Group groupSecurityQuestion;

    public ImageView imgTutorialImage, imgBack, imgNext;


    @SuppressLint("SetTextI18n")
    private void SetCurrentPage(int state) {
        // Example: on page 6 with both times empty, tapping next opens the password screen with
        // request 12345 and returns without changing the page. The move to page 7 happens later,
        // in onActivityResult.
        if (currentPage == 6 && state == 1) {
            if (hourTime.length() == 0 && minTime.length() == 0) {
                Intent intent = new Intent(this, SetClockPasswordActivity.class);
                intent.putExtra("INTENT_OPEN_SET_CLOCK_PASSWORD_FROM_TUTORIAL", true);
                startActivityForResult(intent, 12345);
                return;
            }
        }
        if (currentPage == 7 && state == 1) {
            // A blank question or answer blocks moving forward from page 7. Moving back from page
            // 7 is not checked.
            if (etxAnswer.getText().toString().length() == 0 || etxQuestion.getText().toString().length() == 0) {
                if (mToast != null) {
                    mToast.cancel();
                }

                mToast = Toast.makeText(this, getString(R.string.tutorial_warning_2), Toast.LENGTH_SHORT);
                mToast.show();
                return;
            }
        }

        if (state == 1) {
            currentPage++;
        } else if (state == 0) {
            currentPage--;
        }

        switch (currentPage) {
            //start
            case 0: {
                // Page 0 hides the back arrow, so currentPage cannot drop below 0. Page 1 shows
                // the arrow again, and later pages leave it as it is.
                imgBack.setVisibility(View.GONE);
                imgTutorialImage.setImageResource(R.drawable.tutorial_0);
                imgTutorialImage.setVisibility(View.VISIBLE);
                txtTutorialTittle.setText(getString(R.string.tutorial_tittle_1));
                txtTutorialDescription.setText(getString(R.string.tutorial_description_1));
                break;
            }
            case 1: {
                imgBack.setVisibility(View.VISIBLE);
                imgTutorialImage.setImageResource(R.drawable.tutorial_1);
                imgTutorialImage.setVisibility(View.VISIBLE);
                txtTutorialTittle.setText(getString(R.string.tutorial_tittle_2));
                txtTutorialDescription.setText(getString(R.string.tutorial_description_2));
                break;
            }

            case 2: {
                imgTutorialImage.setImageResource(R.drawable.tutorial_2);
                imgTutorialImage.setVisibility(View.VISIBLE);
                txtTutorialTittle.setText(getString(R.string.tutorial_tittle_3));
                txtTutorialDescription.setText(getString(R.string.tutorial_description_3));
                break;
            }
            case 3: {
                imgTutorialImage.setImageResource(R.drawable.tutorial_3);
                imgTutorialImage.setVisibility(View.VISIBLE);
                txtTutorialTittle.setText(getString(R.string.tutorial_tittle_4));
                txtTutorialDescription.setText(getString(R.string.tutorial_description_4));
                break;
            }
            case 4: {
                imgTutorialImage.setImageResource(R.drawable.tutorial_4);
                imgTutorialImage.setVisibility(View.VISIBLE);
                txtTutorialTittle.setText(getString(R.string.tutorial_tittle_5));
                txtTutorialDescription.setText(getString(R.string.tutorial_description_5));
                break;
            }
            case 5: {
                imgTutorialImage.setImageResource(R.drawable.tutorial_5);
                imgTutorialImage.setVisibility(View.VISIBLE);
                txtTutorialTittle.setText(getString(R.string.tutorial_tittle_6));
                txtTutorialDescription.setText(getString(R.string.tutorial_description_6));
                break;
            }
            case 6: {
                // Hides the question fields in case the user came back from page 7.
                groupSecurityQuestion.setVisibility(View.GONE);
                imgTutorialImage.setVisibility(View.VISIBLE);
                imgTutorialImage.setImageResource(R.drawable.tutorial_6);
                txtTutorialTittle.setText(getString(R.string.tutorial_tittle_7));
                txtTutorialDescription.setText(getString(R.string.tutorial_description_7));
                // clear security question if something already written
                etxQuestion.setText("");
                etxAnswer.setText("");
                // Clearing the times as well means that returning here from page 7 makes the next
                // tap open the password screen again.
                minTime = "";
                hourTime = "";
                break;
            }
            case 7: {
                groupSecurityQuestion.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image's space in the layout while the
                // question fields are shown.
                imgTutorialImage.setVisibility(View.INVISIBLE);
                txtTutorialTittle.setText(getString(R.string.tutorial_tittle_8));
                txtTutorialDescription.setText(getString(R.string.tutorial_description_8));
                break;
            }

            //end
            case 8: {
                //save to apps shared preferences all entered data
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SHARED_PREF_SECURITY_QUESTION", etxQuestion.getText().toString()).apply();
                // Each value is written through its own editor and apply call into the same
                // preferences file.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", etxAnswer.getText().toString()).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SHARED_PREF_PASSWORD_HOUR", hourTime).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SHARED_PREF_PASSWORD_MIN", minTime).apply();
                // This activity is passed as the dialog's listener, and the screen finishes in
                // onDialogItemClick.
                DialogAppTutorial dialogAppTutorial = new DialogAppTutorial(this, this);
                dialogAppTutorial.show();
                break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A RESULT_OK with both extras present jumps to page 7. A missing extra or any other
            // result code clears both times, so page 6 stays blocked.
            case 12345: {
                if (resultCode == RESULT_OK) {
                    hourTime = data.getStringExtra("SHARED_PREF_PASSWORD_HOUR");
                    minTime = data.getStringExtra("SHARED_PREF_PASSWORD_MIN");

                    if (hourTime != null && minTime != null) {
                        //go to the enter security question section
                        currentPage = 7;
                        groupSecurityQuestion.setVisibility(View.VISIBLE);
                        imgTutorialImage.setVisibility(View.INVISIBLE);
                        txtTutorialTittle.setText(getString(R.string.tutorial_tittle_8));
                        txtTutorialDescription.setText(getString(R.string.tutorial_description_8));
                    } else {
                        minTime = "";
                        hourTime = "";
                    }
                } else {
                    hourTime = "";
                    minTime = "";
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored, so it cannot leave the tutorial; the screen closes through
        // onDialogItemClick.
        return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack: {
                SetCurrentPage(0);
                break;
            }
            case R.id.imgNext: {
                SetCurrentPage(1);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clockvault_activity_tutorial);
        //set font
        Typeface mFontName = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        txtTutorialTittle=findViewById(R.id.txtTutorialTittle);
        txtTutorialTittle.setTypeface(mFontName);
        txtTutorialDescription=findViewById(R.id.txtTutorialDescription);
        txtTutorialDescription.setTypeface(mFontName);
        txtQuestion=findViewById(R.id.txtQuestion);
        txtQuestion.setTypeface(mFontName);
        txtAnswer=findViewById(R.id.txtAnswer);
        txtAnswer.setTypeface(mFontName);

        etxQuestion = findViewById(R.id.etxQuestion);
        etxQuestion.setTypeface(mFontName);
        etxAnswer=findViewById(R.id.etxAnswer);
        etxAnswer.setTypeface(mFontName);

        imgTutorialImage=findViewById(R.id.imgTutorialImage);
        imgBack=findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgNext=findViewById(R.id.imgNext);
        imgNext.setOnClickListener(this);


        groupSecurityQuestion = findViewById(R.id.groupSecurityQuestion);
        // A value of -1 matches neither step, so this draws page 0 while currentPage stays 0.
        SetCurrentPage(-1);
    }

    @Override
    public void onDialogItemClick(int whatDialogClicked, String tag) {

        // Any dialog click marks the tutorial as done and closes this screen. Only the OK button
        // also opens TutorialInfoActivity first.
        if (whatDialogClicked == R.id.btnOk) {
            startActivity(new Intent(this, TutorialInfoActivity.class));
        }
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", false).apply();
        finish();
    }
}
