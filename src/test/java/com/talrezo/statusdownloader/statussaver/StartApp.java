/*
 * start() runs the app in Robolectric and captures its screen. It mounts external storage and,
 * when a storage directory is given, copies it in and grants storage permission. It resolves the
 * first intent, then follows up to five launches. Each activity gets seven seconds of main-looper
 * time, and its next started intent is kept only when it names an activity in this package and no
 * activity was named explicitly. The last activity reached is laid out and drawn into a fixed-size
 * bitmap, which is saved as a PNG.
 */
package com.talrezo.statusdownloader.statussaver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import app.TabbedListScreenTest;

/**
 * Starts the app the way its host does: Robolectric launches the manifest's launcher activity (or the activity named
 * by -Dactivity=CLASS) with the app's manifest and resources and writes a PNG of the screen it reaches to
 * target/screens/; from the launcher it follows the screens the app opens by itself. With -Dstorage=DIR the device's
 * external storage starts as a copy of DIR, and storage permission is granted, so the app lists its files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // External storage is marked mounted so that the app's Environment checks see storage as
        // available, whether or not a directory is copied in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String storage = System.getProperty("storage");
        // An empty property is treated the same as an absent one. Permission is granted only when
        // files were copied.
        if (storage != null && !storage.isEmpty()) {
            copy(new File(storage).toPath(), Environment.getExternalStorageDirectory().toPath());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String name = System.getProperty("activity");
        // With no -Dactivity, the manifest's launcher intent is used. Otherwise an explicit intent
        // names the class within this application.
        Intent intent = name == null || name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // Fails here when the manifest declares no launcher activity.
        assertNotNull(intent);
        Activity activity = null;
        // The loop is capped at 5 hops so that screens which keep opening each other still end. It
        // also stops on a null intent or one with no component, because the class name comes from
        // the component.
        for (int hop = 0; hop < 5 && intent != null && intent.getComponent() != null; hop++) {
            // The intent is passed to buildActivity so the activity gets its extras. asSubclass
            // throws ClassCastException if the named class is not an Activity.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Seven seconds of looper time lets delayed posts, such as a splash timer, run before
            // the next intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
            intent = shadowOf(activity).getNextStartedActivity();
            // && binds tighter than ||, so the next intent is dropped when an activity was named
            // explicitly, when the intent has no component, or when it targets another package.
            // For example, a chooser or store intent ends the chain, and the current activity is
            // captured.
            if (intent != null && (name != null && !name.isEmpty() || intent.getComponent() == null || !intent.getComponent().getPackageName().equals(activity.getPackageName()))) {
                intent = null;
            }
        }
        // The view tree is laid out before drawing so the decor view has sizes to draw into.
        TabbedListScreenTest.layOut(activity);
        // The capture is always 1080 by 1920 ARGB_8888, whatever the shadowed display reports.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        screens.mkdirs();
        // The file is named after the activity's simple class name, so a later run that reaches
        // the same screen overwrites it.
        File png = new File(screens, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // If the basedir property is unset, new File with a null parent uses the relative path
        // alone.
        System.out.println("Reached " + activity.getClass().getName() + "; screen written to " + new File(System.getProperty("basedir"), png.getPath()));
    }

    /**
     * Files.walk visits a directory before its contents, so each target directory exists before
     * its files are copied. The root maps to an empty relative path and resolves to the target
     * itself. Existing files are replaced.
     */
    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
