/*
 * A JUnit test run under Robolectric with native graphics. The @Before step starts BackendServer
 * on the port of app_base_url. The test then loads the watch properties into SimulatedWatch,
 * enables the shadow Bluetooth adapter, resolves and launches the launcher activity, and drains
 * the main looper. It prints the visible non-empty texts of the activity and of the latest showing
 * dialog, then renders both into a 1080x1920 PNG. The @After step stops the backend only if this
 * run started it.
 */
package com.eltavel.fitup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrilin.ukprotocollibary.SimulatedWatch;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.URI;
import java.util.List;
import java.util.Properties;

/**
 * Starts the app as Android does: Robolectric creates the application and the manifest's launcher
 * activity; the texts on the screen are printed and a screenshot is saved as target/start.png.
 * Bluetooth is on and the simulated watch of watch.properties (or of the file -Dwatch names) is
 * in range.
 * The backend stand-in runs on the port of the setting app_base_url meanwhile, unless one is
 * already running there.
 * Run by the README's start command (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Stays null when the port was already taken, so stopBackend leaves the server that is already
     * running untouched.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        try {
            // Only the port of the configured URL is used. A BindException means something is
            // already listening there, and the run continues against it.
            backend = BackendServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.app_base_url)).getPort());
        } catch (BindException e) {
            System.out.println("== backend already running");
        }
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void start() throws Exception {
        Properties watch = new Properties();
        String file = System.getProperty("watch");
        // A -Dwatch file takes precedence over the classpath watch.properties. The stream is
        // closed once loading finishes.
        try (InputStream in = file != null ? new FileInputStream(file) : StartApp.class.getResourceAsStream("/watch.properties")) {
            watch.load(in);
        }
        SimulatedWatch.load(watch);
        // The shadow adapter is enabled before the activity is built, so the app finds Bluetooth
        // on from its first lifecycle call.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        System.out.println("== watch in range: " + watch.getProperty("name") + " " + watch.getProperty("mac"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Queries only activities in this package that answer MAIN with the LAUNCHER category. The
        // first match is launched, and with no match get(0) throws and the run fails.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible,
        // passing the launcher intent as its starting intent.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Runs everything queued on the main looper, so work posted during startup is finished
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName());
        printTexts(screen);
        // Only the most recently created dialog is inspected, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("== dialog");
            printTexts(dialogView);
        }

        int width = 1080, height = 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, width, height);
        if (dialogView != null) {
            // Paints a translucent black layer over the activity before the dialog is drawn, so
            // the dialog appears over a dimmed screen.
            canvas.drawColor(0x99000000);
            draw(dialogView, canvas, width, height);
        }
        // The path is relative to the working directory, so the target directory must already
        // exist for the stream to open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void draw(View view, Canvas canvas, int width, int height) {
        // The view gets the full width exactly and at most the full height, so a wrap-content
        // dialog keeps its own height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        // Centres the view on the canvas. A full-screen decor view gets offset 0, while a 900x600
        // dialog is drawn at (90, 660).
        canvas.translate((width - view.getMeasuredWidth()) / 2f, (height - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view hides its whole subtree, so none of its texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews as well, so their texts are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
