package com.lorrovo.iarabic;

import android.icu.lang.UCharacter;
import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;
import android.icu.text.Bidi;

// Turns a line of Arabic text into the bytes of a printer font laid out as IBM code page 864.
public class arabic864 {
    // Code page 864's characters 0x80 to 0xFF; NUL where it has none.
    private static final String TABLE =
            "\u00b0\u00b7\u2219\u221a\u2592\u2500\u2502\u253c" +
            "\u2524\u252c\u251c\u2534\u2510\u250c\u2514\u2518" +
            "\u03b2\u221e\u03c6\u00b1\u00bd\u00bc\u2248\u00ab" +
            "\u00bb\ufef7\ufef8\u0000\u0000\ufefb\ufefc\u0000" +
            "\u00a0\u00ad\ufe82\u00a3\u00a4\ufe84\u0000\u0000" +
            "\ufe8e\ufe8f\ufe95\ufe99\u060c\ufe9d\ufea1\ufea5" +
            "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667" +
            "\u0668\u0669\ufed1\u061b\ufeb1\ufeb5\ufeb9\u061f" +
            "\u00a2\ufe80\ufe81\ufe83\ufe85\ufeca\ufe8b\ufe8d" +
            "\ufe91\ufe93\ufe97\ufe9b\ufe9f\ufea3\ufea7\ufea9" +
            "\ufeab\ufead\ufeaf\ufeb3\ufeb7\ufebb\ufebf\ufec1" +
            "\ufec5\ufecb\ufecf\u00a6\u00ac\u00f7\u00d7\ufec9" +
            "\u0640\ufed3\ufed7\ufedb\ufedf\ufee3\ufee7\ufeeb" +
            "\ufeed\ufeef\ufef3\ufebd\ufecc\ufece\ufecd\ufee1" +
            "\ufe7d\u0651\ufee5\ufee9\ufeec\ufef0\ufef2\ufed0" +
            "\ufed5\ufef5\ufef6\ufedd\ufed9\ufef1\u25a0\u0000";

    // Shapes the line (joined letter forms, lam-alef as one ligature), puts it in visual order
    // when visualOrder is true, and gives one font byte per character.
    public byte[] Convert(String text, boolean visualOrder) {
        String line;
        try {
            line = new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
        } catch (ArabicShapingException e) {
            line = text;
        }
        if (visualOrder) {
            line = new Bidi(line, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).writeReordered(Bidi.DO_MIRRORING);
        }
        byte[] bytes = new byte[line.length()];
        for (int i = 0; i < line.length(); i++) {
            bytes[i] = (byte) fontbyte(line.charAt(i));
        }
        return bytes;
    }

    // A plain letter that the shaper left takes its isolated form; a form that code page 864
    // lacks falls back to the nearest form of the same letter: medial to initial, initial or final to isolated.
    private static int fontbyte(int ch) {
        if (ch < 0x80) {
            return ch;
        }
        while (ch > 0) {
            int index = TABLE.indexOf(ch);
            if (index >= 0) {
                return 0x80 + index;
            }
            String name = UCharacter.getName(ch);
            if (name == null) {
                break;
            } else if (name.endsWith(" MEDIAL FORM")) {
                ch = UCharacter.getCharFromName(name.replace(" MEDIAL FORM", " INITIAL FORM"));
            } else if (name.endsWith(" FINAL FORM") || name.endsWith(" INITIAL FORM")) {
                ch = UCharacter.getCharFromName(name.replaceAll(" (FINAL|INITIAL) FORM$", " ISOLATED FORM"));
            } else if (name.startsWith("ARABIC LETTER ") && !name.endsWith(" FORM")) {
                ch = UCharacter.getCharFromName(name + " ISOLATED FORM");
            } else {
                break;
            }
        }
        return '?';
    }
}
