/*
 * Prints receipts and checks the bytes that reach the printer. Most go over TCP to Driver's local
 * printer, and the RP receipt also goes over a Robolectric Bluetooth socket. Before printing, the
 * font dialog must name that receipt's font. Each receipt must hold its layout text and a line of
 * Arabic put through the matching converter, in logical order for 682x and in visual order for the
 * others.
 */
package com.lorrovo.iarabicsample;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.lorrovo.iarabic.arabic682x;
import com.lorrovo.iarabic.arabic864;
import com.lorrovo.iarabic.arabicApex;
import com.lorrovo.iarabic.arabicRPMFT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

// Each receipt reaches the printer with its own layout and its converter's bytes.
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptTest {
    /**
     * Opens the TcpPrinter on port 9100 before the tap so the print's connection finds it, waits
     * for "Completed.", and returns every byte of that connection; the printer closes on return.
     */
    private static byte[] printOverTcp(int item, String font) throws Exception {
        PrintActivity activity = Driver.launch();
        Driver.enterAddress(activity, R.id.Select_by_TCPIP, TCPActivity.class, "127.0.0.1");
        try (Driver.TcpPrinter printer = new Driver.TcpPrinter()) {
            Driver.tap(activity, item);
            assertFontDialog(font);
            Driver.waitForStatus(activity, "Completed.");
            return printer.received();
        }
    }

    private static void assertFontDialog(String font) {
        assertTrue(Driver.dialogMessage().contains(font));
    }

    private static void assertHolds(byte[] receipt, String layout, byte[] arabic) {
        // ISO-8859-1 maps each byte to the char of the same value, 0 to 255, so byte arrays can be
        // searched as strings: the converter's byte 0xC8 is U+00C8 on both sides.
        String text = new String(receipt, StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains(layout));
        assertTrue(text, text.contains(new String(arabic, StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void receipt682xInLogicalOrder() throws Exception {
        byte[] receipt = printOverTcp(R.id.Print682x, "arabic font");
        // Only this receipt carries its Arabic in logical order, so the converter is called with
        // visualOrder false.
        assertHolds(receipt, "SALES ORDER           ", new arabic682x().Convert("طلب المبيعات", false));
    }

    @Test
    public void receiptPB5x() throws Exception {
        byte[] receipt = printOverTcp(R.id.PrintPB5x, "DOS864.fon");
        // PB5x and PRx both use arabic864 but differ in the text of their PRINT command.
        assertHolds(receipt, "{PRINT:@10,40:ARABT,HMULT2,VMULT2|Sample Receipt|", new arabic864().Convert("الرياض - الرياض - الملز", true));
    }

    @Test
    public void receiptPRx() throws Exception {
        byte[] receipt = printOverTcp(R.id.PrintPRx, "PrintSet5");
        assertHolds(receipt, "{PRINT:@10,20:ARABT,HMULT1,VMULT1|Sample Receipt|", new arabic864().Convert("استلام العينة", true));
    }

    @Test
    public void receiptApex() throws Exception {
        byte[] receipt = printOverTcp(R.id.PrintApex, "AR_AX.BDF");
        assertHolds(receipt, "BeginPage();\r\nSetMargin(0,0);", new arabicApex().Convert("لديك 14 يوما للعودة", true));
    }

    @Test
    public void receiptRPOverBluetooth() throws Exception {
        PrintActivity activity = Driver.launch();
        // Choosing the printer by MAC address sets the Bluetooth transport for the print.
        Driver.enterAddress(activity, R.id.Select_by_mac, MacAddrActivity.class, "00:11:22:33:44:55");
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Robolectric hands what is written to the socket's output stream back as this stream; the
        // thread copies it into received until the stream ends.
        final InputStream sink = shadowOf(socket).getOutputStreamSink();
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread() {
            @Override
            public void run() {
                try {
                    sink.transferTo(received);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        reader.start();
        Driver.tap(activity, R.id.PrintRP);
        assertFontDialog("ARABS");
        Driver.waitForStatus(activity, "Completed.");
        // Waits at most 30 seconds; if the stream has not ended by then, received holds what has
        // arrived so far.
        reader.join(30000);
        assertHolds(received.toByteArray(), "{PRINT:@10,40:ARABS,HMULT2,VMULT2|Sample Receipt|", new arabicRPMFT().Convert("استلام العينة", true));
    }
}
