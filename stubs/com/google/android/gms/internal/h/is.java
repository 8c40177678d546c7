package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * Stand-in for the SDK's CodedOutputByteBufferNano (is): its names over javanano's writer. a is
 * the writer's buffer, b and c the lite encoder that cu's field 44 goes through and its mark.
 */
public final class is {
    private static Field bufferField;

    final CodedOutputByteBufferNano out;
    public final ByteBuffer a;
    public eo b;
    public int c;

    is(CodedOutputByteBufferNano out) {
        this.out = out;
        try {
            if (bufferField == null) {
                bufferField = CodedOutputByteBufferNano.class.getDeclaredField("buffer");
                bufferField.setAccessible(true);
            }
            a = (ByteBuffer) bufferField.get(out);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void a(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    public void a(int field, String value) throws IOException {
        out.writeString(field, value);
    }

    public void a(int field, jb value) throws IOException {
        out.writeMessage(field, value);
    }

    public void a(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    public void a(int field, float value) throws IOException {
        out.writeFloat(field, value);
    }

    public void a(int field, double value) throws IOException {
        out.writeDouble(field, value);
    }

    public void b(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    public static int b(int field, int value) {
        return CodedOutputByteBufferNano.computeInt32Size(field, value);
    }

    public static int b(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    public static int b(int field, jb value) {
        return CodedOutputByteBufferNano.computeMessageSize(field, value);
    }

    public static int c(int value) {
        return CodedOutputByteBufferNano.computeRawVarint32Size(value);
    }

    public static int c(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }

    public static int a(String value) {
        return CodedOutputByteBufferNano.computeStringSizeNoTag(value);
    }
}
