/*
 * Holds a protocol-buffer message with an optional nested cl (field 1), an optional nested cj
 * (field 2), a bool (field 3) and a string (field 4), and converts it to and from the wire format.
 * mergeFrom fills the fields, b() sums the encoded size, and a(is) writes the set fields in field
 * order. ch keeps arrays of this type and starts them from the shared empty array that a()
 * returns.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

import java.io.IOException;

public final class ci extends iv<ci> {
    private static volatile ci[] e;
    public cl a;
    public cj b;
    public Boolean c;
    public String d;

    /**
     * Returns one shared zero-length array, built once under InternalNano.LAZY_INIT_LOCK with
     * double-checked locking. The volatile field makes the published array visible to other
     * threads. ch uses it as the starting value of its repeated field 3.
     */
    public static ci[] a() {
        if (e == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (e == null) {
                    e = new ci[0];
                }
            }
        }
        return e;
    }

    /**
     * Every field starts null, meaning unset, and a(is) and b() skip nulls.
     */
    public ci() {
        this.a = null;
        this.b = null;
        this.c = null;
        this.d = null;
        this.J = null;
        this.cachedSize = -1;
    }

    /**
     * Null matches only null, and the nested cl and cj compare through their own equals. J is
     * compared only when it is non-null with a() false; otherwise other.J must be null or have a()
     * true.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ci)) {
            return false;
        }
        ci other = (ci) obj;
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
     * Folds in the class name and then the four fields, multiplying by 31 at each step and using 0
     * for null. J is added only in the case where equals compares it, so equal objects give equal
     * hashes.
     */
    @Override
    public final int hashCode() {
        int hashCode;
        int i = 0;
        int hashCode2 = (getClass().getName().hashCode() + 527) * 31;
        if (this.a == null) {
            hashCode = 0;
        } else {
            hashCode = this.a.hashCode();
        }
        hashCode = (hashCode2 + hashCode) * 31;
        if (this.b == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = this.b.hashCode();
        }
        hashCode = (((hashCode2 + hashCode) * 31) + (this.c == null ? 0 : this.c.hashCode())) * 31;
        hashCode = (hashCode + (this.d == null ? 0 : this.d.hashCode())) * 31;
        if (this.J == null || this.J.a()) {
        } else {
            i = this.J.hashCode();
        }
        return i + hashCode;
    }

    @Override
    public final void a(is codedOutput) throws IOException {
        if (this.a != null) {
            codedOutput.a(1, this.a);
        }
        if (this.b != null) {
            codedOutput.a(2, this.b);
        }
        if (this.c != null) {
            codedOutput.a(3, this.c.booleanValue());
        }
        if (this.d != null) {
            codedOutput.a(4, this.d);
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
            b += is.b(2, this.b);
        }
        if (this.c != null) {
            // 24 is field 3's full tag ((3 << 3) | 0), and the 1 is the single byte of the bool
            // value.
            b += is.c(24) + 1;
        }
        if (this.d != null) {
            return b + is.b(4, this.d);
        }
        return b;
    }

    /**
     * Tags 10 and 18 are fields 1 and 2, length-delimited ((n << 3) | 2). When either repeats, the
     * data merges into the existing nested object rather than replacing it. Tag 0 ends the loop.
     */
    @Override
    public final ci mergeFrom(CodedInputByteBufferNano codedInput) throws IOException {
        while (true) {
            int a = codedInput.readTag();
            switch (a) {
                case 0:
                    return this;
                case 10:
                    if (this.a == null) {
                        this.a = new cl();
                    }
                    codedInput.readMessage(this.a);
                    continue;
                case 18:
                    if (this.b == null) {
                        this.b = new cj();
                    }
                    codedInput.readMessage(this.b);
                    continue;
                case 24:
                    this.c = codedInput.readBool();
                    continue;
                case 34:
                    this.d = codedInput.readString();
                    continue;
                default:
                    if (!super.storeUnknownField(codedInput, a)) {
                        return this;
                    }
                    continue;
            }
        }
    }
}
