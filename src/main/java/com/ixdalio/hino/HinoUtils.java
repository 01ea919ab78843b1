/*
 * Static helpers that turn date strings into epoch milliseconds, cache and store the last app-use
 * time, and show an EngineResult as a snackbar. handleEngineResultMessage picks the text from
 * resultCode and messageCode. It uses the server's own message when that is not empty, and
 * otherwise falls back to string resources through getErrorMessage.
 */
package com.ixdalio.hino;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;
import com.jalrevik.utils.Utils;
import com.jalrevik.utils.androidutils.PreferenceHelper;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.pritafen.FormatUtils;
import android.text.TextUtils;

public class HinoUtils
{

    public final static String TAG = HinoUtils.class.getSimpleName();

    private static final String LAST_APP_USE_MILLIS = "LAST_APP_USE_MILLIS";
    private static long mLastTimeUsedMillis;

    public static long getMillisFromProspectDate(String dateString)
    {
        // null, the literal text "null" and the empty string all return 0 instead of being parsed.
        if (dateString == null || dateString.equals("null") || dateString.equals(""))
        {
            return 0;
        }
        return FormatUtils.parse(dateString).getTime();
    }

    public static long getLastTimeUsedMillis()
    {
        // 0 also means "not loaded", so the stored value is read once and then served from the
        // field; if nothing is stored it stays 0 and is read again on each call.
        if (mLastTimeUsedMillis == 0)
        {
            mLastTimeUsedMillis = PreferenceHelper.getInstance(App.sAppContext).getLong(
                    LAST_APP_USE_MILLIS, 0);
        }
        return mLastTimeUsedMillis;
    }

    public static void updateLastTimeUsedMillis()
    {
        // Updates the cached field and the stored value together, so getLastTimeUsedMillis stays
        // consistent without reloading.
        mLastTimeUsedMillis = System.currentTimeMillis();
        PreferenceHelper.getInstance(App.sAppContext).putLong(LAST_APP_USE_MILLIS, mLastTimeUsedMillis);
    }

    public static void showErrorSnackbar(Activity activity)
    {
        Utils.showSnackbar(activity, R.string.message_an_error_occurs_please_later, Snackbar.LENGTH_SHORT);
    }

    public static void showConnectionErrorMessage(Activity activity)
    {
        Utils.showSnackbar(activity, R.string.message_no_internet_connection, Snackbar.LENGTH_SHORT);
    }

    public static void handleEngineResultMessage(Activity activity, EngineResult result)
    {
        if (result.resultCode == EngineResult.OK)
        {
            return;
        }
        // Result code 2 always shows the local validation message and ignores any server text.
        if (result.resultCode == 2)
        {
            Utils.showSnackbar(activity, activity.getResources().getString(R.string.message_validation_error),
                    Snackbar.LENGTH_SHORT);
        }
        else if (result.resultCode == EngineResult.ERROR
                && result.messageCode == 0)
        {
            // An ERROR with messageCode 0 shows the server text, or the generic error string when
            // that text is empty.
            String message;
            if (!TextUtils.isEmpty(result.messageFromServer))
            {
                message = result.messageFromServer;
            }
            else
            {
                message = activity.getResources().getString(R.string.message_an_error_occurs);
            }
            Utils.showSnackbar(activity, message, Snackbar.LENGTH_SHORT);
        }
        else if (result.messageCode == EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT)
        {
            // An auth issue always shows the local logout message, even when the server sent text.
            Utils.showSnackbar(activity, getErrorMessage(result.messageCode), Snackbar.LENGTH_SHORT);
        }
        else
        {
            // Any other non-OK result prefers the server text and otherwise maps messageCode to a
            // string resource.
            String message;
            if (!TextUtils.isEmpty(result.messageFromServer))
            {
                message = result.messageFromServer;
            }
            else
            {
                message = getErrorMessage(result.messageCode);
            }
            Utils.showSnackbar(activity, message, Snackbar.LENGTH_SHORT);
        }
    }

    private static String getErrorMessage(int messageCode)
    {
        int resId = 0;
        switch (messageCode)
        {
            case EngineResult.MESSAGE_FIELDS_VALIDATION:
                resId = R.string.message_validation_error;
                break;
            case EngineResult.MESSAGE_INTERNAL:
                resId = R.string.message_internal_error;
                break;
            case EngineResult.MESSAGE_TRY_LATER:
                resId = R.string.message_an_error_occurs_please_later;
                break;
            case EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT:
                resId = R.string.message_auth_issue_logout;
                break;
            default:
                break;
        }
        // A code that matches no case leaves resId at 0, which becomes the internal error message,
        // so a real resource is always looked up.
        if (resId == 0)
        {
            resId = R.string.message_internal_error;
        }
        return App.sAppContext.getResources().getString(resId);
    }
}
