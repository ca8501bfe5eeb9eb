package com.lorrovo.iarabicsample;

public class printeradapter {
    // The transport of the print task: true for Bluetooth RFCOMM, false for TCP/IP port 9100.
    public static boolean Mode_BT = false;
}
