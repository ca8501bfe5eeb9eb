/*
 * Checks the three ways of choosing a printer and the "Printer is" line each one leaves on the
 * main screen: Bluetooth discovery, a typed MAC address and a typed TCP/IP address. The MAC and
 * TCP/IP tests also check printeradapter.Mode_BT, which picks the transport of the print task.
 */
package com.lorrovo.iarabicsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelectPrinterTest {
    @Test
    public void bluetoothDiscoveryHandsBackTheTappedDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(paired).setName("Paired PB51");
        shadowOf(found).setName("Found RP4");
        // Only one device is bonded, so it is listed when the screen opens; the other shows up
        // only through the ACTION_FOUND broadcast.
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        PrintActivity activity = Driver.launch();

        BlueActivity screen = Driver.open(activity, R.id.Select_Printer, BlueActivity.class);
        assertTrue(adapter.isDiscovering());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // The broadcast reaches BlueActivity's receiver only when the main looper runs; after
        // that, row 0 is the paired device and row 1 the found one.
        Driver.idle(0);
        ListView list = screen.getListView();
        assertEquals(2, list.getCount());
        // Tapping row 1 is expected to cancel discovery and hand back the found device, shown as
        // its name followed by its address.
        list.performItemClick(null, 1, 1);
        assertFalse(adapter.isDiscovering());
        Driver.giveBack(activity, screen);
        assertEquals("Printer is Found RP4 66:77:88:99:AA:BB", Driver.selection(activity));
    }

    @Test
    public void macAddressScreenHandsBackTheAddress() {
        PrintActivity activity = Driver.launch();
        Driver.enterAddress(activity, R.id.Select_by_mac, MacAddrActivity.class, "00:11:22:33:44:55");
        assertEquals("Printer is Bluetooth 00:11:22:33:44:55", Driver.selection(activity));
        assertTrue(printeradapter.Mode_BT);

        // Spaces only, trimmed to an empty address, are expected to leave the earlier printer line
        // as it was.
        Driver.enterAddress(activity, R.id.Select_by_mac, MacAddrActivity.class, " ");
        assertEquals("Printer is Bluetooth 00:11:22:33:44:55", Driver.selection(activity));
    }

    @Test
    public void tcpScreenHandsBackTheAddress() {
        PrintActivity activity = Driver.launch();
        // A host name is accepted as typed, and choosing TCP/IP clears Mode_BT.
        Driver.enterAddress(activity, R.id.Select_by_TCPIP, TCPActivity.class, "printer.local");
        assertEquals("Printer is TCP/IP printer.local", Driver.selection(activity));
        assertFalse(printeradapter.Mode_BT);
    }
}
