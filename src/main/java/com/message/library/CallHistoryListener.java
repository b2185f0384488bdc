/*
 * Callback that receives one call history record or an error message string.
 */
package com.message.library;

import com.message.library.model.CallHistory;

public interface CallHistoryListener {
    void history(CallHistory history);

    void error(String s);
}
