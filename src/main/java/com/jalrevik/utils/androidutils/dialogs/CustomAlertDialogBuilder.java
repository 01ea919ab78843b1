/*
 * Factory methods that build dialogs of the resource-aware AlertDialog subclass with preset
 * buttons but never show them, so the caller must call show() on the result. Each button listener
 * runs the caller's Runnable only if it is non-null. The shorter overloads forward a null title to
 * the full versions. Button labels come either from the app strings ok, yes, no and cancel, or
 * from resource ids the caller supplies, which AlertDialog resolves.
 */
package com.jalrevik.utils.androidutils.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.jalrevik.R;

public class CustomAlertDialogBuilder {
    /**
     * One Runnable covers both ways out: pressing OK, or cancelling with back or an outside tap.
     * Either way it runs once.
     */
    public static AlertDialog getPositiveButtonDialog(Activity activity, String message, final Runnable onOkOrCancelRunnable){
        AlertDialog alertDialog = new AlertDialog(activity);
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss(), not cancel(), so pressing OK does not also fire the cancel listener
                // below and run the Runnable a second time; the dialog is gone before the Runnable
                // runs.
                dialog.dismiss();
                if(onOkOrCancelRunnable!=null){
                    onOkOrCancelRunnable.run();
                }
            }
        });

        // Fires only when the dialog is cancelled, not on a plain dismiss, which keeps it apart
        // from the OK path.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if(onOkOrCancelRunnable!=null){
                    onOkOrCancelRunnable.run();
                }
            }
        });

        return alertDialog;

    }

    /**
     * No cancel listener is set, so when cancelable is true, backing out closes the dialog without
     * running the Runnable.
     */
    public static AlertDialog getPositiveButtonDialog(Context context, String title, String message, boolean cancelable, String textPositiveButton, final Runnable runnable){
        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setCancelable(cancelable);
        alertDialog.setMessage(message);
        if(title!=null){
            alertDialog.setTitle(title);
        }
        // A null label falls back to the app's ok string.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, textPositiveButton==null?context.getString(R.string.ok):textPositiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() notifies any cancel listener the caller later sets on the returned
                // dialog, and it does so before the Runnable runs.
                dialog.cancel();
                if(runnable!=null){
                    runnable.run();
                }
            }
        });

        return alertDialog;

    }

    /**
     * The title may be null, as the shorter overload passes, and then no title is shown.
     */
    public static AlertDialog getYesNoDialog(Context context, String title, String message, final Runnable yesRunnable) {

        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // There is no explicit dismiss here; the platform's button handling closes the
                // dialog after this listener returns.
                if (yesRunnable != null) {
                    yesRunnable.run();
                }

                return;

            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return alertDialog;
    }


    /**
     * onCancelClick runs only for the Cancel button; a back press sets off neither Runnable.
     */
    public static AlertDialog getOkCancelDialog(Context context, String message, final Runnable onOkClick, final Runnable onCancelClick) {

        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (onOkClick != null) {
                    onOkClick.run();
                }

                return;

            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Unlike the first factory, the Runnable runs before the dismiss call, while the
                // dialog is still showing.
                if (onCancelClick != null) {
                    onCancelClick.run();
                }

                dialog.dismiss();
            }
        });

        return alertDialog;
    }


    public static AlertDialog getYesNoDialog(Context context, String message, Runnable yesRunnable){
        return getYesNoDialog(context, null, message, yesRunnable);
    }

    /**
     * Label ids are resolved at build time through AlertDialog.setButton(int, int, listener), so
     * an invalid id throws here.
     */
    public static AlertDialog getTwoOptionDialog(Context context, String title, String message, int positiveButtonTextId, final Runnable positiveButtonRunnable, int negativeButtonTextId, final Runnable negativeButtonRunnable){
        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (positiveButtonRunnable != null) {
                    positiveButtonRunnable.run();
                }

                return;

            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (negativeButtonRunnable != null) {
                    negativeButtonRunnable.run();
                }
            }
        });

        return alertDialog;
    }

    public static AlertDialog getTwoOptionDialog(Context context, String message, int positiveButtonTextId, final Runnable positiveButtonRunnable, int negativeButtonTextId, final Runnable negativeButtonRunnable){
        return getTwoOptionDialog(context, null, message, positiveButtonTextId,positiveButtonRunnable, negativeButtonTextId, negativeButtonRunnable);
    }

    /**
     * Same wiring as the two-option dialog, plus a neutral button; none of the three listeners
     * dismisses explicitly.
     */
    public static AlertDialog getThreeOptionDialog(Context context, String title, String message, int positiveButtonTextId, final Runnable positiveButtonRunnable,
                                                   int neutralButtonTextId, final Runnable neutralButtonRunnable,
                                                   int negativeButtonTextId, final Runnable negativeButtonRunnable) {
        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (positiveButtonRunnable != null) {
                    positiveButtonRunnable.run();
                }

                return;

            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, neutralButtonTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (neutralButtonRunnable != null) {
                    neutralButtonRunnable.run();
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (negativeButtonRunnable != null) {
                    negativeButtonRunnable.run();
                }
            }
        });

        return alertDialog;
    }

    /**
     * Passes a null title to the full version.
     */
    public static AlertDialog getThreeOptionDialog(Context context, String message,
                                                   int positiveButtonTextId, final Runnable positiveButtonRunnable,
                                                   int neutralButtonTextId, final Runnable neutralButtonRunnable,
                                                   int negativeButtonTextId, final Runnable negativeButtonRunnable) {
        return getThreeOptionDialog(context, null, message, positiveButtonTextId, positiveButtonRunnable, neutralButtonTextId, neutralButtonRunnable,negativeButtonTextId, negativeButtonRunnable);
    }


}
