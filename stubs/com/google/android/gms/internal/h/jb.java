package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

/**
 * Stand-in for the SDK's MessageNano (jb), bridged onto javanano's: writeTo and
 * computeSerializedSize go to a(is) and b().
 */
public abstract class jb extends MessageNano {
    public void a(is output) throws IOException {
    }

    protected int b() {
        return 0;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        a(new is(output));
    }

    @Override
    protected final int computeSerializedSize() {
        return b();
    }
}
