/*
 * Process-wide wrapper over the default SharedPreferences that serves as both reader and its own
 * editor. Each put method opens a fresh underlying editor and writes at once with apply or commit,
 * so edit() just returns this and the wrapper's own commit and apply do nothing. Doubles are
 * stored as long bits and floats as strings, and reads and writes describe themselves through
 * PrefLogger, whose log method outputs nothing.
 */
package com.jalrevik.utils.androidutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

public class PreferenceHelper implements SharedPreferences, SharedPreferences.Editor {
    private static final String TAG = PreferenceHelper.class.getSimpleName();

    private static Context sContext = null;
    private static PreferenceHelper sInstance = null;

    /**
     * The context is kept only from the first call; contexts passed later are ignored.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper();
            sContext = context;
        }
        return sInstance;
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }

    /**
     * The raw bits of the double go into a long slot; unlike the other puts this returns the
     * underlying editor, not this.
     */
    public Editor putDouble(final String key, final double value) {
        PrefLogger.setting().name(key).value(value).log();
        SharedPreferences.Editor edit = getEditor();
        edit.putLong(key, Double.doubleToRawLongBits(value));
        edit.apply();
        return edit;
    }

    public double getDouble(final String key, final double defaultValue) {
        // The default passes through the same long encoding, so a missing key returns defaultValue
        // unchanged, and 1.5 stored earlier comes back as 1.5.
        final double aDouble = Double.longBitsToDouble(getSharedPreferences().getLong(key, Double.doubleToLongBits(defaultValue)));
        PrefLogger.getting().name(key).value(aDouble).log();
        return aDouble;
    }

    /**
     * commit writes synchronously and blocks until the write finishes, unlike the Editor put
     * methods that use apply.
     */
    public void putStringCommit(final String key, final String value) {
        PrefLogger.setting().name(key).value(value).log();
        SharedPreferences.Editor edit = getEditor();
        edit.putString(key, value);
        edit.commit();
    }

    public void putIntCommit(final String key, final int value) {
        PrefLogger.setting().name(key).value(value).log();
        SharedPreferences.Editor edit = getEditor();
        edit.putInt(key, value);
        edit.commit();
    }

    public void putBooleanCommit(final String key, final boolean value) {
        PrefLogger.setting().name(key).value(value).log();
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean(key, value);
        edit.commit();
    }

    @Override
    public String getString(final String key, final String defValue) {
        final String s = getSharedPreferences().getString(key, defValue);
        PrefLogger.getting().name(key).value(s).log();
        return s;
    }

    @Override
    public long getLong(final String key, final long defValue) {
        final long aLongValue = getSharedPreferences().getLong(key, defValue);
        PrefLogger.getting().name(key).value(aLongValue).log();
        return aLongValue;
    }

    @Override
    public int getInt(final String key, final int defValue) {
        final int anInt = getSharedPreferences().getInt(key, defValue);
        PrefLogger.getting().name(key).value(anInt).log();
        return anInt;
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        final boolean aBoolean = getSharedPreferences().getBoolean(key, defValue);
        PrefLogger.getting().name(key).value(aBoolean).log();
        return aBoolean;
    }

    @Override
    public Map<String, ?> getAll() {
        // Throws on every call, so entries can't be listed through this wrapper.
        throw new IllegalArgumentException("Not implemented");
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Floats are kept as strings, so this reads through getString with the default as text and
     * parses it; putFloat of 2.5f stores "2.5" and reads back as 2.5. Stored text that isn't a
     * number makes parseFloat throw NumberFormatException.
     */
    @Override
    public float getFloat(final String key, final float defValue) {
        String strFloat = getString(key, String.valueOf(defValue));
        return strFloat == null ? defValue : Float.parseFloat(strFloat);
    }

    @Override
    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        final Set<String> stringSet = getSharedPreferences().getStringSet(key, defValues);
        PrefLogger.getting().name(key).value(stringSet).log();
        return stringSet;
    }

    /**
     * Returns this rather than a batching editor, so each put in a chain is written by itself and
     * a final commit or apply has no effect.
     */
    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        PrefLogger.setting().name(key).value(value).log();
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean(key, value);
        edit.apply();
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        PrefLogger.setting().name(key).value(value).log();
        SharedPreferences.Editor edit = getEditor();
        edit.putInt(key, value);
        edit.apply();
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        PrefLogger.setting().name(key).value(value).log();
        SharedPreferences.Editor edit = getEditor();
        edit.putLong(key, value);
        edit.apply();
        return this;
    }

    /**
     * Unlike the other Editor puts, this commits synchronously.
     */
    @Override
    public Editor putStringSet(String key, Set<String> value) {
        PrefLogger.setting().name(key).value(value.toArray()).log();
        SharedPreferences.Editor edit = getEditor();
        edit.putStringSet(key, value);
        edit.commit();
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        return putString(key, String.valueOf(value));
    }

    @Override
    public Editor putString(String key, String value) {
        PrefLogger.setting().name(key).value(value).log();

        SharedPreferences.Editor edit = getEditor();
        edit.putString(key, value);
        edit.apply();
        return this;
    }

    /**
     * remove and clear both commit synchronously on their own underlying editor.
     */
    @Override
    public Editor remove(String key) {
        getSharedPreferences().edit().remove(key).commit();
        return this;
    }

    @Override
    public Editor clear() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(sContext).edit();
        edit.clear();
        edit.commit();
        return this;
    }

    private Editor getEditor() {
        return getSharedPreferences().edit();
    }

    /**
     * Reports success because each put has already written its value.
     */
    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }


    /**
     * Fluent builder describing one preference read or write: getting() or setting() picks the
     * operation, and name and value store text, turning null into an empty string.
     */
    public static class PrefLogger {
        private String preCrypto, postCrypto, value, name, operation;

        public static PrefLogger getting() {
            PrefLogger l = new PrefLogger();
            l.operation = "Getting preference";
            return l;
        }

        public static PrefLogger setting() {
            PrefLogger l = new PrefLogger();
            l.operation = "Setting preference";
            return l;
        }

        public PrefLogger name(String key) {
            name = key == null ? "" : key;
            return this;
        }

        public PrefLogger value(Object value) {
            this.value = value != null ? String.valueOf(value) : "";
            return this;
        }

        public PrefLogger preCrypto(String crypto) {
            preCrypto = crypto == null ? "" : crypto;
            return this;
        }

        public PrefLogger postCrypto(String crypto) {
            postCrypto = crypto == null ? "" : crypto;
            return this;
        }

        /**
         * Empty, so nothing built by PrefLogger reaches the log.
         */
        public void log() {
        }
    }
}
