package com.ixdalio.hino.prospect

import android.content.Context

import androidx.lifecycle.ProcessLifecycleOwner

import com.jalrevik.utils.Utils
import com.ixdalio.hino.App
import com.ixdalio.hino.prospect.domain.engines.SuperEngine
import com.ixdalio.hino.prospect.v2.data.storage.HPRepoLoginImpl
import com.ixdalio.hino.prospect.v2.data.storage.QuotationsPersistence
import com.ixdalio.hino.prospect.v2.data.storage.UserPersistence
import com.ixdalio.hino.prospect.v2.interactors.SyncDataAsyncTask
import com.ixdalio.hino.prospect.v2.presentation.GlobalPresenter

class HPApp : App() {
    companion object {
        val LOG_ENABLED: Boolean = false
        val MOCK_ENABLED: Boolean = false
        val HACK_USER_PASSWORD: Boolean = false
        val HACK_CLICK_MEN_PIE_HEADER_ENABLED = false
        val FORCE_PULLTYPE_FULLSERVER = false
        val USE_DEV_SERVER = false

        val FORCE_SINCE_ZERO = false

        var SYNC_FREQUENCY_MINUTES = 11
            private set
        var FORCE_SYNC_ON_FOREGROUND = true
            private set
        /**
         * Set in onCreate via inject(); reading either one earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var userPersistence: UserPersistence
        lateinit var quotationsPersistence: QuotationsPersistence
    }

    override fun onCreate() {
        super.onCreate()

        // Runs before the observer is added, so the login repo and both persistence objects exist
        // before any foreground callback reads them.
        inject()
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.getLifecycle().addObserver(ApplicationObserver(this))
    }

    // gets called by ApplicationObserver
    fun onForeground() {
        // When offline, this returns silently and nothing here retries the sync later.
        if (Utils.isConnectionActive(this)) {
            val engine = SuperEngine.getInstance()
            val hpRepoLogin = engine.getHPLoginRepoImpl()

            // if user is still logged in
            if (hpRepoLogin.isLogged()) {
                val syncDataAsyncTask = SyncDataAsyncTask(GlobalPresenter(null))
                syncDataAsyncTask.execute()
            }
        }
    }

    private fun inject() {
        val engine = SuperEngine.getInstance()

        engine.setHPRepoLoginImpl(HPRepoLoginImpl.getInstance())
        provideQuotationsPersistence()
        provideUserPersistence()
    }

    /**
     * Each call replaces the shared instance, so holders of the old one keep its own prefs handle.
     */
    fun provideQuotationsPersistence() {
        val prefs = getSharedPreferences(QuotationsPersistence.QUOTATIONS_PREFS, Context.MODE_PRIVATE)
        quotationsPersistence = QuotationsPersistence(prefs)
    }

    fun provideUserPersistence() {
        val prefs = getSharedPreferences(UserPersistence.USER_PREFS, Context.MODE_PRIVATE)
        userPersistence = UserPersistence(prefs)
    }
}
