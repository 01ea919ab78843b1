/*
 * Keeps the current user as a Gson JSON string under one key in the given SharedPreferences.
 * saveUser overwrites it, deleteUser removes it, and getUser returns null when nothing is stored.
 */
package com.ixdalio.hino.prospect.v2.data.storage

import android.content.SharedPreferences

import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser
import com.google.gson.Gson

open class UserPersistence(private val sharedPreferences: SharedPreferences) {

    open fun getUser(): CurrentUser? {
        val json = sharedPreferences.getString(USER_KEY, null)
        return Gson().fromJson(json, CurrentUser::class.java)
    }

    open fun saveUser(user: CurrentUser?) {
        val json = Gson().toJson(user)
        // commit blocks until the write finishes, unlike apply.
        sharedPreferences.edit().putString(USER_KEY, json).commit()
    }

    open fun deleteUser() {
        sharedPreferences.edit().putString(USER_KEY, null).commit()
    }

    companion object {
        private var USER_KEY = "userKey"
        var USER_PREFS = "userPrefs"
            private set
    }
}
