/*
 * Callbacks a screen offers for showing errors, progress and engine results, restarting, finishing
 * and supplying its Context.
 */
package com.ixdalio.hino;

import android.content.Context;

import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;

public interface GlobalView
{
    void showErrorMessage();

    void showConnectionErrorMessage();

    void handleEngineResult(EngineResult result);

    void restartApp();

    Context getCtx();

    void showProgress(boolean show, int timeToDisplay);

    void finish();
}
