/*
 * Checks the file route to a printer. A file picked in BrowseActivity must reach a local TCP
 * printer byte for byte, and the browser must wait until the storage read permission is granted.
 * The first test writes a 3000-byte file into a receipts folder under external storage, opens the
 * browser from the drawer, taps into the folder and onto the file, hands the result back, and
 * waits for "Completed.". The second test denies the permission and then grants it.
 */
package com.lorrovo.iarabicsample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintFileTest {
    /**
     * Clicks the first row whose item equals name; the items are the names BrowseActivity shows,
     * so a folder needs its trailing slash, as in "receipts/". Throws if no row matches.
     */
    private static void tapEntry(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void fileOneFolderDownReachesThePrinter() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "receipts");
        folder.mkdirs();
        File file = new File(folder, "label.prn");
        // Casting 0 to 2999 to byte cycles through all 256 values (i = 255 gives -1, i = 256 gives
        // 0), so a lost or altered byte of any value fails the comparison.
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(file.toPath(), content);
        // Granted before launch, so tapping Select a File opens the browser straight away instead
        // of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PrintActivity activity = Driver.launch();
        Driver.enterAddress(activity, R.id.Select_by_TCPIP, TCPActivity.class, "127.0.0.1");

        try (Driver.TcpPrinter printer = new Driver.TcpPrinter()) {
            BrowseActivity browser = Driver.open(activity, R.id.Select_a_File, BrowseActivity.class);
            tapEntry(browser.getListView(), "receipts/");
            tapEntry(browser.getListView(), "label.prn");
            Driver.giveBack(activity, browser);
            List<String> rows = Driver.waitForStatus(activity, "Completed.");
            // The status rows are expected to name the file's absolute path and the byte count,
            // 3000.
            assertTrue(rows.toString(), rows.contains("Data from " + file.getAbsolutePath()));
            assertTrue(rows.toString(), rows.contains("Sending bytes[] 3000"));
            assertArrayEquals(content, printer.received());
        }
    }

    @Test
    public void browserWaitsForTheStoragePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PrintActivity activity = Driver.launch();
        Driver.tap(activity, R.id.Select_a_File);
        // getNextStartedActivityForResult takes the permission request off the queue, so the null
        // peek that follows proves that no browser was started as well.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted and the result is delivered, the activity is expected to
        // start BrowseActivity.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BrowseActivity.class.getName(),
                shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
