/*
 * Drives the main print screen from its launcher entry: the drawer, the about dialog, and print
 * attempts with no printer, with a print already running, with a TCP printer that isn't listening
 * and with a malformed Bluetooth address. Each test launches a fresh activity through Driver.
 * Print outcomes are read from status rows with waitForStatus, which pumps the main looper while
 * the print task works, and refusals are read from snackbars.
 */
package com.lorrovo.iarabicsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {
    // Also the start: it opens the launcher activity and prints what the screen shows.
    @Test
    public void opensFromTheLauncherWithItsDrawer() {
        PrintActivity activity = Driver.launch();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        System.out.println("Screen: " + activity.getTitle() + " | " + Driver.selection(activity));
        // The drawer is expected to hold ten items, each with a non-empty title.
        assertEquals(10, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
            assertFalse(menu.getItem(i).getTitle().toString().isEmpty());
        }

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The floating button opens the drawer; each state is checked only after settle has
        // carried the slide to its end.
        activity.findViewById(R.id.fab).performClick();
        Driver.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open is expected to close the drawer, not to finish the activity.
        activity.onBackPressed();
        Driver.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        PrintActivity activity = Driver.launch();
        Driver.tap(activity, R.id.About);
        String message = Driver.dialogMessage();
        // The about message is expected to end with version code 1 and version name 1.0.
        assertTrue(message, message.endsWith("\nVersion Code:1\nVersion Name:1.0"));
    }

    @Test
    public void printWithNoPrinterAsksForOne() {
        PrintActivity activity = Driver.launch();
        Driver.tap(activity, R.id.PrintPB5x);
        Driver.waitForSnackbar(activity, "Please select a printer first.");
        // Without a printer the request stops at the snackbar and adds no status row.
        assertTrue(Driver.statuses(activity).isEmpty());
    }

    @Test
    public void secondPrintWhileOneRunsIsRefused() throws Exception {
        PrintActivity activity = Driver.launch();
        Driver.enterAddress(activity, R.id.Select_by_TCPIP, TCPActivity.class, "127.0.0.1");
        try (Driver.TcpPrinter printer = new Driver.TcpPrinter()) {
            // The second tap comes while the first print still runs, so it is refused with the
            // snackbar; the printer's one connection then holds the 682x receipt with its SALES
            // ORDER heading.
            Driver.tap(activity, R.id.Print682x);
            Driver.tap(activity, R.id.PrintRP);
            Driver.waitForSnackbar(activity, "Attempt already in progress.\nPlease wait for it to finish.");
            Driver.waitForStatus(activity, "Completed.");
            assertTrue(new String(printer.received(), "ISO-8859-1").contains("SALES ORDER"));
        }
    }

    @Test
    public void tcpPrinterThatDoesNotListen() throws Exception {
        // No TcpPrinter is started, so the connection finds nothing listening; the expected rows
        // are an error naming the host, followed by "Socket create failed".
        PrintActivity activity = Driver.launch();
        Driver.enterAddress(activity, R.id.Select_by_TCPIP, TCPActivity.class, "127.0.0.1");
        Driver.tap(activity, R.id.Print682x);
        String rows = String.join("\n", Driver.waitForStatus(activity, "Socket create failed"));
        assertTrue(rows, rows.contains("Error:127.0.0.1\nSocket create failed"));
    }

    @Test
    public void malformedBluetoothAddressIsReported() throws Exception {
        PrintActivity activity = Driver.launch();
        // The typed text is not a Bluetooth address, and the print attempt is expected to report
        // that in an error row.
        Driver.enterAddress(activity, R.id.Select_by_mac, MacAddrActivity.class, "not-a-mac");
        Driver.tap(activity, R.id.PrintApex);
        Driver.waitForStatus(activity, "Error:is not a valid Address");
    }
}
