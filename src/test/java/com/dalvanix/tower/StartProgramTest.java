/*
 * Checks the app's start under Robolectric with native graphics. The launcher intent must point at
 * PopularActivity. Idling its looper must start MainActivity, whose four tab views must then be
 * shown. record then lays the main window out at 480 by 800, draws it to a PNG, and writes an
 * indented dump of the views that are shown. dump walks the view tree depth-first and skips hidden
 * subtrees.
 */
package com.dalvanix.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvanix.tower.activity.MainActivity;
import com.dalvanix.tower.activity.PopularActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The program's start (README, "Start the program"): the launcher intent opens the splash, which hands
 * on to the main screen with its four tabs. Writes target/start/screen.png and target/start/views.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Test
    public void launcherOpensTheMainScreenWithItsTabs() throws Exception {
        // Called inside the test because this class has no @Before.
        TestServers.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher intent from the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PopularActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(PopularActivity.class, launch).setup();
        // Advances the main looper's clock by ten seconds so the splash's delayed hand-off can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Holds the intent the splash started; it is passed on unchanged to build MainActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One more second of looper time lets the main screen's posted work run before the tabs
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window.
        for (int id : new int[]{R.id.main_xc, R.id.main_fw, R.id.main_tq, R.id.main_dd}) {
            assertTrue(main.findViewById(id).isShown());
        }
        record(main, new File("target/start"));
    }

    /** Writes a PNG of the activity's window and a text dump of its visible views. */
    static void record(Activity activity, File dir) throws Exception {
        // The return value of mkdirs is ignored, so a directory that already exists is fine.
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the 480 by 800 size whatever the views ask for, so the picture has
        // the same size on every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The bitmap matches the layout size, and native graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "views.txt"), "UTF-8")) {
            dump(root, "", out);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        String id = "";
        try {
            // Ids of zero or below, View.NO_ID among them, are not looked up, and no name is
            // printed for them.
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException generated) {
            // an id made at run time has no name
        }
        // Any TextView subclass, such as a Button, gets its text printed in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        // Children are printed in child order, two spaces deeper than their parent.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
