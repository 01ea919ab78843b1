/*
 * Connects the process lifecycle to HPApp: on each process ON_START it calls HPApp.onForeground,
 * which may start a sync, but only while FORCE_SYNC_ON_FOREGROUND is true.
 */
package com.ixdalio.hino.prospect

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ApplicationObserver(hpApp: HPApp) : LifecycleObserver {
    var listener = hpApp

    // app moved to foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        if (HPApp.LOG_ENABLED) Log.d(ApplicationObserver::class.java.getSimpleName(), "onForeground")
        // it simply calls listener.onForeground
        if (HPApp.FORCE_SYNC_ON_FOREGROUND) {
            listener.onForeground()
        }
    }
}
