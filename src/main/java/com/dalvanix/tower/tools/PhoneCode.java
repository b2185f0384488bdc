package com.dalvanix.tower.tools;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox (registered on content://sms/ by the login screen) and hands the 4 to 6
 * digit code of the newest message to the listener on the handler's thread.
 */
public class PhoneCode extends ContentObserver {
    private final Context mContext;
    private final Handler mHandler;
    private final SmsListener mListener;

    public interface SmsListener {
        void onResult(String result);
    }

    public PhoneCode(Context context, Handler handler, SmsListener listener) {
        super(handler);
        mContext = context;
        mHandler = handler;
        mListener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // The provider reports the raw insert first; only the finished inbox row has a body.
        if (uri == null || uri.toString().equals("content://sms/raw")) {
            return;
        }
        Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                if (body == null) return;
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body);
                if (matcher.find()) {
                    final String code = matcher.group();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onResult(code);
                            }
                        }
                    });
                }
            }
        } finally {
            cursor.close();
        }
    }
}
