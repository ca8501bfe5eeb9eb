/*
 * Asks for a printer address in a text field, and on OK ends with the trimmed text as the address
 * and label() as the device name. label() also fills in the hint, so a subclass that overrides it
 * changes both.
 */
package com.lorrovo.iarabicsample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class MacAddrActivity extends Activity {
    public static String DEVICE_NAME = "device_name";
    public static String DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        final EditText addressView = findViewById(R.id.address);
        addressView.setHint(getString(R.string.address_hint, label()));
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Spaces around the entry are dropped, so an entry of only spaces comes back as an
                // empty string.
                intent.putExtra(DEVICE_ADDRESS, addressView.getText().toString().trim());
                intent.putExtra(DEVICE_NAME, label());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    // What the chosen printer is called in "Printer is NAME ADDRESS".
    protected String label() {
        return getString(R.string.mac_label);
    }
}
