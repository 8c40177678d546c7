/*
 * Holds a message with two string fields, 1 and 2. mergeFrom reads them from tags 10 and 18, a(is)
 * writes each one only when it is non-null, and b() adds their sizes to super.b(). a() hands out
 * one shared empty co array, used as the default for repeated co fields such as cn.c.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

import java.io.IOException;

public final class co extends iv<co> {
    /**
     * Shared zero-length array used as the default for repeated co fields. It is created once
     * under the InternalNano.LAZY_INIT_LOCK lock with double-checked locking, which depends on the field being volatile.
     */
    private static volatile co[] c = null;
    public String a = null;
    public String b = null;

    public static co[] a() {
        // The unlocked check lets calls after initialization skip the lock. The second check
        // inside the lock stops two racing threads from each creating an array.
        if (c == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (c == null) {
                    c = new co[0];
                }
            }
        }
        return c;
    }

    public co() {
        this.J = null;
        this.cachedSize = -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof co)) {
            return false;
        }
        co other = (co) o;
        if (this.a == null) {
            if (other.a != null) {
                return false;
            }
        } else if (!this.a.equals(other.a)) {
            return false;
        }
        if (this.b == null) {
            if (other.b != null) {
                return false;
            }
        } else if (!this.b.equals(other.b)) {
            return false;
        }
        // J decides equality only when this side's J is non-null with a() false. Otherwise the
        // other J must be null or have a() return true.
        if (this.J != null && !this.J.a()) {
            return this.J.equals(other.J);
        }
        if (other.J == null || other.J.a()) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // Adds the class-name hash plus 527, times 31, then each string hash (0 for null) in field
        // order. J adds 0 under the same condition under which equals ignores it.
        int hashCode = (((this.a == null ? 0 : this.a.hashCode()) + ((getClass().getName().hashCode() + 527) * 31)) * 31) + (this.b == null ? 0 : this.b.hashCode());
        if (this.J != null && !this.J.a()) {
            i = this.J.hashCode();
        }
        return (hashCode * 31) + i;
    }

    @Override
    public final void a(is output) throws IOException {
        if (this.a != null) {
            output.a(1, this.a);
        }
        if (this.b != null) {
            output.a(2, this.b);
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        int computeStringSize;
        int size = super.b();
        if (this.a != null) {
            computeStringSize = size + is.b(1, this.a);
        } else {
            computeStringSize = size;
        }
        // Each string adds its size only when it is non-null, matching the writes in a(is).
        return this.b != null ? computeStringSize + is.b(2, this.b) : computeStringSize;
    }

    @Override
    public final co mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                // Tag 10 is field 1 and 18 is field 2, both length-delimited. Any other nonzero
                // tag goes to storeUnknownField, and tag 0 ends the loop.
                if (tag == 10) {
                    this.a = input.readString();
                } else if (tag != 18) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.b = input.readString();
                }
            } else {
                return this;
            }
        }
    }
}
