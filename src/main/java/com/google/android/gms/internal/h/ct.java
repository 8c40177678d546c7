/*
 * Holds a message with a single repeated field 1 of cu messages, plus equals, hashCode and the
 * wire read, write and size methods. mergeFrom appends each run of tag-10 entries to a. a(is)
 * writes every non-null entry with field number 1, and b() sums the sizes of the same entries.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ct extends iv<ct> {
    /**
     * Starts from cu.a(). mergeFrom never writes into that array but replaces a with a new array
     * holding the old entries followed by the new ones.
     */
    public cu[] a = cu.a();

    public ct() {
        this.J = null;
        this.cachedSize = -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ct)) {
            return false;
        }
        ct other = (ct) o;
        if (!InternalNano.equals(this.a, other.a)) {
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
        // Takes the class-name hash plus 527, times 31, adds the array's content hash, multiplies
        // by 31, then adds J's hash when J is non-null with a() false.
        return ((((getClass().getName().hashCode() + 527) * 31) + InternalNano.hashCode(this.a)) * 31) + ((this.J == null || this.J.a()) ? 0 : this.J.hashCode());
    }

    @Override
    public final void a(is output) throws IOException {
        // Null entries are skipped here and in b(), so they never reach the output.
        if (this.a != null && this.a.length > 0) {
            for (int i = 0; i < this.a.length; i++) {
                cu item = this.a[i];
                if (item != null) {
                    output.a(1, item);
                }
            }
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        int size = super.b();
        if (this.a != null && this.a.length > 0) {
            for (int i = 0; i < this.a.length; i++) {
                cu item = this.a[i];
                if (item != null) {
                    size += is.b(1, item);
                }
            }
        }
        return size;
    }

    @Override
    public final ct mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                int i;
                if (tag == 10) {
                    // Grow the array by the number of consecutive entries with this tag.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    if (this.a == null) {
                        i = 0;
                    } else {
                        i = this.a.length;
                    }
                    cu[] itemArr = new cu[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.a, 0, itemArr, 0, i);
                    }
                    // For a run of n tags, the first n-1 entries are each followed by readTag,
                    // which consumes the next repeated tag. The last entry is read after the loop,
                    // so the outer loop sees the tag that follows. For example, a of length 1 and
                    // a run of 2 give 3 slots: index 1 is read in the loop and index 2 after it.
                    while (i < itemArr.length - 1) {
                        itemArr[i] = new cu();
                        input.readMessage(itemArr[i]);
                        input.readTag();
                        i++;
                    }
                    itemArr[i] = new cu();
                    input.readMessage(itemArr[i]);
                    this.a = itemArr;
                } else if (!super.storeUnknownField(input, tag)) {
                    return this;
                }
            } else {
                return this;
            }
        }
    }
}
