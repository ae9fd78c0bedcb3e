/*
 * Launches the app under Robolectric and prints what its screens show: app() starts the manifest's
 * launcher activity, and addonBar() invokes the add-on bar extension and builds the activity it
 * starts. Both pass the activity to show(), which prints its visible text and any activities it
 * started next.
 */
package com.uc.addon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc.addon.fbvideo.extensions.AddonBarExtension;
import com.uc.addon.sdk.remote.Browser;

import graph.GraphServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start commands (README): runs the app in Robolectric, its host here, and prints what its
 * screens show. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private GraphServer graph;

    /** The Graph stand-in answers the app's requests to Facebook while it runs. */
    @Before
    public void startGraph() throws Exception {
        graph = GraphServer.start();
    }

    @After
    public void stopGraph() {
        System.out.println("Graph stand-in received: " + graph.requests);
        graph.stop();
    }

    /** The launcher's part: the MAIN/LAUNCHER intent of the manifest, as a phone starts it. */
    @Test
    public void app() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The intent is limited to this package, so resolveActivity answers with this app's
        // launcher entry from the manifest Robolectric loaded.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        show(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get());
    }

    /** The browser host's part: creates the extension, hands it a browser and invokes it. */
    @Test
    public void addonBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Passing -Dlang to the JVM tries another browser language; without it the browser reports
        // en-us.
        String language = System.getProperty("lang", "en-us");
        AddonBarExtension extension = new AddonBarExtension();
        extension.attach(app, new Browser(app, language));
        extension.onInvoke();
        // onInvoke starts its screen through the application, so the intent is read from the
        // application's shadow and then built into that activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("browser language: " + language);
        System.out.println("starts: " + started);
        show(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        // peekDecorView is null when no window was ever set up, as for an activity that finished
        // in onCreate; getDecorView would create an empty one instead.
        if (activity.getWindow().peekDecorView() != null) {
            print(activity.getWindow().getDecorView());
        }
        // Drains the started intents in order, so each one is printed once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            System.out.println("starts: " + next);
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (activity.isFinishing()) {
            System.out.println("(the screen closes)");
        }
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, so children of a GONE or INVISIBLE group are
        // never printed even if they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
