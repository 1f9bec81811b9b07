/*
 * A run rather than a check: starts the manifest's launcher activity, launches the screen it
 * starts next, lets requests settle for three seconds, lays that screen out 480 by 800, prints its
 * visible views as an indented tree and draws it to target/start.png. NATIVE graphics mode makes
 * the drawing produce real pixels.
 */
package com.android.tdp.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (mvn test -Dtest=Start): the manifest's launcher activity, its splash, then the main screen, printed
 * as a list of views and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends TestSupport {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the package manager, so the activity started is the one the
        // manifest marks as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        TestSupport.launch(launcher);
        Activity main = TestSupport.launch(TestSupport.nextStarted());
        // Three seconds of looper time let the main screen's requests answer before it is printed
        // and drawn.
        TestSupport.settle(3000);
        View root = TestSupport.layout(main, 800);
        print(root, "");
        // The bitmap has the same 480 by 800 size the layout used, so the whole root fits.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + main.getClass().getName() + ", drawn to target/start.png");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Views with no id have a non-positive id and print no id; resource ids print their
            // entry name.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException generatedId) {
            // An id set in code has no resource entry and throws, so the raw number is printed
            // instead.
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level indents by two spaces, so nesting can be read from the output.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
