package com.google.android.gms.internal.h;

import java.io.IOException;

/** Base of the stand-ins cv, cx, cg: SDK messages whose schema is not here, kept whole as unknown fields. */
abstract class RawMessage<M extends RawMessage<M>> extends iv<M> {
    RawMessage() {
        J = new UnknownFields();
    }

    @Override
    public final jb a(ir input) throws IOException {
        int tag;
        while ((tag = input.a()) != 0 && a(input, tag)) {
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
