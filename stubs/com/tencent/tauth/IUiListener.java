// Stand-in for the Tencent QQ SDK com.tencent.tauth.IUiListener (not served by a registry).
package com.tencent.tauth;

/** The outcome of a QQ sign-in or share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
