package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Stand-in for the SDK's ExtendableMessageNano (iv): J keeps the fields a message does not know,
 * written back after its own fields.
 */
public abstract class iv<M extends iv<M>> extends jb {
    protected UnknownFields J;

    @Override
    public void a(is output) throws IOException {
        if (J != null) {
            J.write(output.out);
        }
    }

    @Override
    protected int b() {
        return J == null ? 0 : J.size();
    }

    /** False for a tag that ends the message (end group). */
    protected final boolean storeUnknownField(CodedInputByteBufferNano input, int tag) throws IOException {
        int start = input.getPosition();
        if (!input.skipField(tag)) {
            return false;
        }
        byte[] data = input.getData(start, input.getPosition() - start);
        byte[] field = new byte[is.c(tag) + data.length];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(field);
        out.writeRawVarint32(tag);
        out.writeRawBytes(data);
        if (J == null) {
            J = new UnknownFields();
        }
        J.fields.add(field);
        return true;
    }
}
