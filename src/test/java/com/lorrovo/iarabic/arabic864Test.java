package com.lorrovo.iarabic;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Bytes worked out by hand from code page 864.
@RunWith(RobolectricTestRunner.class)
public class arabic864Test {
    private final arabic864 converter = new arabic864();

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void wordInLogicalAndVisualOrderWithNearestForms() {
        // beh initial 0xC8; yeh medial, missing, falls back to yeh initial 0xEA; teh final to teh isolated 0xAA
        assertArrayEquals(bytes(0xC8, 0xEA, 0xAA), converter.Convert("بيت", false));
        assertArrayEquals(bytes(0xAA, 0xEA, 0xC8), converter.Convert("بيت", true));
        // hamza, a plain letter that the shaper leaves, takes its isolated form 0xC1
        assertArrayEquals(bytes(0xC1), converter.Convert("ء", false));
    }

    @Test
    public void lamAlefIsOneLigature() {
        // seen initial 0xD3, lam-alef final 0x9E, meem final to meem isolated 0xEF
        assertArrayEquals(bytes(0xD3, 0x9E, 0xEF), converter.Convert("سلام", false));
        assertArrayEquals(bytes(0x9D), new arabicRPMFT().Convert("لا", true));
    }

    @Test
    public void mixedLineKeepsNumberAndLatinReadable() {
        assertArrayEquals(bytes('A', 'B', 'C', ' ', '1', '2', ' ', 0xEF, 0xE2, 0xD1),
                new arabicApex().Convert("رقم 12 ABC", true));
    }

    @Test
    public void characterOutsideTheTableAndEmptyLine() {
        assertArrayEquals(bytes('a', '?', 'b'), new arabic682x().Convert("a€b", false));
        assertArrayEquals(new byte[0], converter.Convert("", true));
    }
}
