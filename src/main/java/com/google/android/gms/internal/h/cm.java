/*
 * Holds a protocol-buffer message with a string (field 1), two bools (fields 2 and 3) and an int32
 * (field 4), and converts it to and from the wire format. mergeFrom sets fields by tag, and b()
 * computes the encoded size of the same set fields that a(is) writes. equals and hashCode agree on
 * which parts count. The static a() hands out a shared empty array.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

import java.io.IOException;

public final class cm extends iv<cm> {
    /**
     * Stays null until a() first runs, and then holds the single shared array.
     */
    private static volatile cm[] e;
    public String a;
    public Boolean b;
    public Boolean c;
    public Integer d;

    /**
     * Returns one shared zero-length array, created once under InternalNano.LAZY_INIT_LOCK with double-checked locking.
     */
    public static cm[] a() {
        if (e == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (e == null) {
                    e = new cm[0];
                }
            }
        }
        return e;
    }

    /**
     * Every field starts null, meaning unset, and a(is) and b() skip nulls.
     */
    public cm() {
        this.a = null;
        this.b = null;
        this.c = null;
        this.d = null;
        this.J = null;
        this.cachedSize = -1;
    }

    /**
     * Null matches only null, and the others compare by value. J is compared only when it is
     * non-null with a() false; otherwise other.J must be null or have a() true.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof cm)) {
            return false;
        }
        cm other = (cm) obj;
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
        if (this.J != null && !this.J.a()) {
            return this.J.equals(other.J);
        }
        if (other.J == null || other.J.a()) {
            return true;
        }
        return false;
    }

    /**
     * Starts from the class name's hash plus 527, then folds in a, b, c and d, multiplying by 31
     * at each step and using 0 for null. J joins only when it is non-null with a() false, which
     * matches equals.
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
        hashCode = (((((hashCode + hashCode2) * 31) + (this.c == null ? 0 : this.c.hashCode())) * 31) + (this.d == null ? 0 : this.d.hashCode())) * 31;
        if (this.J != null && !this.J.a()) {
            i = this.J.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final void a(is codedOutput) throws IOException {
        if (this.a != null) {
            codedOutput.a(1, this.a);
        }
        if (this.b != null) {
            codedOutput.a(2, this.b.booleanValue());
        }
        if (this.c != null) {
            codedOutput.a(3, this.c.booleanValue());
        }
        if (this.d != null) {
            codedOutput.a(4, this.d.intValue());
        }
        super.a(codedOutput);
    }

    @Override
    protected final int b() {
        int b = super.b();
        if (this.a != null) {
            b += is.b(1, this.a);
        }
        if (this.b != null) {
            // 16 and 24 are the full varint tags of fields 2 and 3, and each bool value adds one
            // byte.
            b += is.c(16) + 1;
        }
        if (this.c != null) {
            b += is.c(24) + 1;
        }
        if (this.d != null) {
            return b + is.b(4, this.d.intValue());
        }
        return b;
    }

    /**
     * Tag 10 is field 1, length-delimited, and tags 16, 24 and 32 are fields 2 to 4 as varints.
     * Field 4 takes any int with no range check. Reading ends on tag 0 or when
     * super.storeUnknownField returns false.
     */
    @Override
    public final cm mergeFrom(CodedInputByteBufferNano codedInput) throws IOException {
        while (true) {
            int a = codedInput.readTag();
            switch (a) {
                case 0:
                    return this;
                case 10:
                    this.a = codedInput.readString();
                    break;
                case 16:
                    this.b = codedInput.readBool();
                    break;
                case 24:
                    this.c = codedInput.readBool();
                    break;
                case 32:
                    this.d = codedInput.readInt32();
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
