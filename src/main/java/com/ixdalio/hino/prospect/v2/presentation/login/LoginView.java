/*
 * Contract between LoginPresenter and its screen: user actions come in, credentials are read out,
 * and the presenter navigates to the reset-password and main-menu screens through it.
 */
package com.ixdalio.hino.prospect.v2.presentation.login;

import com.ixdalio.hino.GlobalView;

public interface LoginView extends GlobalView {

    void onSignin();
    void onTermConditions();
    void onPrivacyPolicy();
    void onForgotPassword();

    String getUsername();
    String getPassword();

    void startResetPassword();
    void startMainMenuActivity();
}
