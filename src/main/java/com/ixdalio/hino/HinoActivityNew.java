/*
 * Base activity that sets up the shared action bar and a delayed progress indicator, and
 * implements GlobalView by passing messages to HinoUtils. After setContentView loads a layout, it
 * looks up view_hino_actionbar and root_layout. Back clicks go to onBackPressed, and logo and menu
 * clicks go to the activities that subclasses return from getHomeActivity and getMenuActivity.
 * showProgress and handleEngineResult share the mProgress flag, so a progress view that is due to
 * appear later stays hidden once the work has ended.
 */
package com.ixdalio.hino;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrevik.utils.MyProgressBar;
import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;

/**
 * L'activité de base de l'application qui gèrent les fonctionnalités de commuications avec
 * le serveur.
 */
public class HinoActivityNew extends AppCompatActivity implements GlobalView
{

    /**
     * Boolean extra, set to true on the intent that returns to the menu activity.
     */
    protected static final String EXTRA_RESET = "extra_reset";

    /**
     * True while progress is requested; the delayed runnable checks it, so a hide that comes
     * before the delay ends keeps the view from appearing.
     */
    private boolean mProgress;
    protected View mPB;
    protected View mRootLayout;
    protected HinoActionBarView mHinoActionBarView;

    public HinoActionBarView getHinoActionBarView()
    {
        return mHinoActionBarView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!App.isTablet())
        {
            // Phones are locked to portrait; tablets, where the isTablet resource is true, keep
            // their default orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Any layout that contains view_hino_actionbar gets these listeners without extra code in
        // subclasses; a layout without it leaves mHinoActionBarView null.
        View ab = findViewById(R.id.view_hino_actionbar);
        if (ab != null)
        {
            mHinoActionBarView = new HinoActionBarView(this, ab);
            mHinoActionBarView.showMenuIcon(true);
            mHinoActionBarView.setOnBackClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    HinoActivityNew.this.onBackPressed();
                }
            });
            mHinoActionBarView.setOnLogoClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finishAllActivitiesAndGoToHome();
                }
            });
            mHinoActionBarView.setOnMenuClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finishAllActivitiesAndGoToMenu();
                }
            });
        }
        // getProgressView attaches the progress bar to mRootLayout, so this lookup has to happen
        // before showProgress is called.
        mRootLayout = findViewById(R.id.root_layout);
    }

    protected Class<?> getHomeActivity()
    {
        return null;
    }

    protected Class<?> getMenuActivity()
    {
        return null;
    }

    protected void finishAllActivitiesAndGoToHome()
    {
        Intent intent = new Intent(this, getHomeActivity());
        // CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing instance
        // and delivers the intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_slidedown);
    }

    protected void finishAllActivitiesAndGoToMenu()
    {
        Intent intent = new Intent(this, getMenuActivity());
        intent.putExtra(EXTRA_RESET, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_slideright);
    }

    public void hideKeyboard()
    {
        View focus = getCurrentFocus();
        if (focus != null)
        {
            hideKeyboard(focus);
        }
    }

    protected void hideKeyboard(View view)
    {
        UiUtils.hideKeyboard(view);
    }

    @Override
    public void showProgress(final boolean b, int timeToShowProgressInMillis)
    {
        mProgress = b;
        if (b)
        {
            mPB = getProgressView();
            // Starts hidden. For example, showProgress(true, 500) makes the view visible only if
            // no hide or engine result arrives within 500 ms.
            mPB.setVisibility(View.GONE);
            // new Handler() uses the calling thread's Looper, so this must be called on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mProgress)
                    {
                        mPB.setVisibility(View.VISIBLE);
                    }
                }
            }, timeToShowProgressInMillis);
        }
        else
        {
            hideProgress();
        }
    }

    private void hideProgress()
    {
        if (mPB != null)
        {
            // A MyProgressBar is detached from its parent; any other view returned by an
            // overriding getProgressView is only set to GONE.
            if (mPB instanceof MyProgressBar)
            {
                ((MyProgressBar) mPB).detach();
            }
            else
            {
                mPB.setVisibility(View.GONE);
            }
        }
    }

    protected View getProgressView()
    {
        return MyProgressBar.attach(mRootLayout);
    }

    public void finishThisActivityWithTransition()
    {
        finish();
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_slideright);
    }

    @Override
    public void handleEngineResult(EngineResult result)
    {
        HinoUtils.handleEngineResultMessage(this, result);
        // Clearing the flag stops a delayed show that is still pending from appearing after the
        // result has been handled.
        mProgress = false;
        hideProgress();
    }

    @Override
    public void showErrorMessage()
    {
        HinoUtils.showErrorSnackbar(this);
    }

    @Override
    public void showConnectionErrorMessage()
    {
        HinoUtils.showConnectionErrorMessage(this);
    }

    @Override
    public Context getCtx()
    {
        return this;
    }

    @Override
    public void restartApp()
    {
        finishAllActivitiesAndGoToHome();
    }
}
