/*
 * Holds a message with two strings (fields 1 and 2), an int64 (field 3), a float (field 4) and a
 * double (field 5), with equals, hashCode and the wire read, write and size methods. The float and
 * double travel as fixed-width little-endian values. mergeFrom reads them as raw bits and converts
 * them back, and b() adds fixed byte counts for them whatever their value. a(is) writes only
 * non-null fields, in field order.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

import java.io.IOException;

public final class cs extends iv<cs> {
    private static volatile cs[] e = null;
    public String a = null;
    public String b = null;
    public Long c = null;
    /**
     * Private, so it is set only by mergeFrom from tag 37 and read only by the methods of this
     * class.
     */
    private Float f = null;
    public Double d = null;

    /**
     * Shared zero-length array, created once under the InternalNano.LAZY_INIT_LOCK lock with double-checked locking on a
     * volatile field.
     */
    public static cs[] a() {
        if (e == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (e == null) {
                    e = new cs[0];
                }
            }
        }
        return e;
    }

    public cs() {
        this.J = null;
        this.cachedSize = -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof cs)) {
            return false;
        }
        cs other = (cs) o;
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
        if (this.c == null) {
            if (other.c != null) {
                return false;
            }
        } else if (!this.c.equals(other.c)) {
            return false;
        }
        // Float.equals compares bit patterns, so NaN equals NaN and 0.0f differs from -0.0f.
        // Double.equals on d below behaves the same way.
        if (this.f == null) {
            if (other.f != null) {
                return false;
            }
        } else if (!this.f.equals(other.f)) {
            return false;
        }
        if (this.d == null) {
            if (other.d != null) {
                return false;
            }
        } else if (!this.d.equals(other.d)) {
            return false;
        }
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
        // Starts from the class-name hash plus 527, times 31, then folds in a, b, c, f and d in
        // order with 0 for null.
        int hashCode = ((getClass().getName().hashCode() + 527) * 31) + (this.a == null ? 0 : this.a.hashCode());
        hashCode = (((((hashCode * 31) + (this.b == null ? 0 : this.b.hashCode())) * 31) + (this.c == null ? 0 : this.c.hashCode())) * 31) + (this.f == null ? 0 : this.f.hashCode());
        hashCode = ((this.d == null ? 0 : this.d.hashCode()) + (hashCode * 31)) * 31;
        // J adds its hash only when it is non-null with a() false, the same case in which equals
        // compares it.
        if (this.J != null && !this.J.a()) {
            i = this.J.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final void a(is output) throws IOException {
        // Null fields are skipped, so only set fields reach the output.
        if (this.a != null) {
            output.a(1, this.a);
        }
        if (this.b != null) {
            output.a(2, this.b);
        }
        if (this.c != null) {
            output.b(3, this.c.longValue());
        }
        if (this.f != null) {
            output.a(4, this.f.floatValue());
        }
        if (this.d != null) {
            output.a(5, this.d.doubleValue());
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
        if (this.b != null) {
            computeStringSize += is.b(2, this.b);
        }
        if (this.c != null) {
            computeStringSize += is.c(3, this.c.longValue());
        }
        // The size here does not depend on the value, so NaN or zero costs the same as any other
        // float.
        if (this.f != null) {
            this.f.floatValue();
            // Tag of field 4 plus four bytes for the float.
            computeStringSize += is.c(32) + 4;
        }
        if (this.d == null) {
            return computeStringSize;
        }
        this.d.doubleValue();
        // Tag of field 5 plus eight bytes for the double.
        return computeStringSize + (is.c(40) + 8);
    }

    @Override
    public final cs mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                // Tags 10 and 18 are the length-delimited fields 1 and 2, and 24 is field 3 as a
                // varint. Tag 37 is field 4 with wire type 5 (32-bit), and tag 41 is field 5 with
                // wire type 1 (64-bit).
                if (tag == 10) {
                    this.a = input.readString();
                } else if (tag == 18) {
                    this.b = input.readString();
                } else if (tag == 24) {
                    this.c = input.readInt64();
                } else if (tag == 37) {
                    // Four raw bytes are read little-endian into an int, and Float.intBitsToFloat
                    // turns those bits back into the float.
                    this.f = Float.intBitsToFloat(input.readRawLittleEndian32());
                } else if (tag != 41) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Eight raw bytes become a long, and Double.longBitsToDouble turns them back
                    // into the double.
                    this.d = Double.longBitsToDouble(input.readRawLittleEndian64());
                }
            } else {
                return this;
            }
        }
    }
}
