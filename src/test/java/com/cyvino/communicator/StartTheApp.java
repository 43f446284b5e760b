/*
 * Starts both servers on the ports of the URLs in BuildConfig, so the app finds them where it was
 * built to look, and registers service binders before launching the splash activity. A polling
 * loop then advances the main looper's clock and builds each activity the app asks to start.
 * show() idles the looper, prints the screen and renders it, and collectTexts walks the view tree
 * depth-first for the texts.
 */
package com.cyvino.communicator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.corundumstudio.socketio.SocketIOServer;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.messaging.services.ServiceSocketIO;
import com.cyvino.communicator.ui.splashscreen.ActSplash;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import accountserver.AccountServer;
import chatserver.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program (README, "Start"): the account and chat server stand-ins on their configured ports, then
 * the app under Robolectric from its launcher, ActSplash, as a launcher intent opens it. The
 * looper and its clock run through the splash timer, and each screen the app starts is created in
 * turn; every screen that comes up is printed (class, title, visible texts) and drawn to
 * target/start/<screen>.png. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTheApp {

    @Test
    public void start() throws Exception {
        HttpServer server = AccountServer.start(URI.create(BuildConfig.SERVER_URL).getPort(),
                Paths.get("stubs/account-server/account-data.json"), Files.createTempDirectory("uploads"));
        SocketIOServer chatServer = ChatServer.start(URI.create(BuildConfig.CHAT_URL).getPort(), BuildConfig.SERVER_URL);
        try {
            // The host binds services: the screens that bind ServiceDownloadManger or ServiceSocketIO get a created one.
            android.app.Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ServiceDownloadManger.createIntent(app),
                    new ComponentName(app, ServiceDownloadManger.class),
                    Robolectric.buildService(ServiceDownloadManger.class).create().get().onBind(null));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServiceSocketIO.class),
                    new ComponentName(app, ServiceSocketIO.class), Robolectric.buildService(ServiceSocketIO.class).create().get().onBind(null));
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActSplash.class);
            // setup() runs create, start, post-create, resume and visible, so the splash screen is
            // laid out before it is shown.
            Activity screen = Robolectric.buildActivity(ActSplash.class, launcher).setup().get();
            show(screen);
            // With no new screen, this runs 200 rounds of 50 ms looper time plus 50 ms real sleep,
            // about 10 s of each. The sleep lets server threads and network calls progress while
            // the looper clock moves the splash timer on.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                // Robolectric records started activities instead of launching them, so each one is
                // built here; this needs the intent to name its class explicitly.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    show(screen);
                    // Restarts the countdown: the loop's increment makes i 101, leaving 99 more
                    // rounds, about 5 s, for the new screen to lead on.
                    i = 100;
                }
            }
        } finally {
            // Runs even when a step throws, so the ports are free for the next run.
            chatServer.stop();
            server.stop(0);
        }
    }

    private static void show(Activity screen) throws Exception {
        // Runs pending main-thread work first, so layout and posted updates are in place before
        // texts are read and the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("  Title: " + screen.getTitle());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = new File("target/start", screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // createBitmap rejects a zero width or height, so a view that has not been measured still
        // gives a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  Picture: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // EditText is a TextView, so it is tested first: an empty field with a hint is listed as
        // the hint in brackets, and an empty field without a hint adds nothing.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            texts.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
