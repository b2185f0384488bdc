/*
 * Enumerates five call lifecycle states, from none through terminated.
 */
package com.message.library;

public enum CallState {
    NONE,
    CONNECTING,
    CONNECTED,
    HANGUPING,
    TERMINATED
}
