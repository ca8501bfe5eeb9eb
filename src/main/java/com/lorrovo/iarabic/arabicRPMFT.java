package com.lorrovo.iarabic;

// The converter for the RP printers' ARABS font, laid out as code page 864.
public class arabicRPMFT extends arabic864 {
}
