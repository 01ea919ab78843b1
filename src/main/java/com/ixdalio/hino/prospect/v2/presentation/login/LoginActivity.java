/*
 * Login screen that hosts a LoginPresenter and acts as its LoginView. It supplies the username and
 * password fields on request and forwards sign-in and forgot-password taps to the presenter. It
 * opens the reset-password or main-menu screen when the presenter asks. The presenter is created
 * last in onCreate, after every view lookup. Leaving through back or through the logo finishes the
 * activity with a slide-down exit.
 */
package com.ixdalio.hino.prospect.v2.presentation.login;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.presentation.mainmenu.MainMenuActivity;

public class LoginActivity extends HinoProspectAppCompatActivity implements LoginView {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private LoginPresenter mPresenter;

    private EditText mNameET, passwordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mNameET = findViewById(R.id.textview_username);
        passwordET = findViewById(R.id.textview_password);

        // Forgot password?
        findViewById(R.id.textview_forgot_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.forgotPassword();
            }
        });

        // Logo
        findViewById(R.id.imageview_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Sign in
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignin();
            }
        });

        // Set appropriate TextView as clickable
        View footer = findViewById(R.id.view_footer);
        TextView tv;
        tv = footer.findViewById(R.id.textview_terms_conditions);
        // LinkMovementMethod makes link spans in the text tappable, so the terms and privacy
        // footers open their links without click handlers here.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv = footer.findViewById(R.id.textview_privacy_policy);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // The click handlers above read mPresenter only when tapped, which happens after onCreate
        // has assigned it here.
        mPresenter = new LoginPresenter(this);
    }

    @Override
    public void onSignin() {
        mPresenter.signin();

        // The presenter call only starts background work or shows a connection error, so the
        // keyboard is hidden right away in either case.
        hideKeyboard(passwordET);
    }

    @Override
    public void onTermConditions() {

    }

    @Override
    public void onPrivacyPolicy() {

    }

    @Override
    public void onForgotPassword() {
        mPresenter.forgotPassword();
    }

    @Override
    public String getUsername() {
        return mNameET.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordET.getText().toString();
    }

    @Override
    public void startResetPassword() {
        ResetPswActivity.start(this);
    }

    @Override
    public void startMainMenuActivity() {
        MainMenuActivity.start(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The screen underneath holds still while this one slides down, the reverse of the
        // slide-up that ResetPswActivity.start uses.
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_slidedown);
    }

}
