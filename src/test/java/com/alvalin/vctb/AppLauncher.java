package com.alvalin.vctb;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher does: the application, then the MAIN/LAUNCHER activity of the
 * manifest; lets the main looper run -Dapp.runMillis on each screen, prints the screen and its
 * visible texts, saves a screenshot and follows the next screen the app opens. Run through
 * {@link RunApp}, not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        System.out.println("[app] application " + ctx.getClass().getName());
        long runMillis = Long.getLong("app.runMillis", 3000L);
        File dir = new File(System.getProperty("app.screenshots", "target/run-app"));
        Activity activity = Driver.start(intent);
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            Driver.settle(runMillis);
            System.out.println("[app] screen " + screen + ": " + activity.getClass().getName());
            for (String text : Driver.texts(activity)) {
                System.out.println("[app]   \"" + text + "\"");
            }
            View root = activity.getWindow().getDecorView().getRootView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[app]   screenshot " + png.getAbsolutePath());
            activity = Driver.next();
        }
    }
}
