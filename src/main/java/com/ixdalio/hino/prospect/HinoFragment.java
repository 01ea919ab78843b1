package com.ixdalio.hino.prospect;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter;

/**
 * Base fragment of the prospect app. It can serve as a presenter's GlobalView: messages, progress,
 * restart and finish are handed on to the host activity, which does them as HinoActivityNew does.
 * While the fragment is not attached to such an activity these calls do nothing.
 */
public class HinoFragment extends Fragment implements GlobalView
{

    protected GlobalPresenter presenter;

    private GlobalView getHostView()
    {
        FragmentActivity activity = getActivity();
        return activity instanceof GlobalView ? (GlobalView) activity : null;
    }

    @Override
    public void showErrorMessage()
    {
        GlobalView host = getHostView();
        if (host != null)
        {
            host.showErrorMessage();
        }
    }

    @Override
    public void showConnectionErrorMessage()
    {
        GlobalView host = getHostView();
        if (host != null)
        {
            host.showConnectionErrorMessage();
        }
    }

    @Override
    public void handleEngineResult(EngineResult result)
    {
        GlobalView host = getHostView();
        if (host != null)
        {
            host.handleEngineResult(result);
        }
    }

    @Override
    public void restartApp()
    {
        GlobalView host = getHostView();
        if (host != null)
        {
            host.restartApp();
        }
    }

    @Override
    public Context getCtx()
    {
        return getContext();
    }

    @Override
    public void showProgress(boolean show, int timeToDisplay)
    {
        GlobalView host = getHostView();
        if (host != null)
        {
            host.showProgress(show, timeToDisplay);
        }
    }

    @Override
    public void finish()
    {
        GlobalView host = getHostView();
        if (host != null)
        {
            host.finish();
        }
    }
}
