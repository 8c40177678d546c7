/*
 * Holds a message with an int32 (field 1) and an int64 (field 2). It provides equals and hashCode,
 * a(is) for writing, b() for the size and mergeFrom for reading. a() hands out one shared empty
 * array for repeated cq fields.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

import java.io.IOException;

public final class cq extends iv<cq> {
    /**
     * Volatile backing field for a(), set once under InternalNano.LAZY_INIT_LOCK.
     */
    private static volatile cq[] c = null;
    public Integer a = null;
    public Long b = null;

    public static cq[] a() {
        // Check, lock, then check again. After the first creation, callers return without locking,
        // and only one array is ever stored.
        if (c == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (c == null) {
                    c = new cq[0];
                }
            }
        }
        return c;
    }

    public cq() {
        this.J = null;
        this.cachedSize = -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof cq)) {
            return false;
        }
        cq other = (cq) o;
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
        // other J must be null or report a() true.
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
        // Starts from the class-name hash plus 527, times 31, then adds a and b in turn (0 for
        // null). J adds 0 whenever equals would ignore it.
        int hashCode = ((this.a == null ? 0 : this.a.hashCode()) + ((getClass().getName().hashCode() + 527) * 31)) * 31;
        if (this.b != null) {
            i = this.b.hashCode();
        }
        int i2 = i + hashCode;
        int i3 = (this.J == null || this.J.a()) ? 0 : this.J.hashCode();
        return i3 + (i2 * 31);
    }

    @Override
    public final void a(is output) throws IOException {
        if (this.a != null) {
            output.a(1, this.a.intValue());
        }
        if (this.b != null) {
            // The int64 goes through output.b while the int32 uses output.a, mirroring is.c and
            // is.b in b().
            output.b(2, this.b.longValue());
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        int computeInt32Size;
        int size = super.b();
        if (this.a != null) {
            computeInt32Size = size + is.b(1, this.a.intValue());
        } else {
            computeInt32Size = size;
        }
        // The int64 field is sized with is.c, matching output.b in a(is), and adds nothing when
        // null.
        return this.b != null ? computeInt32Size + is.c(2, this.b.longValue()) : computeInt32Size;
    }

    @Override
    public final cq mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                // Tag 8 is field 1 and tag 16 is field 2, both varints. Tag 0 ends the input.
                if (tag == 8) {
                    this.a = input.readInt32();
                } else if (tag != 16) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.b = input.readInt64();
                }
            } else {
                return this;
            }
        }
    }
}
