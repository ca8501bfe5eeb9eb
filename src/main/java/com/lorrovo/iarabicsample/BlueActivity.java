/*
 * Lists Bluetooth devices, the paired ones first and then any that discovery reports, and ends
 * with the tapped device's name and address as the activity result. onCreate fills the list and
 * registers foundReceiver before it starts discovery, so no report is missed. devices and
 * devicesArrayAdapter grow together, so a row's position is also its index in devices. Discovery
 * is cancelled on a tap and again in onDestroy, which also unregisters the receiver.
 */
package com.lorrovo.iarabicsample;

import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class BlueActivity extends ListActivity {
    /**
     * Extra keys under which the result intent carries the chosen device's name and address.
     */
    public static String DEVICE_NAME = "device_name";
    public static String DEVICE_ADDRESS = "device_address";
    private BluetoothAdapter pBluetoothAdapter;
    private ArrayAdapter<String> devicesArrayAdapter;
    /**
     * Kept in the same order as the adapter's rows, so the tapped position n is devices.get(n).
     */
    private ArrayList<BluetoothDevice> devices = new ArrayList<>();

    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                adddevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devicesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        setListAdapter(devicesArrayAdapter);
        pBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : pBluetoothAdapter.getBondedDevices()) {
            adddevice(device);
        }
        registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        pBluetoothAdapter.startDiscovery();
    }

    /**
     * Adds each device at most once, judged by BluetoothDevice.equals, so a paired device that
     * discovery also reports gives a single row.
     */
    private void adddevice(BluetoothDevice device) {
        if (!devices.contains(device)) {
            devices.add(device);
            devicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Discovery is stopped before the result is set, so the scan does not go on after the
        // choice.
        pBluetoothAdapter.cancelDiscovery();
        Intent intent = new Intent();
        intent.putExtra(DEVICE_NAME, devices.get(position).getName());
        intent.putExtra(DEVICE_ADDRESS, devices.get(position).getAddress());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here as well covers leaving without a tap; the unregister pairs with the
        // registerReceiver in onCreate.
        pBluetoothAdapter.cancelDiscovery();
        unregisterReceiver(foundReceiver);
        super.onDestroy();
    }
}
