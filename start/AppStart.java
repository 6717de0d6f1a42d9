/*
 * Launches the app from its launcher intent under a custom Robolectric runner and follows every
 * activity that a screen starts on its own. It logs each screen and draws it to a PNG when native
 * graphics are available. Class-level hooks start ShopServer from the JSON data file before the
 * test, publish its base URL as the api.base.url system property, and stop the server afterwards.
 * The runner's static block chooses the graphics mode while the class loads, before any test
 * environment is built.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.login.activity.GuideActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric (its host here) from its launcher as the manifest
 * declares it, against the backend stand-in started on 127.0.0.1. It follows each screen that the
 * app opens by itself, prints its class and writes a PNG of it to target/screens/ where the
 * machine has Robolectric's native graphics (x86_64). Its only input is the first run's: on the
 * guide it turns to the last page and taps the enter button.
 *
 * Run: mvn test -Dtest=AppStart (see README).
 */
@RunWith(AppStart.Runner.class)
public class AppStart {

    /** Native graphics (real pictures) only where nativeruntime-dist-compat has natives. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * Decided once from the JVM's os.arch. amd64 and x86_64 are the names different JVMs
         * report for the same architecture.
         */
        static final boolean PICTURES = System.getProperty("os.arch").matches("amd64|x86_64");

        static {
            // Set in a static block, so the property is already in place when the runner
            // constructs its environment.
            if (PICTURES) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        new File("target").mkdirs();
        // The server writes its log to target/server.log, which is why target is created first.
        server = new ShopServer("stubs/server/data.json", "target/server.log");
        // Integer.getInteger returns 0 when server.port is unset; otherwise the given port is
        // used.
        server.start(Integer.getInteger("server.port", 0));
        System.setProperty("api.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's user has allowed what the manifest asks for (the host shows no dialogs).
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        if (!Runner.PICTURES) {
            System.out.println("[start] no native graphics on " + System.getProperty("os.arch")
                    + ": screens are listed, not drawn");
        }
        // Stops when a screen starts nothing or after ten screens, so a chain of screens that keep
        // starting one another cannot run forever.
        for (int n = 1; intent != null && n <= 10; n++) {
            // The next class comes from the started intent's component. A class that is not an
            // Activity fails with ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Three seconds of main-looper time let delayed work, such as a timer that starts the
            // next screen, run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("[start] screen " + n + ": " + type.getName());
            if (Runner.PICTURES) {
                File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
                draw(activity.getWindow().getDecorView(), png);
                System.out.println("[start]   picture " + png);
            }
            if (activity instanceof GuideActivity) {
                // The first run's user reads the guide to its last page and taps its enter button.
                ViewPager pages = activity.findViewById(R.id.guide_banner);
                // The last page's index is the count minus one.
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                activity.findViewById(R.id.guide_tv).performClick();
                // Runs the click's queued work, so the activity it starts is recorded before the
                // lookup below.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Returns null when nothing was started, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void draw(View view, File png) throws Exception {
        // Math.max keeps both sizes at least 1, because Bitmap.createBitmap refuses a zero width
        // or height, as a view that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
