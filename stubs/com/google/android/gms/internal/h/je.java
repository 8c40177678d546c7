package com.google.android.gms.internal.h;

import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/** Stand-in for the SDK's WireFormatNano (je), over javanano's. */
public final class je {
    public static final String[] c = WireFormatNano.EMPTY_STRING_ARRAY;

    /** getRepeatedFieldArrayLength */
    public static int a(ir input, int tag) throws IOException {
        return WireFormatNano.getRepeatedFieldArrayLength(input.in, tag);
    }
}
