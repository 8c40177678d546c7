package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

/** Base of the stand-ins cv, cx, cg: SDK messages whose schema is not here, kept whole as unknown fields. */
abstract class RawMessage<M extends RawMessage<M>> extends iv<M> {
    RawMessage() {
        J = new UnknownFields();
    }

    @Override
    public final RawMessage<M> mergeFrom(CodedInputByteBufferNano input) throws IOException {
        int tag;
        while ((tag = input.readTag()) != 0 && storeUnknownField(input, tag)) {
        }
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && J.equals(((RawMessage<?>) o).J);
    }

    @Override
    public final int hashCode() {
        return J.hashCode();
    }
}
