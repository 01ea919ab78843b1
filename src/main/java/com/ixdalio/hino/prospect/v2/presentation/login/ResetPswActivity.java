/*
 * Password-reset screen that hosts a ResetPswPresenter and acts as its ResetPswView. The reset
 * button sends the typed email address to the presenter. On success the presenter calls
 * showConfirmDialog, whose OK button closes the screen. Back, the back-to-login text and the logo
 * all finish the screen with a slide-down exit. start opens the screen with the matching slide-up.
 * The presenter is created after every view lookup.
 */
package com.ixdalio.hino.prospect.v2.presentation.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevik.utils.UiUtils;
import com.jalrevik.utils.androidutils.dialogs.AlertDialog;
import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;

public class ResetPswActivity extends HinoProspectAppCompatActivity implements ResetPswView {

    private static final String TAG = ResetPswActivity.class.getSimpleName();

    private ResetPswPresenter mPresenter;

    private EditText mEmailAddressET;
    private TextView mBackToLoginTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpsw);

        mEmailAddressET = findViewById(R.id.textview_emailaddress);
        mBackToLoginTV = findViewById(R.id.textview_backtologin);

        mEmailAddressET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is dismissed only when the email field loses focus, not when it
                // gains it.
                if(!hasFocus) {
                    UiUtils.hideKeyboard(mEmailAddressET);
                }
            }
        });

        mBackToLoginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Logo
        findViewById(R.id.imageview_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Reset
        findViewById(R.id.button_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetPassword();
            }
        });

        // Set appropriate TextView as clickable
        View footer = findViewById(R.id.view_footer);
        TextView tv;
        tv = footer.findViewById(R.id.textview_terms_conditions);
        // LinkMovementMethod makes the footer's link spans tappable without click handlers here.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv = footer.findViewById(R.id.textview_privacy_policy);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        mPresenter = new ResetPswPresenter(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_slidedown);
    }

    @Override
    public void onResetPassword() {
        // The address is sent as typed, untrimmed; an empty field still reaches the presenter,
        // which checks only connectivity before the request.
        mPresenter.resetPsw(getEmailAddress());
    }

    @Override
    public String getEmailAddress() {
        return mEmailAddressET.getText().toString();
    }

    @Override
    public void showConfirmDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(R.string.password_reset_confirm_message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes with a plain finish, so this exit skips the slide-down that
                        // onBackPressed applies.
                        finish();
                    }
                });
        dialog.show();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ResetPswActivity.class);
        context.startActivity(intent);
        // A context that is not an Activity still starts the screen, but skips the custom
        // transition, because overridePendingTransition exists only on Activity.
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.anim_slideup, R.anim.anim_hold);
        }
    }
}
