/*
 * Wraps the AppCompat alert dialog so each int overload looks the text up through the dialog's
 * context resources and hands the resulting string to the matching String overload. The three
 * named button helpers pass their fixed button constant to setButton(int, int, listener). The
 * static show builds, configures and shows a dialog in one call, and returns it so the caller can
 * dismiss it later.
 */
package com.jalrevik.utils.androidutils.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * an AlertDialog that also accepts string resource ids for its title, message and buttons
 */
public class AlertDialog extends androidx.appcompat.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setTitle(int titleId) {
        // Resources.getString throws Resources.NotFoundException for an unknown id, so a bad id
        // fails here and not at display time.
        setTitle(getContext().getResources().getString(titleId));
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getResources().getString(messageId));
    }

    @Override
    public void show() throws WindowManager.BadTokenException{
        super.show();
    }

    public static AlertDialog show(Context context, String title, String message, boolean cancelable){
        AlertDialog alertDialog = new AlertDialog(context);
        // A null title or message leaves that part unset instead of showing empty text.
        if(title!=null){
            alertDialog.setTitle(title);
        }
        if(message!=null){
            alertDialog.setMessage(message);
        }
        alertDialog.setCancelable(cancelable);
        alertDialog.show();

        return alertDialog;

    }

    public void setButton(int which, int textId, DialogInterface.OnClickListener listener) {
        setButton(which, getContext().getResources().getString(textId), listener);

    }

    public void setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, textId, listener);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, textId, listener);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, textId, listener);
    }

}
