/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 * The configuration is kept in the "ngn_config" SharedPreferences, as in the real service.
 */
package org.fenvavia.ngn.services.impl;

import android.content.Context;
import android.content.SharedPreferences;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.services.INgnConfigurationService;

public class NgnConfigurationService implements INgnConfigurationService {
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private synchronized SharedPreferences prefs() {
        if (mPreferences == null) {
            mPreferences = NgnApplication.getContext().getSharedPreferences("ngn_config", Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    private synchronized SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = prefs().edit();
        }
        return mEditor;
    }

    @Override
    public boolean putString(String entry, String value) {
        editor().putString(entry, value);
        return true;
    }

    @Override
    public boolean putInt(String entry, int value) {
        editor().putString(entry, Integer.toString(value));
        return true;
    }

    @Override
    public boolean putBoolean(String entry, boolean value) {
        editor().putString(entry, Boolean.toString(value));
        return true;
    }

    @Override
    public String getString(String entry, String defaultValue) {
        return prefs().getString(entry, defaultValue);
    }

    @Override
    public int getInt(String entry, int defaultValue) {
        try {
            return Integer.parseInt(prefs().getString(entry, Integer.toString(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(String entry, boolean defaultValue) {
        return Boolean.parseBoolean(prefs().getString(entry, Boolean.toString(defaultValue)));
    }

    @Override
    public synchronized boolean commit() {
        return mEditor == null || mEditor.commit();
    }
}
