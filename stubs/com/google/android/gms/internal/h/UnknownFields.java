package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the SDK's unknown-field store (the type of iv.J): each unknown field's bytes, tag included, in read order. */
public final class UnknownFields {
    final List<byte[]> fields = new ArrayList<>();

    /** isEmpty */
    public boolean a() {
        return fields.isEmpty();
    }

    void write(CodedOutputByteBufferNano out) throws IOException {
        for (byte[] field : fields) {
            out.writeRawBytes(field);
        }
    }

    int size() {
        int size = 0;
        for (byte[] field : fields) {
            size += field.length;
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnknownFields && Arrays.deepEquals(fields.toArray(), ((UnknownFields) o).fields.toArray());
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(fields.toArray());
    }
}
