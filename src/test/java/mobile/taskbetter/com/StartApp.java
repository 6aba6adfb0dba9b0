/*
 * Runs the launch path once and reports where it ends up: it starts a TaskServer on its fixed
 * port, builds the splash, follows its started intent into whatever activity it names and lets the
 * main looper run. It then prints the visible texts of that screen and of any dialog that is
 * showing, and writes a PNG of the screen. The server is stopped in finally, so a failing step
 * does not leave the port bound.
 */
package mobile.taskbetter.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.TaskServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the server stand-in, then the launcher. Prints the texts of
 * the screen it reaches and saves a picture of it in target/screens/. Run with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        TaskServer server = new TaskServer(TaskServer.PORT);
        server.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The next activity's class is loaded by name, so the target can be any Activity
            // subclass; the same intent is passed so its extras reach it.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // 200 rounds of idling with 10 ms sleeps give about two seconds for background replies
            // to post to the main thread and be handled.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
            View view = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; NATIVE graphics mode and the
            // w411dp-h891dp qualifier give it real pixels to draw.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
            // mkdirs creates target/screens when it is missing; its result is not needed when the
            // folder already exists.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks depth first, skips any view not VISIBLE together with its whole subtree, and prints
     * each non-empty TextView text indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
