package com.daltato.android.softwareupdate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example: `mvn -B test -Dtest=StartApp`. It does the host's part only: installs a few
 * apps on the phone Robolectric stands in for, starts the store stand-in with a small catalog,
 * launches MainActivity and saves a screenshot of it to target/screenshots/main.png.
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestApps.install("com.example.notes", "Notes", "1.2", false);
        TestApps.install("com.example.maps", "Maps", "3.0", false);
        TestApps.install("android.system.core", "Core", "15", true);
        try (StoreStandIn store = StoreStandIn.start("com.example.notes=2.0", "com.example.maps=3.0")) {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            File png = screenshot(activity, new File("target/screenshots/main.png"));
            System.out.println("MainActivity is up; screenshot: " + png.getAbsolutePath());
        }
    }

    static File screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
