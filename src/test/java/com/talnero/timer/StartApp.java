/*
 * Starts the app's launcher activity inside Robolectric and renders its window into a PNG file.
 * The manifest's launch intent decides which activity gets built, so the captured screen follows
 * the manifest.
 */
package com.talnero.timer;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): starts the app the way the launcher does, with BaseApplication, and saves a
 * picture of its window to target/screens/main.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The cast throws ClassCastException if the runner's application object is not a
        // BaseApplication.
        BaseApplication tApp = (BaseApplication) RuntimeEnvironment.getApplication();
        Intent tLaunch = tApp.getPackageManager().getLaunchIntentForPackage(tApp.getPackageName());
        assertNotNull("no launcher activity in the manifest", tLaunch);
        // Loads the launcher component's class by name; asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> tClass = Class.forName(tLaunch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume until visible, so the decor
        // view is laid out before drawing.
        Activity tActivity = Robolectric.buildActivity(tClass, tLaunch).setup().get();

        View tWindow = tActivity.getWindow().getDecorView();
        // Zero width or height would make createBitmap throw.
        Bitmap tBitmap = Bitmap.createBitmap(tWindow.getWidth(), tWindow.getHeight(), Bitmap.Config.ARGB_8888);
        tWindow.draw(new Canvas(tBitmap));
        // The relative path resolves against the working directory.
        File tFile = new File("target/screens/main.png");
        tFile.getParentFile().mkdirs();
        try (FileOutputStream tOut = new FileOutputStream(tFile)) {
            // PNG is lossless, so the quality argument has no effect.
            tBitmap.compress(Bitmap.CompressFormat.PNG, 100, tOut);
        }
        System.out.println("Screenshot: " + tFile.getAbsolutePath());
    }
}
