package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;
import java.util.function.Function;

/** Stand-in for the SDK's CodedInputByteBufferNano (ir): its names over javanano's reader. */
public final class ir {
    final CodedInputByteBufferNano in;

    ir(CodedInputByteBufferNano in) {
        this.in = in;
    }

    /** readTag */
    public int a() throws IOException {
        return in.readTag();
    }

    public boolean b() throws IOException {
        return in.readBool();
    }

    public String c() throws IOException {
        return in.readString();
    }

    public int d() throws IOException {
        return in.readInt32();
    }

    public long e() throws IOException {
        return in.readInt64();
    }

    public int f() throws IOException {
        return in.readRawLittleEndian32();
    }

    public long g() throws IOException {
        return in.readRawLittleEndian64();
    }

    /** getPosition */
    public int i() {
        return in.getPosition();
    }

    /** rewindToPosition */
    public void e(int position) {
        in.rewindToPosition(position);
    }

    /** readMessage */
    public void a(jb message) throws IOException {
        in.readMessage(message);
    }

    /** readMessage for a lite message: its bytes go to the parser. */
    public <T> T a(Function<byte[], T> parser) throws IOException {
        return parser.apply(in.readBytes());
    }
}
