package com.android.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.landingpage.sdk.ResourceIds;
import com.miui.zeus.landingpage.sdk.SilentExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the launcher, StartActivity, under Robolectric as a device would, with the stand-ins and
 * the Gs config folder that the system property gs.dir names (target/gs when unset). It prints the texts on screen,
 * saves the window as target/launcher.png (a dialog on it as target/launcher-dialog.png), agrees to the privacy dialog as a player would, and prints the activities
 * that the launcher starts, starting each one it can resolve.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        File gsDir = new File(System.getProperty("gs.dir", "target/gs")).getAbsoluteFile();
        gsDir.mkdirs();
        System.setProperty("gs.dir", gsDir.getPath());

        // The host game's Application.onCreate. The crash guard's nested main loop (LooperWorker) cannot run on
        // Robolectric's hand-driven main looper, so the guard is marked as running before initApp.
        SilentExceptionHandler.instance = new SilentExceptionHandler();
        SilentExceptionHandler.instance.enabled = true;
        Application application = RuntimeEnvironment.getApplication();
        MiAdManager.getInstance().initApp(application, System.getProperty("host.app.id", ""),
                System.getProperty("host.app.key", ""), "http://127.0.0.1/privacy", "http://127.0.0.1/terms");

        Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = launcher.getWindow().getDecorView();
        System.out.println("Launcher screen:");
        printTexts(window);
        saveWindow(window, new File("target/launcher.png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on screen:");
            printTexts(dialog.getWindow().getDecorView());
            saveWindow(dialog.getWindow().getDecorView(), new File("target/launcher-dialog.png"));
            System.out.println("Player taps agree.");
            dialog.findViewById(ResourceIds.btn_enter).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Activities started:");
        Intent next;
        while ((next = shadowOf(launcher).getNextStartedActivity()) != null) {
            System.out.println("  " + next);
            if (next.getComponent() != null) {
                Activity started = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("  " + started.getClass().getName() + " on screen:");
                printTexts(started.getWindow().getDecorView());
            }
        }
        System.out.println("Launcher finished: " + launcher.isFinishing());
    }

    private static void saveWindow(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("    \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
