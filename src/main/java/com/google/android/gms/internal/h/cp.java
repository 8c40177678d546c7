/*
 * Holds a message with an int32 (field 1), two message fields of type cv (fields 2 and 3) and a
 * boolean (field 4), with equals, hashCode and the wire read, write and size methods. mergeFrom
 * fills the fields from tagged input. When a cv tag arrives, an existing cv is merged into rather
 * than replaced, so repeated occurrences combine. a(is) writes only non-null fields and b() sizes
 * exactly those same fields.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

import java.io.IOException;

public final class cp extends iv<cp> {
    /**
     * Backs the shared empty array handed out by a(). The field is volatile so the double-checked
     * initialization makes it visible to other threads.
     */
    private static volatile cp[] e = null;
    public Integer a = null;
    public cv b = null;
    public cv c = null;
    public Boolean d = null;

    /**
     * Lazily created zero-length array shared by every caller. It is created once under the InternalNano.LAZY_INIT_LOCK
     * lock, so callers must not expect a fresh array per call.
     */
    public static cp[] a() {
        if (e == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (e == null) {
                    e = new cp[0];
                }
            }
        }
        return e;
    }

    public cp() {
        // J starts null, which equals and hashCode treat the same as a J whose a() returns true.
        this.J = null;
        this.cachedSize = -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof cp)) {
            return false;
        }
        cp other = (cp) o;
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
        if (this.d == null) {
            if (other.d != null) {
                return false;
            }
        } else if (!this.d.equals(other.d)) {
            return false;
        }
        // J is compared only when this side's J is non-null with a() false. Otherwise the other J
        // must be null or have a() return true, matching the 0 that hashCode adds.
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
        int hashCode;
        int i;
        // Uses the same 31-multiplier chain as the other messages: the class-name hash plus 527,
        // then a, b, c and d in order with 0 for null, then J.
        int hashCode2 = ((this.a == null ? 0 : this.a.hashCode()) + ((getClass().getName().hashCode() + 527) * 31)) * 31;
        if (this.b == null) {
            hashCode = 0;
        } else {
            hashCode = this.b.hashCode();
        }
        hashCode2 = (hashCode + hashCode2) * 31;
        if (this.c == null) {
            i = 0;
        } else {
            i = this.c.hashCode();
        }
        i = ((hashCode2 + i) * 31) + (this.d == null ? 0 : this.d.hashCode());
        hashCode = (this.J == null || this.J.a()) ? 0 : this.J.hashCode();
        hashCode += i * 31;
        return hashCode;
    }

    @Override
    public final void a(is output) throws IOException {
        // Each field is written only when it is non-null, so unset fields take no space in the
        // output.
        if (this.a != null) {
            output.a(1, this.a.intValue());
        }
        if (this.b != null) {
            output.a(2, this.b);
        }
        if (this.c != null) {
            output.a(3, this.c);
        }
        if (this.d != null) {
            output.a(4, this.d.booleanValue());
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        int computeMessageSize;
        int size = super.b();
        if (this.a != null) {
            size += is.b(1, this.a.intValue());
        }
        if (this.b != null) {
            size += is.b(2, this.b);
        }
        if (this.c != null) {
            computeMessageSize = size + is.b(3, this.c);
        } else {
            computeMessageSize = size;
        }
        if (this.d == null) {
            return computeMessageSize;
        }
        this.d.booleanValue();
        // Tag of field 4 plus one byte for the boolean.
        return computeMessageSize + (is.c(32) + 1);
    }

    @Override
    public final cp mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                // Tag 8 is field 1 as a varint, 18 and 26 are the length-delimited cv fields 2 and
                // 3, and 32 is field 4 as a varint.
                if (tag == 8) {
                    this.a = input.readInt32();
                } else if (tag == 18) {
                    // A cv is created here only when none exists yet. A second occurrence of tag
                    // 18 is read into the same object through readMessage, so the contents of both
                    // occurrences combine.
                    if (this.b == null) {
                        this.b = new cv();
                    }
                    input.readMessage(this.b);
                } else if (tag == 26) {
                    if (this.c == null) {
                        this.c = new cv();
                    }
                    input.readMessage(this.c);
                } else if (tag != 32) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Reads field 4 as a varint and stores it as a boolean; a later tag 32
                    // overwrites it.
                    this.d = input.readBool();
                }
            } else {
                return this;
            }
        }
    }
}
