/*
 * Holds a protocol-buffer message with an int32 restricted on parse to 0 through 6 (field 1), a
 * string (field 2), a bool (field 3) and a repeated string list (field 4), and converts it to and
 * from the wire format. mergeFrom grows the string array as entries arrive. b() sizes what a(is)
 * would write, and both skip null entries in the array the same way. ci holds one of these as its
 * nested field 1.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class cl extends iv<cl> {
    public Integer a;
    public String b;
    public Boolean c;
    /**
     * Repeated field 4. Null slots stay in the array but are neither sized nor written.
     */
    public String[] d;

    public cl() {
        this.a = null;
        this.b = null;
        this.c = null;
        // d starts as WireFormatNano.EMPTY_STRING_ARRAY, not null. Parsing copies into a fresh array
        // and never writes into the shared one.
        this.d = WireFormatNano.EMPTY_STRING_ARRAY;
        this.J = null;
        this.cachedSize = -1;
    }

    /**
     * The string array compares element-wise through InternalNano.equals, and the other fields
     * match null only to null. J is compared only when it is non-null with a() false; otherwise
     * other.J must be null or have a() true.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof cl)) {
            return false;
        }
        cl other = (cl) obj;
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
        if (!InternalNano.equals(this.d, other.d)) {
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
     * Folds in the class name, a (as intValue, the same as Integer.hashCode), b, c and then the
     * array hash, multiplying by 31 between steps and using 0 for null. J is added last, and only
     * when it is non-null with a() false, which mirrors equals.
     */
    @Override
    public final int hashCode() {
        int hashCode;
        int i = 0;
        int intValue = ((this.a == null ? 0 : this.a.intValue()) + ((getClass().getName().hashCode() + 527) * 31)) * 31;
        if (this.b == null) {
            hashCode = 0;
        } else {
            hashCode = this.b.hashCode();
        }
        hashCode = (((intValue + hashCode) * 31) + (this.c == null ? 0 : this.c.hashCode())) * 31;
        int a = InternalNano.hashCode(this.d);
        if (!(this.J == null || this.J.a())) {
            i = this.J.hashCode();
        }
        return ((a + hashCode) * 31) + i;
    }

    @Override
    public final void a(is codedOutput) throws IOException {
        if (this.a != null) {
            codedOutput.a(1, this.a.intValue());
        }
        if (this.b != null) {
            codedOutput.a(2, this.b);
        }
        if (this.c != null) {
            codedOutput.a(3, this.c.booleanValue());
        }
        // Each non-null string is written as a separate field-4 entry. Nulls are dropped entirely,
        // so parsing the output yields a shorter array.
        if (this.d != null && this.d.length > 0) {
            for (String str : this.d) {
                if (str != null) {
                    codedOutput.a(4, str);
                }
            }
        }
        super.a(codedOutput);
    }

    @Override
    protected final int b() {
        int b2 = super.b();
        if (this.a != null) {
            b2 += is.b(1, this.a.intValue());
        }
        if (this.b != null) {
            b2 += is.b(2, this.b);
        }
        if (this.c != null) {
            b2 += is.c(24) + 1;
        }
        // A null or empty array adds nothing to the size.
        if (this.d == null || this.d.length <= 0) {
            return b2;
        }
        // i sums is.a over each non-null string, and i2 counts those strings. Each entry also
        // needs one tag byte, because tag 34 is below 128 and fits in a single-byte varint.
        // Example: two non-null strings and one null add is.a of each string plus 2.
        int i = 0;
        int i2 = 0;
        for (String str : this.d) {
            if (str != null) {
                i2++;
                i += is.a(str);
            }
        }
        return b2 + i + (i2 * 1);
    }

    @Override
    public final cl mergeFrom(CodedInputByteBufferNano codedInput) throws IOException {
        while (true) {
            int a = codedInput.readTag();
            switch (a) {
                case 0:
                    return this;
                case 8:
                    // The position is saved before the value so an out-of-range number (valid
                    // values here are 0 through 6) can be read again. In that case a keeps its
                    // previous value.
                    int i = codedInput.getPosition();
                    try {
                        int d = codedInput.readInt32();
                        if (d < 0 || d > 6) {
                            throw new IllegalArgumentException(d + " is not a valid enum MatchType");
                        }
                        this.a = Integer.valueOf(d);
                        break;
                    } catch (IllegalArgumentException e) {
                        // Unknown enum value: rewind and keep it as an unknown field
                        codedInput.rewindToPosition(i);
                        storeUnknownField(codedInput, a);
                        break;
                    }
                case 18:
                    this.b = codedInput.readString();
                    break;
                case 24:
                    this.c = codedInput.readBool();
                    break;
                case 34:
                    // The array grows the same way as ch's repeated messages. The code counts the
                    // run of tag-34 entries, copies the old strings into a larger array, and reads
                    // all but the last with a readTag after each to consume the next tag 34. It
                    // reads the last string without a readTag. Example: 1 existing string and a
                    // run of 2 give a 3-slot array filled at indexes 1 and 2.
                    a = WireFormatNano.getRepeatedFieldArrayLength(codedInput, 34);
                    int length = this.d == null ? 0 : this.d.length;
                    String[] strArr = new String[(a + length)];
                    if (length != 0) {
                        System.arraycopy(this.d, 0, strArr, 0, length);
                    }
                    while (length < strArr.length - 1) {
                        strArr[length] = codedInput.readString();
                        codedInput.readTag();
                        length++;
                    }
                    strArr[length] = codedInput.readString();
                    this.d = strArr;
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
