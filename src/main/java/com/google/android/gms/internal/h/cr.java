/*
 * Holds a message with a repeated cs field (field 1), a string (field 2), two int64 fields (3 and
 * 4) and an int32 (field 5), with equals, hashCode and the wire read, write and size methods.
 * mergeFrom appends each run of tag-10 entries to the array a, while scalars are overwritten by
 * the last value read. a(is) writes the non-null fields in field order. b() adds up their sizes
 * with the same checks, and both skip null array entries.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class cr extends iv<cr> {
    private static volatile cr[] f = null;
    /**
     * Starts as cs's shared empty array. mergeFrom replaces it with a new array rather than
     * writing into it.
     */
    public cs[] a = cs.a();
    public String b = null;
    public Long c = null;
    public Long d = null;
    public Integer e = null;

    /**
     * Shared zero-length array, created once under the InternalNano.LAZY_INIT_LOCK lock; the field is volatile so
     * double-checked locking holds.
     */
    public static cr[] a() {
        if (f == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (f == null) {
                    f = new cr[0];
                }
            }
        }
        return f;
    }

    public cr() {
        this.J = null;
        this.cachedSize = -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof cr)) {
            return false;
        }
        cr other = (cr) o;
        // The array is compared by content with InternalNano.equals before any of the scalar
        // fields.
        if (!InternalNano.equals(this.a, other.a)) {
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
        if (this.d == null) {
            if (other.d != null) {
                return false;
            }
        } else if (!this.d.equals(other.d)) {
            return false;
        }
        if (this.e == null) {
            if (other.e != null) {
                return false;
            }
        } else if (!this.e.equals(other.e)) {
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
        // The array hash from InternalNano.hashCode comes first, right after the class-name seed.
        // It is followed by b to e, each multiplied in by 31 with 0 for null.
        int hashCode = ((((getClass().getName().hashCode() + 527) * 31) + InternalNano.hashCode(this.a)) * 31) + (this.b == null ? 0 : this.b.hashCode());
        hashCode = (hashCode * 31) + (this.c == null ? 0 : this.c.hashCode());
        hashCode = (hashCode * 31) + (this.d == null ? 0 : this.d.hashCode());
        int i2 = (hashCode * 31) + (this.e == null ? 0 : this.e.hashCode());
        if (this.J != null && !this.J.a()) {
            i = this.J.hashCode();
        }
        return i + (i2 * 31);
    }

    @Override
    public final void a(is output) throws IOException {
        // Null entries are skipped here and in b(), so writing and sizing stay consistent.
        if (this.a != null && this.a.length > 0) {
            for (int i = 0; i < this.a.length; i++) {
                cs item = this.a[i];
                if (item != null) {
                    output.a(1, item);
                }
            }
        }
        if (this.b != null) {
            output.a(2, this.b);
        }
        if (this.c != null) {
            output.b(3, this.c.longValue());
        }
        if (this.d != null) {
            output.b(4, this.d.longValue());
        }
        if (this.e != null) {
            output.a(5, this.e.intValue());
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        int computeInt64Size;
        int size = super.b();
        // Sizes each non-null cs entry with field number 1, following the same skips as a(is).
        if (this.a != null && this.a.length > 0) {
            for (int i = 0; i < this.a.length; i++) {
                cs item = this.a[i];
                if (item != null) {
                    size += is.b(1, item);
                }
            }
        }
        if (this.b != null) {
            size += is.b(2, this.b);
        }
        if (this.c != null) {
            size += is.c(3, this.c.longValue());
        }
        if (this.d != null) {
            computeInt64Size = size + is.c(4, this.d.longValue());
        } else {
            computeInt64Size = size;
        }
        return this.e != null ? computeInt64Size + is.b(5, this.e.intValue()) : computeInt64Size;
    }

    @Override
    public final cr mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                int i;
                if (tag == 10) {
                    // Counts the run of tag-10 entries ahead and grows a by that amount. With a
                    // empty and a run of 1, the array has 1 slot and the loop body never runs. The
                    // single entry is then read below without an extra readTag.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    if (this.a == null) {
                        i = 0;
                    } else {
                        i = this.a.length;
                    }
                    cs[] itemArr = new cs[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.a, 0, itemArr, 0, i);
                    }
                    // Every entry but the last is followed by readTag to step over the repeated
                    // tag. The tag after the last entry is left for the outer loop.
                    while (i < itemArr.length - 1) {
                        itemArr[i] = new cs();
                        input.readMessage(itemArr[i]);
                        input.readTag();
                        i++;
                    }
                    itemArr[i] = new cs();
                    input.readMessage(itemArr[i]);
                    this.a = itemArr;
                } else if (tag == 18) {
                    this.b = input.readString();
                } else if (tag == 24) {
                    // Tag 24 is field 3 as a varint, and a repeated occurrence overwrites the
                    // earlier value. Tags 32 and 40 below are fields 4 and 5.
                    this.c = input.readInt64();
                } else if (tag == 32) {
                    this.d = input.readInt64();
                } else if (tag != 40) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.e = input.readInt32();
                }
            } else {
                return this;
            }
        }
    }
}
