package com.lorrovo.iarabicsample;

// The MAC address screen, asking for a printer's IP address or host name instead.
public class TCPActivity extends MacAddrActivity {
    @Override
    protected String label() {
        return getString(R.string.tcp_label);
    }
}
