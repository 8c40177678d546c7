/*
 * Holds a protocol-buffer message with an int32 restricted on parse to 0 through 4 (field 1), a
 * bool (field 2) and three strings (fields 3 to 5), and converts it to and from the wire format.
 * Parsing in mergeFrom, sizing in b() and writing in a(is) walk the fields in the same order and
 * skip null fields. ch and ci embed it as a nested message.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

public final class cj extends iv<cj> {
    public Integer a;
    public Boolean b;
    public String c;
    public String d;
    public String e;

    /**
     * All fields start null, so none of this type's own fields are written until they are set.
     */
    public cj() {
        this.a = null;
        this.b = null;
        this.c = null;
        this.d = null;
        this.e = null;
        this.J = null;
        this.cachedSize = -1;
    }

    /**
     * Null matches only null, and the strings compare by content. J is compared only when it is
     * non-null with a() false; otherwise other.J must be null or have a() true.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof cj)) {
            return false;
        }
        cj other = (cj) obj;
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
     * Uses a.intValue() directly, which is the same value Integer.hashCode returns. Example: with
     * all fields and J null, the result is (h + 527) * 31^6, where h is the class name's hash,
     * because each of the five fields adds 0 before the next multiplication by 31 (with int
     * wraparound).
     */
    @Override
    public final int hashCode() {
        int i = 0;
        int hashCode = (getClass().getName().hashCode() + 527) * 31;
        int intValue = this.a == null ? 0 : this.a.intValue();
        hashCode = ((hashCode + intValue) * 31) + (this.b == null ? 0 : this.b.hashCode());
        intValue = (((((((this.c == null ? 0 : this.c.hashCode()) + (hashCode * 31)) * 31) + (this.d == null ? 0 : this.d.hashCode())) * 31) + (this.e == null ? 0 : this.e.hashCode())) * 31);
        if (this.J == null || this.J.a()) {
        } else {
            i = this.J.hashCode();
        }
        return intValue + i;
    }

    @Override
    public final void a(is codedOutput) throws IOException {
        if (this.a != null) {
            codedOutput.a(1, this.a.intValue());
        }
        if (this.b != null) {
            codedOutput.a(2, this.b.booleanValue());
        }
        if (this.c != null) {
            codedOutput.a(3, this.c);
        }
        if (this.d != null) {
            codedOutput.a(4, this.d);
        }
        if (this.e != null) {
            codedOutput.a(5, this.e);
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
            // 16 is field 2's full tag ((2 << 3) | 0), and the bool value adds one byte.
            b += is.c(16) + 1;
        }
        if (this.c != null) {
            b += is.b(3, this.c);
        }
        if (this.d != null) {
            b += is.b(4, this.d);
        }
        if (this.e != null) {
            return b + is.b(5, this.e);
        }
        return b;
    }

    /**
     * The cases end with break rather than continue, which likewise goes back to the top of the
     * while loop.
     */
    @Override
    public final cj mergeFrom(CodedInputByteBufferNano codedInput) throws IOException {
        while (true) {
            int a = codedInput.readTag();
            switch (a) {
                case 0:
                    return this;
                case 8:
                    // The position is saved before the value so an out-of-range number can be read
                    // again. Values outside 0 through 4 throw IllegalArgumentException, which the
                    // catch below handles. Example: a value of 7 leaves a as it was and passes the
                    // raw varint to storeUnknownField.
                    int i = codedInput.getPosition();
                    try {
                        int d = codedInput.readInt32();
                        if (d < 0 || d > 4) {
                            throw new IllegalArgumentException(d + " is not a valid enum ComparisonType");
                        }
                        this.a = Integer.valueOf(d);
                        break;
                    } catch (IllegalArgumentException e) {
                        // Unknown enum value: rewind and keep it as an unknown field
                        codedInput.rewindToPosition(i);
                        storeUnknownField(codedInput, a);
                        break;
                    }
                case 16:
                    this.b = codedInput.readBool();
                    break;
                case 26:
                    this.c = codedInput.readString();
                    break;
                case 34:
                    this.d = codedInput.readString();
                    break;
                case 42:
                    this.e = codedInput.readString();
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
