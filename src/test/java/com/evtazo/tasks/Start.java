/*
 * Launches one activity as the system would, then renders its window to a PNG and lists the
 * visible text. The class name, action and typed extras come from system properties and are
 * written into one intent. The activity class is loaded from that intent's component and driven
 * through setup by OpenActivities, whose rule closes it after the run. Once the main looper is
 * idle, the decor view is drawn into a bitmap, and printTexts walks the same view tree.
 */
package com.evtazo.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the app as Android would, under Robolectric, from the manifest's launcher
 * activity (or -Dactivity=class), with an optional -Daction=... and -Dextras=key=value,key:long=1,key:bool=true.
 * Lets the main looper run, saves target/start.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        Intent intent = name != null ? new Intent().setClassName(context, name)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        String extras = System.getProperty("extras", "");
        // Empty extras give no pairs. Otherwise each comma-separated pair is split at its first
        // '=', so "n:long=5,on:bool=true,t=a=b" puts 5L under n, true under on and "a=b" under t.
        // A pair with no '=' leaves kv with one element, and reading kv[1] then throws.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].endsWith(":long")) intent.putExtra(kv[0].replace(":long", ""), Long.parseLong(kv[1]));
            else if (kv[0].endsWith(":bool")) intent.putExtra(kv[0].replace(":bool", ""), Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = OpenActivities.build(type, intent).setup().get();
        // Idling runs the work that setup posted to the main looper, so the drawing below shows
        // the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with the xhdpi qualifier each dp is two
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + type.getName() + "; window saved to target/start.png; texts shown:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Walks the tree depth-first: an invisible or gone view hides its whole subtree, and
        // non-empty texts print in child order, indented two spaces.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
