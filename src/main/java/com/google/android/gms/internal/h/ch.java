/*
 * Models one protocol-buffer message of seven optional fields, including a repeated list of ci
 * messages (field 3) and a nested cj message (field 5), and moves it to and from the wire format.
 * The constructor leaves each scalar null and c as the shared empty array from ci.a(). mergeFrom
 * fills fields from a CodedInputByteBufferNano, b() totals the encoded size, and a(is) writes each
 * set field before handing over to the superclass. equals and hashCode cover the same fields and
 * treat J alike, so equal objects hash alike.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ch extends iv<ch> {
    private static volatile ch[] g;
    public Integer a;
    public String b;
    /**
     * Repeated field 3. mergeFrom replaces it with a newly allocated, larger array rather than
     * writing into it, so the shared empty default from ci.a() is left as it is.
     */
    public ci[] c;
    /**
     * Field 4, a bool. It is private, unlike its neighbours, yet it is still written, sized,
     * parsed and compared like them.
     */
    private Boolean h;
    public cj d;
    public Boolean e;
    public Boolean f;

    /**
     * Creates one shared zero-length array on first use, with double-checked locking on InternalNano.LAZY_INIT_LOCK. The
     * field is volatile so the published array is visible to other threads. Every caller receives
     * the same instance.
     */
    public static ch[] a() {
        if (g == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (g == null) {
                    g = new ch[0];
                }
            }
        }
        return g;
    }

    /**
     * Null marks each optional field as unset. Because a(is) and b() skip nulls, a fresh object
     * contributes no fields of its own to the output.
     */
    public ch() {
        this.a = null;
        this.b = null;
        this.c = ci.a();
        this.h = null;
        this.d = null;
        this.e = null;
        this.f = null;
        this.J = null;
        this.cachedSize = -1;
    }

    /**
     * Fields compare with null matching only null, and c compares element-wise through
     * InternalNano.equals. A non-null J whose a() is false must equal other.J. Otherwise the
     * objects match only if other.J is null or its a() is true, so a null J and one whose a() is
     * true count as the same.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ch)) {
            return false;
        }
        ch other = (ch) obj;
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
        if (!InternalNano.equals(this.c, other.c)) {
            return false;
        }
        if (this.h == null) {
            if (other.h != null) {
                return false;
            }
        } else if (!this.h.equals(other.h)) {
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
        if (this.f == null) {
            if (other.f != null) {
                return false;
            }
        } else if (!this.f.equals(other.f)) {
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
     * Seeds with the class name's hash plus 527, then for each field multiplies by 31 and adds
     * that field's hash, using 0 for null. J adds its hash only when it is non-null with a()
     * false, which mirrors equals.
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
        hashCode = ((hashCode2 + hashCode) * 31) + InternalNano.hashCode(this.c);
        hashCode2 = hashCode * 31;
        if (this.h == null) {
            hashCode = 0;
        } else {
            hashCode = this.h.hashCode();
        }
        hashCode = (hashCode2 + hashCode) * 31;
        if (this.d == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = this.d.hashCode();
        }
        hashCode = (((hashCode2 + hashCode) * 31) + (this.e == null ? 0 : this.e.hashCode())) * 31;
        hashCode += this.f == null ? 0 : this.f.hashCode();
        hashCode *= 31;
        if (this.J != null && !this.J.a()) {
            i = this.J.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final void a(is codedOutput) throws IOException {
        if (this.a != null) {
            codedOutput.a(1, this.a.intValue());
        }
        if (this.b != null) {
            codedOutput.a(2, this.b);
        }
        // Each non-null ci is written as its own field-3 entry and null slots are skipped. b()
        // skips the same slots, so the computed size matches the written bytes.
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; i++) {
                ci item = this.c[i];
                if (item != null) {
                    codedOutput.a(3, item);
                }
            }
        }
        if (this.h != null) {
            codedOutput.a(4, this.h.booleanValue());
        }
        if (this.d != null) {
            codedOutput.a(5, this.d);
        }
        if (this.e != null) {
            codedOutput.a(6, this.e.booleanValue());
        }
        if (this.f != null) {
            codedOutput.a(7, this.f.booleanValue());
        }
        super.a(codedOutput);
    }

    /**
     * Must count exactly what a(is) writes, using the same null checks and the same skipped array
     * slots.
     */
    @Override
    protected final int b() {
        int b = super.b();
        if (this.a != null) {
            b += is.b(1, this.a.intValue());
        }
        if (this.b != null) {
            b += is.b(2, this.b);
        }
        if (this.c != null && this.c.length > 0) {
            for (int i = 0; i < this.c.length; i++) {
                ci item = this.c[i];
                if (item != null) {
                    b += is.b(3, item);
                }
            }
        }
        // The argument 32 is field 4's full tag ((4 << 3) | 0), and the 1 is the single byte a
        // protobuf bool value takes. Lines below do the same with 48 for field 6 and 56 for field
        // 7.
        if (this.h != null) {
            b += is.c(32) + 1;
        }
        if (this.d != null) {
            b += is.b(5, this.d);
        }
        if (this.e != null) {
            b += is.c(48) + 1;
        }
        if (this.f != null) {
            return b + (is.c(56) + 1);
        }
        return b;
    }

    /**
     * Each case matches a full tag, the field number shifted left three bits plus the wire type: 8
     * is field 1 as a varint, 18 is field 2 length-delimited. A later occurrence of a scalar
     * overwrites the earlier one. Reading stops on tag 0 or when super.storeUnknownField returns
     * false.
     */
    @Override
    public final ch mergeFrom(CodedInputByteBufferNano codedInput) throws IOException {
        while (true) {
            int a = codedInput.readTag();
            switch (a) {
                case 0:
                    return this;
                case 8:
                    this.a = codedInput.readInt32();
                    continue;
                case 18:
                    this.b = codedInput.readString();
                    continue;
                case 26:
                    // getRepeatedFieldArrayLength counts the run of consecutive field-3 entries,
                    // and the array grows by that count while keeping the old items. Each item
                    // except the last is followed by readTag to consume the next tag 26. The last
                    // item skips that call so the outer loop reads the next field's tag. Example:
                    // 2 existing items and a run of 3 give a 5-slot array, with new ci objects at
                    // indexes 2, 3 and 4.
                    a = WireFormatNano.getRepeatedFieldArrayLength(codedInput, 26);
                    int length = this.c == null ? 0 : this.c.length;
                    ci[] items = new ci[(a + length)];
                    if (length != 0) {
                        System.arraycopy(this.c, 0, items, 0, length);
                    }
                    while (length < items.length - 1) {
                        items[length] = new ci();
                        codedInput.readMessage(items[length]);
                        codedInput.readTag();
                        length++;
                    }
                    items[length] = new ci();
                    codedInput.readMessage(items[length]);
                    this.c = items;
                    continue;
                case 32:
                    this.h = codedInput.readBool();
                    continue;
                case 42:
                    // A repeated field 5 merges into the existing cj instead of replacing it.
                    if (this.d == null) {
                        this.d = new cj();
                    }
                    codedInput.readMessage(this.d);
                    continue;
                case 48:
                    this.e = codedInput.readBool();
                    continue;
                case 56:
                    this.f = codedInput.readBool();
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
