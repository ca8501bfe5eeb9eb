/*
 * Lets the user pick a printer by Bluetooth discovery, by typed Bluetooth address or by TCP host,
 * then sends it one of several built-in sample receipts or the raw bytes of a chosen file. Drawer
 * menu picks launch chooser activities, and their results come back through onActivityResult into
 * the static DEVICE_ADDRESS, DEVICE_NAME and FILE_PATH fields and the transport flag
 * printeradapter.Mode_BT. Print picks start a ConnectTo task with the address and a job code; the
 * task opens the socket, writes the job on a background thread and closes everything. Progress
 * lines travel as updateUIThread runnables through a main-thread Handler into setstatus, which
 * appends them to the on-screen status list. The TaskProgress flag is raised in onPreExecute and
 * lowered when the task ends, and while it is up the menu refuses new picks and prints.
 */
package com.lorrovo.iarabicsample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovo.iarabic.arabic682x;
import com.lorrovo.iarabic.arabic864;
import com.lorrovo.iarabic.arabicApex;
import com.lorrovo.iarabic.arabicRPMFT;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Hosts the navigation drawer and acts as its item listener. Every printer, file and print choice
 * funnels through onNavigationItemSelected, and all socket work is delegated to the inner
 * ConnectTo task.
 */
public class PrintActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so the last chosen printer stays in place for as long as the class is loaded, across
     * new instances of this activity; each successful pick result overwrites it, and it is only
     * shown in the selection label.
     */
    public static String DEVICE_NAME = "device name";
    /**
     * Holds either a Bluetooth address or a TCP host, depending on printeradapter.Mode_BT. The
     * initial text works as a "nothing chosen yet" marker: each print menu item compares against
     * this exact literal, or an empty value, before it starts a job.
     */
    public static String DEVICE_ADDRESS = "device_address";
    /**
     * The same service UUID is used for the secure RFCOMM socket and for the insecure fallback
     * socket in ConnectTo.doInBackground, so both attempts target the same service record on the
     * printer.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set to this activity in onCreate; nothing in the shown code reads it.
     */
    public Context context = null;
    /**
     * The four request codes are matched one to one in onActivityResult to route each chooser's
     * result to its handler; they only need to be distinct from each other.
     */
    private static final int REQUEST_MAC = 1;
    private static final int REQUEST_DISCOVERY = 2;
    private static final int REQUEST_TCP = 3;
    private static final int REQUEST_FILE = 4;
    /**
     * The literal text "null" is used as the reset value rather than a null reference, and it is
     * restored before each file browse. The selected path later doubles as the ConnectTo job code,
     * which routes it to the file-sending branch.
     */
    private static String FILE_PATH = "null";
    /**
     * Raised in ConnectTo.onPreExecute and lowered on every exit of doInBackground and again in
     * onPostExecute. The menu handlers and perform_FILE_update check it to refuse a second job
     * while one is running.
     */
    private boolean TaskProgress = false;
    private static String TASK_IN_PROGRESS = "Attempt already in progress.\nPlease wait for it to finish.";
    private static String SELECT_PRINTER_MSG = "Please select a printer first.";
    /**
     * One converter per printer family, each turning an Arabic string into the byte array written
     * straight into the stream: arabicPB serves both the PB5x and PRx jobs, arabic6824 the default
     * test print, arabicDOApex the Apex script and arabicRP the RP job.
     */
    private arabic864 arabicPB = null;
    private arabic682x arabic6824 = null;
    private arabicApex arabicDOApex = null;
    private arabicRPMFT arabicRP = null;
    /**
     * Mirrors the last storage-permission answer; isStoragePermissionGranted sets it true on each
     * path that returns true, and onRequestPermissionsResult sets it when the user grants access.
     */
    private boolean permissiongranted = false;
    private BluetoothAdapter pBluetoothAdapter;
    private ArrayAdapter<String> StatusArrayAdapter;
    /**
     * Created in onCreate on the main thread, so its posts run on the UI thread; the background
     * task uses it to deliver status lines safely to the views.
     */
    private Handler updateConversationHandler;
    ListView statusListView;
    CustomListAdapter adapter;
    /**
     * Menu actions replace this list with a new empty one instead of clearing it. The adapter
     * keeps showing the old list until the next setstatus call builds a fresh adapter around the
     * current list, so the visible log resets only once the first new line arrives.
     */
    public ArrayList<ListModel> statusListViewArray = new ArrayList<>();
    /**
     * Shows the currently chosen printer's name and address; updated by the three pick-result
     * handlers.
     */
    TextView curSelectionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Locking to portrait keeps the activity from being recreated by rotation while a
        // ConnectTo task, which holds a reference to this instance, is still running.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The four converters are built once per activity instance and reused by every print job
        // started from it.
        arabicPB = new arabic864();
        arabic6824 = new arabic682x();
        arabicDOApex = new arabicApex();
        arabicRP = new arabicRPMFT();
        // Assigned before any menu action can run, so later code can rely on it being set.
        context = this;
        pBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A Handler created without an explicit Looper binds to the current thread's looper; here
        // that is the main thread, which is what lets doInBackground post UI updates through it.
        updateConversationHandler = new Handler();
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer; syncState sets its icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The floating button gives a second way to open the same drawer from the left edge.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        // Starts the status list with the initially empty array; setstatus later replaces this
        // adapter each time it adds a line.
        adapter = new CustomListAdapter(this, statusListViewArray, getResources());
        statusListView = findViewById(R.id.statusList);
        statusListView.setAdapter(adapter);
        curSelectionView = findViewById(R.id.currentselection);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Select_Printer) {
            // Each chooser branch starts by replacing the status list so the previous job's log
            // disappears once new status lines arrive.
            if (!TaskProgress) {
                statusListViewArray = new ArrayList<>();
                // The result arrives in onActivityResult under REQUEST_DISCOVERY and is handled by
                // performupdate, which switches to Bluetooth mode.
                startActivityForResult(new Intent(this, BlueActivity.class), REQUEST_DISCOVERY);
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        } else if (id == R.id.Select_by_mac) {
            if (!TaskProgress) {
                statusListViewArray = new ArrayList<>();
                // A typed address is not checked here; it is only validated when ConnectTo calls
                // getRemoteDevice.
                startActivityForResult(new Intent(this, MacAddrActivity.class), REQUEST_MAC);
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        } else if (id == R.id.Select_by_TCPIP) {
            if (!TaskProgress) {
                statusListViewArray = new ArrayList<>();
                // Picking a TCP host switches the transport for every following print job until a
                // Bluetooth pick switches it back.
                startActivityForResult(new Intent(this, TCPActivity.class), REQUEST_TCP);
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        } else if (id == R.id.Select_a_File) {
            if (!TaskProgress) {
                // When the permission is missing, isStoragePermissionGranted sends the system
                // request and returns false, so nothing starts here; onRequestPermissionsResult
                // opens the browser once the user grants access. The second test is already
                // satisfied whenever the first returns true.
                if (isStoragePermissionGranted() && permissiongranted) {
                    statusListViewArray = new ArrayList<>();
                    // Reset so that a cancelled browse cannot leave an earlier path in place for a
                    // later file job.
                    FILE_PATH = "null";
                    startActivityForResult(new Intent(this, BrowseActivity.class), REQUEST_FILE);
                }
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        } else if (id == R.id.Print682x) {
            // The literal must match DEVICE_ADDRESS's initial value exactly; if that initial text
            // changes, this check and the four copies below it must change with it.
            if (DEVICE_ADDRESS.equals("device_address") || DEVICE_ADDRESS.isEmpty()) {
                CallSnack(SELECT_PRINTER_MSG);
                // Returning false here leaves the drawer open and skips the closing step at the
                // end of the method.
                return false;
            } else if (!TaskProgress) {
                statusListViewArray = new ArrayList<>();
                // The dialog is only informational: show() does not block, so the job starts at
                // once while the message is on screen. The job code for this item is empty, which
                // selects the line-mode test print branch in doInBackground.
                showdialog("", "Requires arabic font in the printer.\nRefer font download instructions at https://support.honeywellaidc.com/s/.");
                // The first parameter is the printer address and the second is the job code that
                // doInBackground switches on.
                new ConnectTo().execute(DEVICE_ADDRESS, "");
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        } else if (id == R.id.PrintPB5x) {
            if (DEVICE_ADDRESS.equals("device_address") || DEVICE_ADDRESS.isEmpty()) {
                CallSnack(SELECT_PRINTER_MSG);
                return false;
            } else if (!TaskProgress) {
                statusListViewArray = new ArrayList<>();
                showdialog("", "Requires ARABT font in the printer.\nDownload DOS864.fon to the printer using PrintSet4.");
                // "PB5x" selects the field-based receipt using the ARABT font name and the
                // arabicPB converter at the wider coordinates.
                new ConnectTo().execute(DEVICE_ADDRESS, "PB5x");
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        } else if (id == R.id.PrintPRx) {
            if (DEVICE_ADDRESS.equals("device_address") || DEVICE_ADDRESS.isEmpty()) {
                CallSnack(SELECT_PRINTER_MSG);
                return false;
            } else if (!TaskProgress) {
                statusListViewArray = new ArrayList<>();
                showdialog("", "Requires TTF font in the printer with the name set as ARABT using PrintSet5.\nRefer font download instructions at https://support.honeywellaidc.com/s/.");
                // "PRx" sends the same receipt fields as PB5x with the same converter, but with x
                // positions pulled left to fit a narrower layout.
                new ConnectTo().execute(DEVICE_ADDRESS, "PRx");
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        } else if (id == R.id.PrintApex) {
            if (DEVICE_ADDRESS.equals("device_address") || DEVICE_ADDRESS.isEmpty()) {
                CallSnack(SELECT_PRINTER_MSG);
                return false;
            } else if (!TaskProgress) {
                statusListViewArray = new ArrayList<>();
                showdialog("APEX", "Requires AR_AX.BDF font in the printer.\nRefer font download instructions at https://support.honeywellaidc.com/s/.");
                // "Apex" selects the page-script branch that uses the arabicDOApex converter; this
                // is the only print item whose dialog carries a title.
                new ConnectTo().execute(DEVICE_ADDRESS, "Apex");
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        } else if (id == R.id.PrintRP) {
            if (DEVICE_ADDRESS.equals("device_address") || DEVICE_ADDRESS.isEmpty()) {
                CallSnack(SELECT_PRINTER_MSG);
                return false;
            } else if (!TaskProgress) {
                statusListViewArray = new ArrayList<>();
                showdialog("", "Requires ARABS font in the printer.\nRefer font download instructions at https://support.honeywellaidc.com/s/.");
                // "RP" selects the field-based receipt with the ARABS font name and the arabicRP
                // converter.
                new ConnectTo().execute(DEVICE_ADDRESS, "RP");
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        } else if (id == R.id.About) {
            // The version details come from the package manager through the two static helpers; on
            // lookup failure they fall back to 0 and an empty name, so the dialog still opens.
            showdialog("About", "Demo print application for Honeywell / Intermec / Datamax-Oneil mobile printers" +
                    "\nVersion Code:" +
                    getVersionCode(getApplicationContext()) +
                    "\nVersion Name:" +
                    getVersionName(getApplicationContext()) + "");
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Reached by every branch except the early returns for a missing printer, so the drawer
        // has already been closed when the selection is reported as handled.
        return true;
    }

    /**
     * Shows the shared alert fragment, passing the title and message through its arguments Bundle
     * under these two fixed keys; the fragment is attached with the tag "alert".
     */
    private void showdialog(String title, String msg) {
        DialogFragment newFragment = new alertdialog();
        Bundle bundle = new Bundle();
        bundle.putString("alertdialog.Title", title);
        bundle.putString("alertdialog.Message", msg);
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "alert");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_MAC:
                if (resultCode == Activity.RESULT_OK) {
                    perform_mac_update(data);
                }
                break;
            case REQUEST_DISCOVERY:
                // When BlueActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    performupdate(data);
                }
                break;
            case REQUEST_TCP:
                if (resultCode == Activity.RESULT_OK) {
                    perform_TCP_update(data);
                }
                break;
            case REQUEST_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    perform_FILE_update(data);
                }
                break;
        }
    }

    public void perform_FILE_update(Intent data) {
        // A blank or whitespace-only path is ignored. A non-blank path is shown in the status list
        // and, unless a job is already running, immediately starts a job that sends the file to
        // whatever DEVICE_ADDRESS currently holds.
        if (data.getExtras().getString(BrowseActivity.FILE_PATH).trim().length() > 0) {

            FILE_PATH = data.getExtras().getString(BrowseActivity.FILE_PATH);
            setstatus("Data from " + FILE_PATH);
            if (!TaskProgress) {
                // Passing the path as the job code works because doInBackground treats any code
                // other than "", "PB5x", "PRx", "RP" and "Apex" as a file path.
                new ConnectTo().execute(DEVICE_ADDRESS, FILE_PATH);
            } else {
                CallSnack(TASK_IN_PROGRESS);
            }
        }
    }

    public void perform_TCP_update(Intent data) {
        // A blank host leaves the earlier selection and transport mode in place. Otherwise the
        // host and name replace the stored printer and Mode_BT is cleared, so the next ConnectTo
        // opens a TCP socket.
        if (data.getExtras().getString(TCPActivity.DEVICE_ADDRESS).trim().length() > 0) {
            DEVICE_ADDRESS = data.getExtras().getString(TCPActivity.DEVICE_ADDRESS);
            DEVICE_NAME = data.getExtras().getString(TCPActivity.DEVICE_NAME);
            curSelectionView.setText("Printer is " + DEVICE_NAME + " " + DEVICE_ADDRESS);
            printeradapter.Mode_BT = false;
        }

    }

    public void performupdate(Intent data) {
        // Same update as the TCP handler, but for a device chosen by discovery; setting Mode_BT
        // makes the next job resolve the address as a Bluetooth device.
        if (data.getExtras().getString(BlueActivity.DEVICE_ADDRESS).trim().length() > 0) {
            DEVICE_ADDRESS = data.getExtras().getString(BlueActivity.DEVICE_ADDRESS);
            DEVICE_NAME = data.getExtras().getString(BlueActivity.DEVICE_NAME);
            curSelectionView.setText("Printer is " + DEVICE_NAME + " " + DEVICE_ADDRESS);
            printeradapter.Mode_BT = true;
        }

    }

    public void perform_mac_update(Intent data) {
        // A typed address is accepted as long as it is not blank; a malformed one only fails
        // later, inside ConnectTo, with the "not a valid Address" error.
        if (data.getExtras().getString(MacAddrActivity.DEVICE_ADDRESS).trim().length() > 0) {
            DEVICE_ADDRESS = data.getExtras().getString(MacAddrActivity.DEVICE_ADDRESS);
            DEVICE_NAME = data.getExtras().getString(MacAddrActivity.DEVICE_NAME);
            curSelectionView.setText("Printer is " + DEVICE_NAME + " " + DEVICE_ADDRESS);
            printeradapter.Mode_BT = true;
        }
    }

    /**
     * Touches views, so it must run on the UI thread: UI code calls it directly and the background
     * task reaches it only through updateUIThread posts. Blank lines are dropped, which is how an
     * empty task result ends up shown as nothing.
     */
    public void setstatus(String item) {
        if (item.trim().length() > 0) {
            ListModel sched = new ListModel();

            sched.setStatus(item);
            statusListViewArray.add(sched);
            // A new adapter is built on each call because menu actions replace statusListViewArray
            // with a new list object; reusing the old adapter would keep showing the replaced
            // list.
            adapter = new CustomListAdapter(this, statusListViewArray, getResources());
            statusListView.setAdapter(adapter);
            // The scroll is posted so it runs after the list has laid out the new adapter. The 100
            // ms sleep runs on the UI thread itself. The target is the last index; for example,
            // with five lines it scrolls to position 4.
            statusListView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    statusListView.smoothScrollToPosition(statusListViewArray.size() - 1);
                }
            });
        }
    }

    /**
     * Carries one status message from the background task to setstatus; an instance is built per
     * message and posted through updateConversationHandler.
     */
    class updateUIThread implements Runnable {
        private String msg;

        public updateUIThread(String str) {
            this.msg = str;
        }

        @Override
        public void run() {
            // Trimming here strips the leading space of results such as " Completed.", which a TCP
            // job produces because deviceNamex stays empty, so the list shows "Completed.".
            if (msg.trim().length() > 0) {
                setstatus(msg.trim());
            }
        }
    }

    /**
     * Runs one print job. params[0] is the printer address or host and params[1] the job code:
     * empty for the test print, "PB5x", "PRx", "RP", "Apex", or otherwise a file path. The String
     * result is an outcome message that onPostExecute posts to the status list.
     */
    public class ConnectTo extends AsyncTask<String,
            Void,
            String> {
        @Override
        @SuppressLint("ShowToast")
        protected String doInBackground(String... params) {
            BluetoothSocket pBluetoothSocket = null;
            BluetoothDevice pBluetoothDevice = null;
            Socket tcpSocket = null;

            // Filled only in Bluetooth mode from the device's name, so TCP messages start with an
            // empty name.
            String deviceNamex = "";

            // Set up a pointer to the remote node using it's address.
            if (printeradapter.Mode_BT) {
                try {
                    // getRemoteDevice throws IllegalArgumentException for a malformed Bluetooth
                    // address; that is turned into an error result without touching any socket.
                    pBluetoothDevice = pBluetoothAdapter.getRemoteDevice(params[0]);
                } catch (IllegalArgumentException illex) {
                    TaskProgress = false;
                    return "Error:is not a valid Address";
                }
            }
            try {
                if (printeradapter.Mode_BT) {
                    // Creating the socket does not connect it yet; connect() below does the actual
                    // connection and may block.
                    pBluetoothSocket = pBluetoothDevice.createRfcommSocketToServiceRecord(MY_UUID);
                    deviceNamex = pBluetoothDevice.getName();
                } else {
                    // The port is fixed at 9100 and cannot be changed from the UI; the status line
                    // tells the user which port is being used.
                    updateConversationHandler.post(new updateUIThread("Port is 9100."));
                    // This Socket constructor both resolves the host and connects. An unknown or
                    // unreachable host therefore throws IOException here and goes straight to the
                    // "Socket create failed" result, with no retry loop for TCP.
                    tcpSocket = new Socket(params[0], 9100);
                }
            } catch (IOException e2) {
                TaskProgress = false;
                return "Error:" + params[0] + "\nSocket create failed\nTry again!";
            } catch (IllegalArgumentException illex) {
                TaskProgress = false;
                return "Error:is not a valid Address";
            }

            // Stays false in TCP mode because the TCP socket is already connected, and the two
            // Mode_BT-guarded blocks below skip themselves.
            boolean success = false;
            if (printeradapter.Mode_BT) {
                // i runs 1, 2, 3, giving exactly three secure attempts. Each failure posts
                // "Retrying" followed by the attempt number, for example "Retrying2", and the
                // first success breaks out of the loop.
                for (int i = 1; i < 4; i++) {
                    try {
                        pBluetoothSocket.connect();
                        updateConversationHandler.post(new updateUIThread("Connected at attempt : " + Integer.toString(i)));
                        success = true;
                        break;
                    } catch (IOException e) {
                        updateConversationHandler.post(new updateUIThread("Retrying" + Integer.toString(i)));
                    }
                }
            }

            // Entered only when all three secure attempts failed; the code then retries with an
            // insecure RFCOMM socket to the same service UUID.
            if (printeradapter.Mode_BT && !success) {
                updateConversationHandler.post(new updateUIThread("Unable connect to Socket. Trying InSecure mode.."));

                try {
                    // The failed secure socket is closed before its variable is replaced, so it is
                    // not left open; a failure while closing is ignored.
                    pBluetoothSocket.close();
                } catch (IOException e2) {
                    // ignore close failure
                }
                try {
                    pBluetoothSocket = pBluetoothDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
                    deviceNamex = pBluetoothDevice.getName();
                } catch (IOException e2) {
                    TaskProgress = false;
                    return "Error:" + params[0] + "\nSocket create failed\nTry again!";
                } catch (IllegalArgumentException illex) {
                    TaskProgress = false;
                    return "Error:is not a valid Bluetooth Address";
                }
                // Three more attempts on the insecure socket, bringing the total to at most six
                // connect calls before giving up.
                for (int i = 1; i < 4; i++) {
                    try {
                        pBluetoothSocket.connect();
                        updateConversationHandler.post(new updateUIThread("Connected at attempt : " + Integer.toString(i)));
                        success = true;
                        break;
                    } catch (IOException e) {
                        updateConversationHandler.post(new updateUIThread("Retrying" + Integer.toString(i)));
                    }
                }
            }

            // Both Bluetooth rounds failed. The error is posted here and the method returns an
            // empty result; onPostExecute then posts that empty string, which setstatus drops, so
            // the user sees only this message plus the "Completed." snackbar.
            if (printeradapter.Mode_BT && !success) {
                try {
                    pBluetoothSocket.close();
                } catch (IOException e2) {
                    // ignore close failure
                }
                TaskProgress = false;
                updateConversationHandler.post(new updateUIThread("Error:Unable connect to Socket. Try again"));
                return "";
            }

            OutputStream outStream = null;
            // Getting the stream is the last step that can fail before any bytes are written; the
            // socket reference depends on the transport chosen earlier.
            try {
                if (printeradapter.Mode_BT) {
                    outStream = pBluetoothSocket.getOutputStream();
                } else {
                    outStream = tcpSocket.getOutputStream();
                    updateConversationHandler.post(new updateUIThread("Stream Connected."));
                }
            } catch (IOException e) {
                // On stream failure the socket is closed before returning. A failure while closing
                // gives a different message, "Error closing Socket", than a clean close, "Error
                // connecting to Socket".
                try {
                    if (printeradapter.Mode_BT) {
                        pBluetoothSocket.close();
                    } else {
                        tcpSocket.close();
                    }
                } catch (IOException closeException) {
                    TaskProgress = false;
                    return "Error:" + params[0] + "\n" + deviceNamex + "\nError closing Socket\nTry again!";
                }
                TaskProgress = false;
                return "Error:" + params[0] + "\n" + deviceNamex + "\nError connecting to Socket\nTry again!";
            }
            // For Bluetooth this reads as the device name and then the address on a second line;
            // for TCP the name part is empty.
            updateConversationHandler.post(new updateUIThread(deviceNamex + "\n" + params[0] + " Connected."));
            try {
                // A fixed one-second pause between connecting and the first write; an interrupt
                // only skips the rest of the pause.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // continue without the delay
            }
            // The default outcome; it is replaced only when a write or flush throws IOException.
            String result = deviceNamex + " Completed.";
            try {
                // Job dispatch on params[1]: the empty code selects the line-mode test print, the
                // next four branches match the fixed codes, and the last else treats the code as a
                // file path. The file chooser's path therefore only works because it never equals
                // one of those codes.
                if (params[1].equals(""))
                //Test print
                {
                    // Line-mode receipt: plain text lines joined by CR LF pairs, with escape
                    // sequences switching bold on and off and Arabic fragments produced by
                    // arabic6824.
                    updateConversationHandler.post(new updateUIThread("Sending Test Print..."));
                    // 27 is the ASCII escape character; each sequence below is this byte followed
                    // by one letter.
                    final char ESCAPE_CHAR = 27;
                    byte[] boldon = {ESCAPE_CHAR, 'G'};
                    byte[] boldoff = {ESCAPE_CHAR, 'H'};
                    byte[] nul = new byte[]{(byte) 0x0};
                    // Each line break is sent as carriage return then line feed, 0x0D then 0x0A.
                    byte[] newline = new byte[]{(byte) 0x0D, (byte) 0x0A};
                    byte[] dc1 = new byte[]{(byte) 0x12};


                    // Bold is switched on here and only switched off after the customer line, so
                    // the title and the customer line print in bold.
                    outStream.write(boldon);
                    outStream.write(new byte[]{});
                    outStream.write(nul);
                    // English text uses String.getBytes(), which encodes with the platform default
                    // charset (UTF-8 on Android), while each Arabic fragment is passed through the
                    // converter's own byte output.
                    outStream.write("SALES ORDER           ".getBytes());
                    String wprdTF = "طلب المبيعات";
                    // Convert returns a byte array that is written as it is; this job passes false
                    // as the second argument, while every field-based job passes true.
                    outStream.write(arabic6824.Convert(wprdTF, false));
                    outStream.write(new byte[]{});
                    outStream.write(nul);
                    outStream.write(newline);
                    outStream.write(newline);
                    outStream.write("CUSTOMER: Casual Step                 ".getBytes());
                    wprdTF = "العملاء: خطوة عارضة";
                    outStream.write(arabic6824.Convert(wprdTF, false));
                    outStream.write(boldoff);
                    outStream.write(newline);
                    outStream.write(newline);
                    outStream.write(nul);
                    outStream.write(new byte[]{});
                    outStream.write("DOCUMENT#: 1234567890".getBytes());
                    outStream.write(dc1);
                    outStream.write(nul);
                    outStream.write(newline);
                    outStream.write(newline);
                    // Column alignment relies purely on fixed runs of spaces, so these lines
                    // assume a monospaced font and a fixed line width.
                    outStream.write(" PRD. DESCRIPT.                 PRC.  QTY.    NET.".getBytes());
                    outStream.write(newline);
                    outStream.write(newline);
                    // Each item line puts an English code and model first and follows it on the
                    // same line with the converted Arabic item name.
                    outStream.write(" 1501 Timer-Md1 ".getBytes());
                    wprdTF = "نموذج البند 1";
                    outStream.write(arabic6824.Convert(wprdTF, false));
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write(newline);
                    outStream.write(" 1502 Timer-Md2 ".getBytes());
                    wprdTF = "نموذج البند 2";
                    outStream.write(arabic6824.Convert(wprdTF, false));
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write(newline);
                    outStream.write(" 1503 Timer-Md3 ".getBytes());
                    wprdTF = "نموذج البند 3";
                    outStream.write(arabic6824.Convert(wprdTF, false));
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write(newline);
                    outStream.write(" 1504 Timer-Md4 ".getBytes());
                    wprdTF = "نموذج البند 4";
                    outStream.write(arabic6824.Convert(wprdTF, false));
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write(newline);
                    outStream.write(" 1505 Timer-Md5 ".getBytes());
                    wprdTF = "نموذج البند 5";
                    outStream.write(arabic6824.Convert(wprdTF, false));
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write(newline);
                    // The dash runs sit under the QTY and NET columns of the header line so the
                    // subtotal below lines up with them.
                    outStream.write("                                     ----  ------".getBytes());
                    outStream.write(newline);
                    outStream.write(newline);
                    outStream.write("                           SUBTOTAL    15  197.25".getBytes());
                    outStream.write(newline);
                    outStream.write(newline);
                    outStream.write("".getBytes());
                    outStream.write(newline);
                    outStream.write(newline);
                    outStream.write("                                           ------".getBytes());
                    outStream.write(newline);
                    outStream.write("                        BALANCE DUE        207.11".getBytes());
                    outStream.write(newline);
                    outStream.write(newline);
                    outStream.write(" PAYMENT TYPE: CASH".getBytes());
                    outStream.write(newline);
                    outStream.write(newline);
                    outStream.write(nul);
                    outStream.write("       SIGNATURE / STORE STAMP".getBytes());
                    outStream.write(nul);
                    outStream.write(newline);
                    outStream.write(newline);
                    // The closing "ORIGINAL" line is wrapped in its own bold-on and bold-off pair.
                    outStream.write(boldon);
                    outStream.write("          ORIGINAL".getBytes());
                    outStream.write(boldoff);
                    outStream.write(newline);
                    outStream.write(newline);

                } else
                //PB font
                if (params[1].equals("PB5x")) {
                    // Field-mode receipt. Each field names its position, the font ARABT and
                    // horizontal and vertical multipliers before its text; Arabic text goes
                    // through arabicPB.Convert with true.
                    updateConversationHandler.post(new updateUIThread("Sending Test Print..."));

                    // Each field is sent as @row,column:font|text|
                    String data;
                    String wprdTF;
                    outStream.write(new byte[]{});
                    // Opens the print block that the closing brace written after the last field
                    // ends; every field in this branch has to be written between the two.
                    outStream.write("{PRINT:".getBytes());

                    // Title row at y 10 with both multipliers at 2: English on the left at x 40
                    // and the Arabic title at x 490.
                    data = "@10,40:ARABT,HMULT2,VMULT2|";
                    outStream.write(data.getBytes());
                    outStream.write("Sample Receipt".getBytes());
                    outStream.write("|".getBytes());

                    data = "@10,490:ARABT,HMULT2,VMULT2|";
                    outStream.write(data.getBytes());
                    wprdTF = "استلام العينة";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    // Dashed separators sit at x 0 every 40 units down the page, at y 50, 90, 130
                    // and so on through 610, one between each pair of label rows.
                    data = "@50,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    // Each Arabic label row at y Y gets two colons at x 470, at Y-10 and Y+10; for
                    // the row at 70 these are the colons at 60 and 80.
                    data = "@60,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@80,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    // Arabic block layout, right to left: label at x 510, a colon at x 490, then
                    // the value further left, at x 340, 240, 220, 140 and similar positions.
                    data = "@70,510:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "رقم المحضر";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@70,490:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@70,340:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@90,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@100,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@120,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@110,510:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@110,490:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@110,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "الرياض - الرياض - الملز";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@130,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@140,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@160,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@150,510:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@150,490:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    // The amount row places the converted currency words at x 140 and the number
                    // 5,350 at x 340, so the number reads first from the right after the label.
                    data = "@150,140:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "ريال سعودي ";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@150,340:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("5,350".getBytes());
                    outStream.write("|".getBytes());

                    data = "@170,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@180,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@200,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@190,510:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "رقم سداد";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@190,490:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@190,240:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("0000000000000".getBytes());
                    outStream.write("|".getBytes());

                    data = "@210,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@220,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@240,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@230,510:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "رقم الفاتورة";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@230,490:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@230,300:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "استلام العينة";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    // The invoice row adds a plain "(00)" at x 200 to the left of the converted
                    // text at x 300.
                    data = "@230,200:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("(00)".getBytes());
                    outStream.write("|".getBytes());

                    data = "@250,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@260,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@280,470:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@270,510:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "تاريخ العملية";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@270,490:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@270,320:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());
                    data = "@270,300:ARABT,HMULT1,VMULT1|";
                    wprdTF = "";
                    outStream.write(data.getBytes());
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());
                    data = "@270,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());
                    data = "@270,160:ARABT,HMULT1,VMULT1|";
                    wprdTF = "";
                    outStream.write(data.getBytes());
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@290,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    // The long Arabic sentence is placed at x 250 on its own row, between
                    // separators at 290 and 330.
                    data = "@310,250:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "يمكنك الاعتراض على هذه الصفقة خلال 14 يوما من تاريخ اليوم";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@330,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    // English block below: each label at x 40, colons at x 180 above and below the
                    // label row (for example 340 and 360 around 350), and the value at x 220.
                    data = "@340,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@360,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@350,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Record No".getBytes());
                    outStream.write("|".getBytes());

                    data = "@350,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@370,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@380,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@400,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@390,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Location".getBytes());
                    outStream.write("|".getBytes());

                    data = "@390,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@410,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@420,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@440,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@430,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Amount".getBytes());
                    outStream.write("|".getBytes());

                    data = "@430,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    // Plain English value, sent without conversion even though the field names the
                    // ARABT font.
                    wprdTF = "5,350        Saudi Rials (SAR)";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@450,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@460,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@480,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@470,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("SADAD".getBytes());
                    outStream.write("|".getBytes());

                    data = "@470,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "0000000000000";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@490,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@500,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@520,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@510,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Biller ID".getBytes());
                    outStream.write("|".getBytes());

                    data = "@510,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "Sample Receipt (00)";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@530,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@540,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@560,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@550,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Issue Date".getBytes());
                    outStream.write("|".getBytes());

                    data = "@550,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@570,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@590,20:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "Objection within 14 days from today";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@610,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    // The last field names BC128 with HIGH10 and WIDE3 instead of a text font, at
                    // y 650 and x 260; its data is written between the bars that follow.
                    data = "@650,260:BC128,HIGH10,WIDE3|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    // Closes the print block opened by "{PRINT:"; the three CR LF pairs after it
                    // are sent outside the block.
                    outStream.write("}".getBytes());
                    outStream.write("".getBytes());
                    outStream.write(new byte[]{});
                    outStream.write("\r\n".getBytes());
                    outStream.write("\r\n".getBytes());
                    outStream.write("\r\n".getBytes());

                } else
                if (params[1].equals("PRx")) {
                    // Same field list and converter as PB5x, but single-size everywhere and
                    // shifted left: Arabic labels at x 250 instead of 510, colons at 240 instead
                    // of 490, and values down to x 20.
                    updateConversationHandler.post(new updateUIThread("Sending Test Print..."));

                    String data;
                    String wprdTF;
                    outStream.write(new byte[]{});
                    outStream.write("{PRINT:".getBytes());

                    // Title row at normal size, English at x 20 and Arabic at x 220, where PB5x
                    // uses doubled size at x 40 and 490.
                    data = "@10,20:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Sample Receipt".getBytes());
                    outStream.write("|".getBytes());

                    data = "@10,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "استلام العينة";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@50,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    // Colon pairs move to x 230 here, matching the label column at 250.
                    data = "@60,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@80,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@70,250:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "رقم المحضر";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@70,240:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@70,20:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@90,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@100,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@120,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@110,250:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@110,240:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@110,20:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "الرياض - الرياض - الملز";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@130,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@140,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@160,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@150,250:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@150,240:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@150,20:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "ريال سعودي ";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    // The amount number sits at x 130 to the right of the currency words at x 20,
                    // the same order as PB5x at the shifted positions.
                    data = "@150,130:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("5,350".getBytes());
                    outStream.write("|".getBytes());

                    data = "@170,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@180,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@200,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@190,250:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "رقم سداد";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@190,240:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@190,20:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("0000000000000".getBytes());
                    outStream.write("|".getBytes());

                    data = "@210,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@220,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@240,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@230,250:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "رقم الفاتورة";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@230,240:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@230,80:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "استلام العينة";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@230,20:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("(00)".getBytes());
                    outStream.write("|".getBytes());

                    data = "@250,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@260,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@280,230:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@270,250:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "تاريخ العملية";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@270,240:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@270,20:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@290,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    // The long Arabic sentence starts at x 5 here, where PB5x uses 250.
                    data = "@310,5:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "يمكنك الاعتراض على هذه الصفقة خلال 14 يوما من تاريخ اليوم";
                    outStream.write(arabicPB.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@330,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    // The English block keeps the same positions as PB5x (labels at 40, colons at
                    // 180, values at 220); only the Arabic block and the barcode move.
                    data = "@340,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@360,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@350,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Record No".getBytes());
                    outStream.write("|".getBytes());

                    data = "@350,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@370,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@380,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@400,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@390,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Location".getBytes());
                    outStream.write("|".getBytes());

                    data = "@390,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@410,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@420,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@440,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@430,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Amount".getBytes());
                    outStream.write("|".getBytes());

                    data = "@430,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "5,350        Saudi Rials (SAR)";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@450,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@460,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@480,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@470,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("SADAD".getBytes());
                    outStream.write("|".getBytes());

                    data = "@470,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "0000000000000";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@490,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@500,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@520,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@510,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Biller ID".getBytes());
                    outStream.write("|".getBytes());

                    data = "@510,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "Sample Receipt (00)";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@530,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@540,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@560,180:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@550,40:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Issue Date".getBytes());
                    outStream.write("|".getBytes());

                    data = "@550,220:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@570,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@590,20:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "Objection within 14 days from today";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@610,0:ARABT,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    // The barcode field moves to x 30, where PB5x uses x 260.
                    data = "@650,30:BC128,HIGH10,WIDE3|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    outStream.write("}".getBytes());
                    outStream.write("".getBytes());
                    outStream.write(new byte[]{});
                    outStream.write("\r\n".getBytes());
                    outStream.write("\r\n".getBytes());
                    outStream.write("\r\n".getBytes());

                } else
                //RP font
                if (params[1].equals("RP")) {
                    // Uses the same coordinates and sizes as PB5x field for field, but names the
                    // font ARABS and converts Arabic text with arabicRP.
                    updateConversationHandler.post(new updateUIThread("Sending Test Print..."));

                    String data;
                    String wprdTF;
                    outStream.write(new byte[]{});
                    outStream.write("{PRINT:".getBytes());

                    // Doubled title row at the PB5x positions, x 40 for English and x 490 for
                    // Arabic.
                    data = "@10,40:ARABS,HMULT2,VMULT2|";
                    outStream.write(data.getBytes());
                    outStream.write("Sample Receipt".getBytes());
                    outStream.write("|".getBytes());

                    data = "@10,490:ARABS,HMULT2,VMULT2|";
                    outStream.write(data.getBytes());
                    wprdTF = "استلام العينة";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@50,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@60,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@80,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@70,510:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "رقم المحضر";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@70,490:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@70,340:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@90,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@100,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@120,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    // Same right-to-left label, colon and value columns (510, 490, then further
                    // left) as the PB5x block.
                    data = "@110,510:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@110,490:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@110,220:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "الرياض - الرياض - الملز";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@130,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@140,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@160,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@150,510:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@150,490:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@150,140:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "ريال سعودي ";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@150,340:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("5,350".getBytes());
                    outStream.write("|".getBytes());

                    data = "@170,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@180,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@200,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@190,510:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "رقم سداد";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@190,490:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@190,240:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("0000000000000".getBytes());
                    outStream.write("|".getBytes());

                    data = "@210,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@220,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@240,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@230,510:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "رقم الفاتورة";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@230,490:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@230,300:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "استلام العينة";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@230,200:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("(00)".getBytes());
                    outStream.write("|".getBytes());

                    data = "@250,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@260,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@280,470:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@270,510:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "تاريخ العملية";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@270,490:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@270,320:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());
                    data = "@270,300:ARABS,HMULT1,VMULT1|";
                    wprdTF = "";
                    outStream.write(data.getBytes());
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());
                    data = "@270,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());
                    data = "@270,160:ARABS,HMULT1,VMULT1|";
                    wprdTF = "";
                    outStream.write(data.getBytes());
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@290,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@310,250:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "يمكنك الاعتراض على هذه الصفقة خلال 14 يوما من تاريخ اليوم";
                    outStream.write(arabicRP.Convert(wprdTF, true));
                    outStream.write("|".getBytes());

                    data = "@330,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@340,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@360,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@350,40:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Record No".getBytes());
                    outStream.write("|".getBytes());

                    data = "@350,220:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@370,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@380,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@400,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@390,40:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Location".getBytes());
                    outStream.write("|".getBytes());

                    data = "@390,220:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@410,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@420,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@440,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@430,40:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Amount".getBytes());
                    outStream.write("|".getBytes());

                    data = "@430,220:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "5,350        Saudi Rials (SAR)";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@450,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@460,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@480,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@470,40:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("SADAD".getBytes());
                    outStream.write("|".getBytes());

                    data = "@470,220:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "0000000000000";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@490,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@500,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@520,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@510,40:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Biller ID".getBytes());
                    outStream.write("|".getBytes());

                    data = "@510,220:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "Sample Receipt (00)";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@530,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@540,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());
                    data = "@560,180:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write(":".getBytes());
                    outStream.write("|".getBytes());

                    data = "@550,40:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("Issue Date".getBytes());
                    outStream.write("|".getBytes());

                    data = "@550,220:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@570,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    data = "@590,20:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    wprdTF = "Objection within 14 days from today";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    data = "@610,0:ARABS,HMULT1,VMULT1|";
                    outStream.write(data.getBytes());
                    outStream.write("----------------------------------------------------------------------------------".getBytes());
                    outStream.write("|".getBytes());

                    // Barcode field at the PB5x position, y 650 and x 260.
                    data = "@650,260:BC128,HIGH10,WIDE3|";
                    outStream.write(data.getBytes());
                    wprdTF = "";
                    outStream.write(wprdTF.getBytes());
                    outStream.write("|".getBytes());

                    // Unlike PB5x and PRx, the empty write comes after the three CR LF pairs here;
                    // it adds no bytes, so the stream content is the same.
                    outStream.write("}".getBytes());
                    outStream.write("".getBytes());
                    outStream.write("\r\n".getBytes());
                    outStream.write("\r\n".getBytes());
                    outStream.write("\r\n".getBytes());
                    outStream.write(new byte[]{});

                } else
                //Apex
                if (params[1].equals("Apex")) {
                    // Flushes whatever has been buffered before the escape bytes that precede the
                    // page script.
                    outStream.write(new byte[]{});
                    outStream.flush();
                    final char ESCAPE_CHAR = 27;
                    outStream.write(new byte[]{ESCAPE_CHAR});
                    outStream.write("".getBytes());
                    outStream.write(new byte[]{ESCAPE_CHAR});
                    outStream.write("".getBytes());

                    // Page-script job: text commands, each ending in CR LF, between BeginPage and
                    // EndPage. Arabic text goes through arabicDOApex.Convert with true and is
                    // written inside a DrawText string that starts with the f=2 tag.
                    String wprdTF = "";
                    {
                        String script = "";
                        script += "BeginPage();\r\n";
                        script += "SetMargin(0,0);\r\n";
                        // The page is set to 368 by 780 units with zero margins; every coordinate
                        // below has to fit inside that area.
                        script += "SetPageSize(368,780);\r\n";
                        // The start and end points share y 49, so the rectangle is drawn as a line
                        // under the header.
                        script += "DrawRectangle(4,49,346,49,1,0);\r\n";//table frame
                        script += "DrawText(7,22,1,0,\"<b>Receipt\");\r\n";//header
                        outStream.write(script.getBytes());
                        // The command's opening part is written first and the converter's bytes
                        // are spliced directly after the opening quote, so the Arabic text becomes
                        // the command's string argument.
                        outStream.write("DrawText(262,22,1,0,\"<f=2><b>".getBytes());
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        // Each item row at y Y draws the English name at x 70, the code at x 10
                        // and the price near the right edge; the Arabic name follows at x 40 and
                        // Y+20, and rows step by 40 from 60 to 300.
                        outStream.write("DrawText(70,60,1,0,\"<b>Item1\");\r\n".getBytes()); //name
                        outStream.write("DrawText(10,60,1,0,\"<b>1234\");\r\n".getBytes());  //code
                        // Price x positions move 10 units left for each extra character so the
                        // values end at the same column: 100.50 (6 characters) at 280, 1000.50 (7)
                        // at 270, 50.50 (5) at 290.
                        outStream.write("DrawText(280,60,1,0,\"<b>100.50\");\r\n".getBytes());//price

                        outStream.write("DrawText(40,80,1,0,\"<f=2><b>".getBytes());
                        //name
                        wprdTF = "البند العربية 1";
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        outStream.write("DrawText(70,100,1,0,\"<b>Item2\");\r\n".getBytes()); //name
                        outStream.write("DrawText(10,100,1,0,\"<b>1235\");\r\n".getBytes());  //code
                        outStream.write("DrawText(270,100,1,0,\"<b>1000.50\");\r\n".getBytes());//price

                        outStream.write("DrawText(40,120,1,0,\"<f=2><b>".getBytes());
                        //name
                        wprdTF = "البند العربية 2";
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        outStream.write("DrawText(70,140,1,0,\"<b>Item3\");\r\n".getBytes()); //name
                        outStream.write("DrawText(10,140,1,0,\"<b>1236\");\r\n".getBytes());  //code
                        outStream.write("DrawText(290,140,1,0,\"<b>50.50\");\r\n".getBytes());//price

                        outStream.write("DrawText(40,160,1,0,\"<f=2><b>".getBytes());
                        //name
                        wprdTF = "البند العربية 3";
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        outStream.write("DrawText(70,180,1,0,\"<b>Item4\");\r\n".getBytes()); //name
                        outStream.write("DrawText(10,180,1,0,\"<b>1237\");\r\n".getBytes());  //code
                        outStream.write("DrawText(290,180,1,0,\"<b>50.50\");\r\n".getBytes());//price

                        outStream.write("DrawText(40,200,1,0,\"<f=2><b>".getBytes());
                        //name
                        wprdTF = "البند العربية 4";
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        outStream.write("DrawText(70,220,1,0,\"<b>Item5\");\r\n".getBytes()); //name
                        outStream.write("DrawText(10,220,1,0,\"<b>1238\");\r\n".getBytes());  //code
                        outStream.write("DrawText(290,220,1,0,\"<b>60.25\");\r\n".getBytes());//price

                        outStream.write("DrawText(40,240,1,0,\"<f=2><b>".getBytes());
                        //name
                        wprdTF = "البند العربية 5";
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        outStream.write("DrawText(70,260,1,0,\"<b>Item6\");\r\n".getBytes()); //name
                        outStream.write("DrawText(10,260,1,0,\"<b>1239\");\r\n".getBytes());  //code
                        outStream.write("DrawText(290,260,1,0,\"<b>60.25\");\r\n".getBytes());//price

                        outStream.write("DrawText(40,280,1,0,\"<f=2><b>".getBytes());
                        //name
                        wprdTF = "البند العربية 6";
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        outStream.write("DrawText(70,300,1,0,\"<b>Item7\");\r\n".getBytes()); //name
                        outStream.write("DrawText(10,300,1,0,\"<b>1240\");\r\n".getBytes());  //code
                        outStream.write("DrawText(290,300,1,0,\"<b>60.25\");\r\n".getBytes());//price

                        outStream.write("DrawText(40,320,1,0,\"<f=2><b>".getBytes());
                        //name
                        wprdTF = "البند العربية 7";
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        // The totals frame sits at y 346, below the last Arabic item line at y
                        // 320.
                        outStream.write("DrawRectangle(9,346,347,346,1,0);\r\n".getBytes());//totals frame

                        outStream.write("DrawText(141,360,1,0,\"<b>Total\");\r\n".getBytes());
                        // The total is the sum of the seven prices: 100.50 + 1000.50 + 50.50 +
                        // 50.50 + 60.25 + 60.25 + 60.25 = 1382.75; it must be updated by hand if
                        // any price changes.
                        outStream.write("DrawText(270,360,1,0,\"<b>1382.75\");\r\n".getBytes());
                        // A second one-line frame at y 386 separates the totals from the return
                        // notice, with the English notice at y 390 and the Arabic notice at y 410.
                        outStream.write("DrawRectangle(9,386,387,386,1,0);\r\n".getBytes());//return msg frame
                        outStream.write("DrawText(10,390,1,0,\"You have 14 days to return\");\r\n".getBytes());
                        wprdTF = "لديك 14 يوما للعودة";
                        outStream.write("DrawText(10,410,1,0,\"<f=2>".getBytes());
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        outStream.write("DrawText(10,440,1,0,\"<b>Date: 12/12/2020\");\r\n".getBytes());
                        outStream.write("DrawText(180,440,1,0,\"<f=2><b>".getBytes());
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());

                        outStream.write("DrawText(10,470,1,0,\"<b>Salesman: 12456789\");\r\n".getBytes());
                        wprdTF = "";

                        outStream.write("DrawText(110,500,1,0,\"<b>ABC Company\");\r\n".getBytes());

                        outStream.write("DrawText(10,520,1,0,\"Phone: 9876546\");\r\n".getBytes());
                        outStream.write("DrawText(270,520,1,0,\"<f=2>".getBytes());
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());


                        // Barcode at x 20, y 550, with the data "123456" written right after the
                        // opening quote.
                        outStream.write("DrawBarcode(20,550,0,1,2,25,\"".getBytes());
                        wprdTF = "123456";
                        outStream.write(wprdTF.getBytes());
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());


                        outStream.write("DrawText(220,470,1,0,\"<f=2><b>".getBytes());
                        outStream.write(arabicDOApex.Convert(wprdTF, true));
                        wprdTF = "";
                        outStream.write(wprdTF.getBytes());


                        // EndPage closes the page opened by BeginPage, and an escape byte follows
                        // the script as it also precedes it.
                        outStream.write("EndPage();\r\n".getBytes());
                        outStream.write(new byte[]{ESCAPE_CHAR});
                        outStream.write("".getBytes());
                        outStream.write(new byte[]{});
                    }
                } else {
                    // Any other job code is a file path from the browser; the file's bytes are
                    // sent unchanged with no conversion or framing.
                    updateConversationHandler.post(new updateUIThread("Reading file..."));
                    // try-with-resources closes the file stream even when a write to the printer
                    // throws; that IOException still reaches the outer catch and sets the "Print
                    // failed" result.
                    try (FileInputStream fileInputStream = new FileInputStream(FILE_PATH)) {
                        File file = new File(FILE_PATH);

                        // The buffer is sized to the whole file so one read usually moves
                        // everything. For a 0-byte file the buffer is empty, read returns 0 and
                        // the loop ends at once, so nothing is sent.
                        byte[] bytes = new byte[(int) file.length()];
                        updateConversationHandler.post(new updateUIThread("Sending bytes[] " + Integer.toString(bytes.length)));
                        int b;
                        // Read from the InputStream
                        while ((b = fileInputStream.read(bytes)) > 0) {
                            outStream.write(bytes, 0, b);
                        }
                    }
                }

                // Another one-second pause after the job's last write, before the final flush; an
                // interrupt clears TaskProgress but the flush and cleanup still run.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    TaskProgress = false;
                }

                // Shared by every branch, so the whole job is flushed once before the stream is
                // closed.
                outStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException during the job replaces the default result; the cleanup below
                // still runs so the socket is closed.
                result = "Error:" + params[0] + "\n" + deviceNamex + "\nPrint failed\nTry again!";
            }

            // outStream is non-null on every path that reaches this point, because a failure to
            // get it returns earlier.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    TaskProgress = false;
                }
            }

            // The socket matching the transport is closed last, after its stream; close failures
            // are ignored because the job's result is already decided.
            if (printeradapter.Mode_BT) {
                if (pBluetoothSocket != null) {
                    try {
                        pBluetoothSocket.close();
                    } catch (IOException e2) {
                        // ignore close failure
                    }
                }
            } else {
                if (tcpSocket != null) {
                    try {
                        tcpSocket.close();
                    } catch (IOException e2) {
                        // ignore close failure
                    }
                }
            }
            // Cleared here as well as in onPostExecute, so the flag is down before the result is
            // delivered to the UI thread.
            TaskProgress = false;
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            updateConversationHandler.post(new updateUIThread(result));
            CallSnack("Completed.");
            TaskProgress = false;
        }

        @Override
        protected void onPreExecute() {
            TaskProgress = true;
            updateConversationHandler.post(new updateUIThread("Starting..."));
            CallSnack("Starting...");
        }
    }

    /**
     * Long snackbar on the content root, with the theme's dark primary color as background; the
     * "Action" button has no listener, so tapping it only dismisses the bar.
     */
    void CallSnack(String txtmsg) {
        Snackbar snackbar = Snackbar.make(
                this.findViewById(android.R.id.content),
                txtmsg,
                Snackbar.LENGTH_LONG);
        View sbview = snackbar.getView();
        sbview.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryDark));
        snackbar.setAction("Action", null).show();

    }

    /**
     * Runtime permission checks apply from API 23 on; on older versions the permission is granted
     * at install time, so the method reports true without asking.
     */
    public boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                permissiongranted = true;
                return true;
            } else {
                // Requests read access with request code 1 and returns false right away; the
                // answer arrives later in onRequestPermissionsResult, not in this call.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            permissiongranted = true;
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissiongranted = true;
            statusListViewArray = new ArrayList<>();
            FILE_PATH = "null";
            startActivityForResult(new Intent(this, BrowseActivity.class), REQUEST_FILE);
        }
    }

    /**
     * Reads this app's version code from the package manager; if the package cannot be found, it
     * returns 0 instead of throwing.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Companion to getVersionCode for the version name; it returns an empty name when the package
     * lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

    }
}
