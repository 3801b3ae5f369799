/*
 * The start of the app (not a test): runs the stand-in server, points the app at it and starts the
 * app under Robolectric from its manifest -- LightApplication, then the launcher activity. The main
 * looper runs in real time, each activity the app starts is created in turn, and at the end the
 * screen of the top activity is written to target/screen.png. It simulates no taps.
 * Run: mvn -B test -Dtest=AppStart [-Dstart.seconds=8]
 */
package com.veldatia.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.veldatia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        Intent intent = main.setClassName(app, launchers.get(0).activityInfo.name);

        ActivityController<? extends Activity> top = null;
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
        while (System.currentTimeMillis() < end) {
            if (intent != null) {
                if (top != null) {
                    // The screen that started the next one goes to the background, or away if it finished.
                    if (top.get().isFinishing()) {
                        top.pause().stop().destroy();
                    } else {
                        top.pause().stop();
                    }
                }
                System.out.println("Starting " + intent.getComponent().getClassName());
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                top = Robolectric.buildActivity(screen, intent).setup();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            intent = shadowOf(app).getNextStartedActivity();
        }

        View screen = top.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen of " + top.get().getClass().getName() + " written to " + out.getAbsolutePath());
    }
}
