package com.lorrovo.iarabicsample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

// Works the app as a person does: the launcher, the drawer, the screens that it starts and the status list.
class Driver {
    static PrintActivity launch() {
        PrintActivity.DEVICE_NAME = "device name";
        PrintActivity.DEVICE_ADDRESS = "device_address";
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorrovo.iarabicsample");
        assertEquals(PrintActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PrintActivity.class, launcher).setup().get();
    }

    static void tap(PrintActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    // Taps the item and opens the screen that it starts for a result.
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(PrintActivity activity, int item, Class<T> screen) {
        tap(activity, item);
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    // Hands what the screen ended with back to the main screen.
    static void giveBack(PrintActivity activity, Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static void enterAddress(PrintActivity activity, int item, Class<? extends Activity> screenClass, String address) {
        Activity screen = open(activity, item, screenClass);
        ((EditText) screen.findViewById(R.id.address)).setText(address);
        screen.findViewById(R.id.ok).performClick();
        giveBack(activity, screen);
    }

    // The message of the dialog shown last, once the fragment that shows it has been added.
    static String dialogMessage() {
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String selection(PrintActivity activity) {
        return ((TextView) activity.findViewById(R.id.currentselection)).getText().toString();
    }

    // The rows of the status list, as it shows them.
    static List<String> statuses(PrintActivity activity) {
        ListAdapter adapter = activity.statusListView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, activity.statusListView)).getText().toString());
        }
        return rows;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Runs the main looper until a status row holds the text, while the print task works.
    static List<String> waitForStatus(PrintActivity activity, String text) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle(0);
            if (String.join("\n", statuses(activity)).contains(text)) {
                return statuses(activity);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no status " + text + " in " + statuses(activity));
    }

    // Moves the clock on until the snackbar with the text shows, as one shown before it slides away.
    static void waitForSnackbar(Activity activity, String message) {
        String shown = null;
        for (int i = 0; i < 60 && !message.equals(shown); i++) {
            idle(50);
            TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
            shown = text == null ? null : text.getText().toString();
        }
        assertEquals(message, shown);
    }

    // A printer on this machine's port 9100 that keeps what one connection sends.
    static class TcpPrinter implements AutoCloseable {
        private final ServerSocket server = new ServerSocket();
        private final FutureTask<byte[]> received = new FutureTask<>(new Callable<byte[]>() {
            @Override
            public byte[] call() throws IOException {
                try (Socket socket = server.accept()) {
                    return socket.getInputStream().readAllBytes();
                }
            }
        });

        TcpPrinter() throws IOException {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", 9100));
            new Thread(received).start();
        }

        byte[] received() throws Exception {
            return received.get(30, TimeUnit.SECONDS);
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }

    // Robolectric never draws, so the drawer's slide is moved on by hand.
    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }
}
