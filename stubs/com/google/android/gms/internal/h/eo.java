package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for protobuf-lite's CodedOutputStream as cu uses it for field 44: it writes into the
 * given heap buffer from a position of its own, which h() (flush) hands back to the buffer.
 */
public final class eo {
    private final ByteBuffer buffer;
    private int position;

    private eo(ByteBuffer buffer) {
        this.buffer = buffer;
        position = buffer.position();
    }

    public static eo a(ByteBuffer buffer) {
        return new eo(buffer);
    }

    public void b(byte[] bytes, int offset, int length) {
        System.arraycopy(bytes, offset, buffer.array(), buffer.arrayOffset() + position, length);
        position += length;
    }

    public void a(int field, cc.b message) throws IOException {
        int space = buffer.limit() - position;
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(buffer.array(), buffer.arrayOffset() + position, space);
        out.writeBytes(field, message.bytes);
        position += space - out.spaceLeft();
    }

    public void h() {
        buffer.position(position);
    }

    public static int c(int field, cc.b message) {
        return CodedOutputByteBufferNano.computeBytesSize(field, message.bytes);
    }
}
