/*
 * Holds a protocol-buffer message with an int32 (field 1), a string (field 2), a single nested ci
 * (field 3) and two bools (fields 4 and 5), and converts it to and from the wire format. mergeFrom
 * fills fields tag by tag, b() adds up the encoded size, and a(is) writes the set fields in field
 * order before the superclass adds its part. ch keeps an array of ci, but this type holds at most
 * one, and repeated field-3 data merges into it.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

import java.io.IOException;

public final class ck extends iv<ck> {
    private static volatile ck[] f;
    public Integer a;
    public String b;
    public ci c;
    public Boolean d;
    public Boolean e;

    /**
     * Lazily creates one shared zero-length array under InternalNano.LAZY_INIT_LOCK. The volatile field makes it visible
     * to all threads.
     */
    public static ck[] a() {
        if (f == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (f == null) {
                    f = new ck[0];
                }
            }
        }
        return f;
    }

    /**
     * Every field starts null, meaning unset, and a(is) and b() skip nulls.
     */
    public ck() {
        this.a = null;
        this.b = null;
        this.c = null;
        this.d = null;
        this.e = null;
        this.J = null;
        this.cachedSize = -1;
    }

    /**
     * Null matches only null, and c compares through ci.equals. J is compared only when it is
     * non-null with a() false; otherwise other.J must be null or have a() true, so these two
     * states count as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ck)) {
            return false;
        }
        ck other = (ck) obj;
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
        if (this.e == null) {
            if (other.e != null) {
                return false;
            }
        } else if (!this.e.equals(other.e)) {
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

    /**
     * Folds in the class name, then a, b, c, d and e, multiplying by 31 at each step and using 0
     * for null. J is added only when it is non-null with a() false, which keeps the hash
     * consistent with equals.
     */
    @Override
    public final int hashCode() {
        int hashCode;
        int i = 0;
        int hashCode2 = ((this.a == null ? 0 : this.a.hashCode()) + ((getClass().getName().hashCode() + 527) * 31)) * 31;
        if (this.b == null) {
            hashCode = 0;
        } else {
            hashCode = this.b.hashCode();
        }
        hashCode = (hashCode2 + hashCode) * 31;
        if (this.c == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = this.c.hashCode();
        }
        hashCode = ((hashCode + hashCode2) * 31) + (this.d == null ? 0 : this.d.hashCode());
        hashCode2 = ((hashCode * 31) + (this.e == null ? 0 : this.e.hashCode())) * 31;
        if (this.J != null && !this.J.a()) {
            i = this.J.hashCode();
        }
        return hashCode2 + i;
    }

    /**
     * Null fields are left out, and output follows ascending field number from 1 to 5 before
     * super.a runs.
     */
    @Override
    public final void a(is codedOutput) throws IOException {
        if (this.a != null) {
            codedOutput.a(1, this.a.intValue());
        }
        if (this.b != null) {
            codedOutput.a(2, this.b);
        }
        if (this.c != null) {
            codedOutput.a(3, this.c);
        }
        if (this.d != null) {
            codedOutput.a(4, this.d.booleanValue());
        }
        if (this.e != null) {
            codedOutput.a(5, this.e.booleanValue());
        }
        super.a(codedOutput);
    }

    @Override
    protected final int b() {
        int b = super.b();
        if (this.a != null) {
            b += is.b(1, this.a.intValue());
        }
        if (this.b != null) {
            b += is.b(2, this.b);
        }
        if (this.c != null) {
            b += is.b(3, this.c);
        }
        if (this.d != null) {
            // 32 and 40 are the full varint tags of fields 4 and 5 ((n << 3) | 0). Each bool value
            // adds one byte.
            b += is.c(32) + 1;
        }
        if (this.e != null) {
            return b + (is.c(40) + 1);
        }
        return b;
    }

    /**
     * Reading ends, returning this, on tag 0 or when super.storeUnknownField returns false. Field
     * 1's readInt32 has no range check, unlike the enum-checked int fields in cj and cl, so any
     * int is kept.
     */
    @Override
    public final ck mergeFrom(CodedInputByteBufferNano codedInput) throws IOException {
        while (true) {
            int a = codedInput.readTag();
            switch (a) {
                case 0:
                    return this;
                case 8:
                    this.a = codedInput.readInt32();
                    break;
                case 18:
                    this.b = codedInput.readString();
                    break;
                case 26:
                    // Tag 26 is field 3, length-delimited. Data is merged into an existing ci, so
                    // two field-3 entries combine rather than the second replacing the first.
                    if (this.c == null) {
                        this.c = new ci();
                    }
                    codedInput.readMessage(this.c);
                    break;
                case 32:
                    this.d = codedInput.readBool();
                    break;
                case 40:
                    this.e = codedInput.readBool();
                    break;
                default:
                    if (!super.storeUnknownField(codedInput, a)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
