/*
 * Bulk resets of local storage: rebuild the database, wipe all its data, or clear stored
 * preferences.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage;

public interface HPdaoI {
    void recreateDb();

    void deleteAllDb();

    void deleteAllPreferences();
}
