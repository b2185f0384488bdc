/*
 * One shared instance whose write() hands each text to a single-thread executor, so callers never
 * wait on the disk and texts reach the file in the order write was called.
 */
package com.message.sdk.utils;

import android.content.Context;

import com.message.sdk.LinkApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends the debug log to files/message_log.txt in the app's folder, on one background thread.
 */
public class LogService {
    private static LogService instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized LogService getInstance() {
        if (instance == null)
            instance = new LogService();
        return instance;
    }

    private LogService() {
    }

    public void write(final String text) {
        final Context context = LinkApplication.getContext();
        // Text written before the application context is available is dropped.
        if (context == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getFilesDir(), "message_log.txt");
                // Append mode keeps earlier text; nothing adds line breaks, so callers include
                // their own, and each write reopens and closes the file.
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(text);
                } catch (IOException e) {
                    // the log is best effort
                }
            }
        });
    }
}
