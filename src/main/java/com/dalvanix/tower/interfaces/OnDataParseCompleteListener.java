/*
 * Callback that receives a finished list of items of type T.
 */
package com.dalvanix.tower.interfaces;

import java.util.ArrayList;

public interface OnDataParseCompleteListener<T> {
    void OnComplete(ArrayList<T> json);
}
