/*
 * Drives the app's start the way a launcher would. It resolves the package's launch intent and
 * builds that activity. It then lets two seconds of main-looper time pass and builds the activity
 * that the first one started. After each step it prints the view tree under the content area and
 * draws the whole window into a PNG under target. The print walk is recursive: one indented line
 * per view, plus one line for each bottom-navigation tab.
 */
package com.calvoza.mods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The host's part of starting the app, under Robolectric: the launcher activity from the package
 * manager, then the activity that it starts. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        show(splash, "target/splash.png");
        // Two seconds of looper time let the delayed hand-over fire; SplashActivityTest shows it
        // fires only at 2000 ms, so a shorter idle would leave getNextStartedActivity null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(start(shadowOf(splash).getNextStartedActivity()), "target/main.png");
    }

    private static Activity start(Intent intent) throws Exception {
        // The intent names its target only by class name, so the class is loaded by reflection;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its window has been laid out and has a size to draw.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity, String png) throws Exception {
        System.out.println(activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), "  ");
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn rather than just the content, so the capture covers the whole
        // window; createBitmap throws if the view was never laid out and has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Views without an id report View.NO_ID, which is -1, so only positive ids are looked up
        // as resource names.
        if (view.getId() > 0) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof WebView) {
            line += " " + ((WebView) view).getUrl();
        }
        System.out.println(line);
        // A bottom navigation bar prints its menu items and marks the selected one, instead of
        // recursing into its internal item views.
        if (view instanceof BottomNavigationView) {
            BottomNavigationView navigation = (BottomNavigationView) view;
            for (int i = 0; i < navigation.getMenu().size(); i++) {
                MenuItem item = navigation.getMenu().getItem(i);
                boolean selected = item.getItemId() == navigation.getSelectedItemId();
                System.out.println(indent + "  tab \"" + item.getTitle() + "\"" + (selected ? " (selected)" : ""));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
