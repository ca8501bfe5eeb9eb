package com.lorrovo.iarabic;

// The converter for the 682x printers' Arabic font, laid out as code page 864.
public class arabic682x extends arabic864 {
}
