/*
 * Contract the reset presenter uses to start a reset, read the email address and confirm success.
 */
package com.ixdalio.hino.prospect.v2.presentation.login;

import com.ixdalio.hino.GlobalView;

public interface ResetPswView extends GlobalView {

    void onResetPassword();

    String getEmailAddress();

    void showConfirmDialog();

}
