/*
 * Passes quotation saves and reads straight to HPApp.quotationsPersistence and exposes them
 * through QuotationsDaoI. One instance is created on first request and then shared. Neither method
 * uses the database opened by the HPDb base.
 */
package com.ixdalio.hino.prospect.v2.data.storage;

import android.content.Context;

import com.ixdalio.hino.App;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces.QuotationsDaoI;
import com.ixdalio.hino.prospect.v2.domain.models.Quotation;

import java.util.List;

/**
 * Shares the HPDb base but keeps no tables of its own. Quotations are read and written through
 * HPApp.quotationsPersistence.
 */
public class QuotationsDAO extends HPDb implements QuotationsDaoI {

    private static final String TAG = QuotationsDAO.class.getSimpleName();

    private static QuotationsDAO sInstance;

    /**
     * Builds the instance from App.sAppContext on the first call and returns that same object on
     * every later call.
     */
    public static QuotationsDAO getInstance() {
        if (sInstance == null) {
            sInstance = new QuotationsDAO(App.sAppContext);
        }

        return sInstance;
    }

    private QuotationsDAO(Context context) {
        super(context);
    }

    @Override
    public void updateQuotations(List<Quotation> quotations) {
        HPApp.quotationsPersistence.saveQuotations(quotations);
    }

    @Override
    public List<Quotation> getQuotations() {
        return HPApp.quotationsPersistence.getQuotations();
    }
}
