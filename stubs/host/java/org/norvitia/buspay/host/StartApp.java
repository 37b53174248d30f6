// Stand-in for the Android host: starts the app under Robolectric as a device would (the manifest's
// application, then its launcher activity), against the stand-in server, and shows its first screen.
// Run: mvn -B test -Dtest=StartApp   (texts on stdout, screenshot in target/start-screen.png)
package org.norvitia.buspay.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.stub.StubServer;
import org.norvitia.buspay.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Points the app at the stand-in server (started here unless one already answers at the set
     * port) and the remote-config sample; runs before Robolectric creates the application.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        int port = Integer.getInteger("buspay.stub.port", 8765);
        System.setProperty("buspay.stub.port", String.valueOf(port));
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
        } catch (IOException notRunning) {
            StubServer.start(port);
        }
        System.setProperty("buspay.api.url", "http://127.0.0.1:" + port + "/");
        if (System.getProperty("buspay.remoteconfig.file") == null) {
            System.setProperty("buspay.remoteconfig.file", "stubs/remote-config.sample.json");
        }
    }

    /** Lets the main looper run, with time for the network threads, until the screen settles. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws IOException {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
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
