package com.lorrovo.iarabic;

// The converter for the Apex printers' AR_AX.BDF font, laid out as code page 864.
public class arabicApex extends arabic864 {
}
