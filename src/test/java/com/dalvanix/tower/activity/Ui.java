package com.dalvanix.tower.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the account tests do on screen: tap, wait for the backend's replies, follow the next screen. */
final class Ui {
    private Ui() {
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps past the app's double-click window (MyUtils.isFastDoubleClick, on the wall clock). */
    static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(510);
        idle(100);
        activity.findViewById(id).performClick();
        idle(100);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Requests run on IO threads: idles the main looper until done holds (or 15 s pass, for a loaded machine). */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * Lets the screens' requests in flight answer while the screens are still open: a screen closed
     * first would get its answer in the next test, as a destroyed activity.
     */
    static void settle() throws InterruptedException {
        for (int round = 0; round < 2; round++) com.dalvanix.tower.TestServers.answerRequests(); // answers may ask again
    }

    /** The next screen started, past the system's permission requests. */
    static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    static String nextStartedName() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Opens the screen the app just started, with the app's intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Class<T> screen) {
        Intent next = nextStarted();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle(300);
        return activity;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view showing text (a CircleDialog button) under root. */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
