/*
 * Launches the app the way a phone launcher would and answers the text-to-speech data check; other
 * screen tests reuse this through launch. The start test then lays the window out at a fixed pixel
 * size. It prints every visible non-empty text depth-first and renders the window into a PNG.
 */
package com.quavovo.ml.motion;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a phone would: the launcher opens the activity that the
 * manifest names MAIN/LAUNCHER, and the TTS engine answers its data check. Prints the texts on the
 * screen and writes a picture of it to target/start-screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Opens the launcher screen and answers the TTS data check with the given result. */
    static ActivityController<? extends Activity> launch(int ttsResult) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launcher entry, so the test follows whichever
        // activity the manifest marks as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, during which the screen is expected to start the
        // TTS data check for a result.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        Activity activity = controller.get();
        // Fails with a null pointer if the screen started nothing for a result during setup.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result is delivered with an empty intent, so only the result code carries the
        // answer.
        shadowOf(activity).receiveResult(check, ttsResult, new Intent());
        // Runs the work queued on the main thread while handling the result, so callers get the
        // screen in a settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("progress dialog showing: " + (dialog != null && dialog.isShowing()));
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the 360dp by 640dp screen from @Config at xhdpi, where one dp is
        // two pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory the test runs in.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden text
        // never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
