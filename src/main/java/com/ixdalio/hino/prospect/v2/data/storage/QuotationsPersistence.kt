/*
 * Stores the whole quotation list as one Gson JSON string under a single key in the given
 * SharedPreferences. Saving overwrites the list, deleting removes the key, and reading returns
 * null when nothing is stored.
 */
package com.ixdalio.hino.prospect.v2.data.storage

import android.content.SharedPreferences

import com.ixdalio.hino.prospect.v2.domain.models.Quotation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

open class QuotationsPersistence(private val sharedPreferences: SharedPreferences) {

    open fun getQuotations(): List<Quotation>? {
        // The anonymous TypeToken subclass keeps the List<Quotation> element type that erasure
        // would otherwise drop.
        val listType = object : TypeToken<List<Quotation>>() {

        }.type
        val json = sharedPreferences.getString(QUOTATIONS_KEY, null)
        return Gson().fromJson(json, listType)
    }

    open fun deleteQuotations() {
        // Passing null to putString removes the key.
        sharedPreferences.edit().putString(QUOTATIONS_KEY, null).commit()
    }

    open fun saveQuotations(quotations: List<Quotation>?) {
        val json = Gson().toJson(quotations)
        sharedPreferences.edit().putString(QUOTATIONS_KEY, json).commit()
    }

    companion object {
        private var QUOTATIONS_KEY = "quotationsKey"
        var QUOTATIONS_PREFS = "quotationsPrefs"
            private set
    }
}
