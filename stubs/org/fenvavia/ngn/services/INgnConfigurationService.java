/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 */
package org.fenvavia.ngn.services;

public interface INgnConfigurationService {
    boolean putString(String entry, String value);

    boolean putInt(String entry, int value);

    boolean putBoolean(String entry, boolean value);

    String getString(String entry, String defaultValue);

    int getInt(String entry, int defaultValue);

    boolean getBoolean(String entry, boolean defaultValue);

    boolean commit();
}
