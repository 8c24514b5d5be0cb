/*
 * Finds the activity the manifest marks as the launcher, builds it under Robolectric through
 * create, start, resume and visible, and draws its decor view into a PNG. It then prints the
 * visible texts of the view tree. NATIVE graphics mode makes the drawing produce real pixels.
 * print walks the tree depth first, starting at the same decor view that was drawn.
 */
package com.pellemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): `mvn -q test -Dtest=AppStart` launches the manifest's MAIN/LAUNCHER activity
 * under the app's Application as Android does, writes target/start.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns the MAIN/LAUNCHER intent, and its component's class
        // name is loaded by reflection, so whichever activity the manifest names is the one
        // started. If no launcher is declared, launch is null and the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // setup() has already laid out the window, so the decor view has the screen's size; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + " (" + png.getAbsolutePath() + ")");
        print(root);
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only an EditText adds its hint. For example, an empty EditText with hint Name prints
            // "   [Name]", and a view with neither text nor hint prints nothing.
            String hint = view instanceof EditText && text.getHint() != null ? " [" + text.getHint() + "]" : "";
            if (text.length() > 0 || !hint.isEmpty()) System.out.println("  " + text.getText() + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
