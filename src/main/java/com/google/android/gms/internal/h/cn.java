/*
 * Holds a message with an int64 (field 1), two strings (fields 2 and 7), an int32 (field 3) and
 * three repeated message fields of types co, cm and cg (fields 4 to 6), and converts it to and
 * from the protobuf wire format. mergeFrom parses tagged input into the fields. a(is) hands each
 * set field with its field number to the output and then calls super.a, and b() sums per-field
 * sizes through the same checks, so a(is) and b() must keep matching conditions. equals and
 * hashCode compare the same fields plus J, which counts only when it is non-null and its a()
 * returns false.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class cn extends iv<cn> {
    public Long a = null;
    public String b = null;
    /**
     * Private, so it is set only by mergeFrom from tag 24 and read only by equals, hashCode, a(is)
     * and b() in this class.
     */
    private Integer f = null;
    /**
     * Starts as the shared zero-length array from co.a(). mergeFrom never writes into it but
     * assigns a newly allocated array, so other messages sharing that default are not affected.
     */
    public co[] c = co.a();
    public cm[] d = cm.a();
    public cg[] e = cg.a();
    /**
     * Private like f, and filled only from tag 58 (field 7, length-delimited).
     */
    private String g = null;

    public cn() {
        // J starts null, which equals and hashCode treat the same as a J whose a() returns true.
        this.J = null;
        this.cachedSize = -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof cn)) {
            return false;
        }
        cn other = (cn) o;
        // Two nulls count as equal, while a null and a non-null never do; the same pattern repeats
        // for each scalar field below.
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
        if (this.f == null) {
            if (other.f != null) {
                return false;
            }
        } else if (!this.f.equals(other.f)) {
            return false;
        }
        // InternalNano.equals compares the arrays by content rather than by identity.
        if (!InternalNano.equals(this.c, other.c)) {
            return false;
        }
        if (!InternalNano.equals(this.d, other.d)) {
            return false;
        }
        if (!InternalNano.equals(this.e, other.e)) {
            return false;
        }
        if (this.g == null) {
            if (other.g != null) {
                return false;
            }
        } else if (!this.g.equals(other.g)) {
            return false;
        }
        // J decides the result only if this side holds a non-null J whose a() is false. Otherwise
        // equality needs the other J to be null or to report a() true, which matches the zero that
        // hashCode adds in that case.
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
        int hashCode2;
        // The seed is the class-name hash plus 527, times 31. Each field then adds its hash (0 for
        // null) and the total is multiplied by 31, in the same field order that equals checks.
        int hashCode3 = ((this.a == null ? 0 : this.a.hashCode()) + ((getClass().getName().hashCode() + 527) * 31)) * 31;
        if (this.b == null) {
            hashCode = 0;
        } else {
            hashCode = this.b.hashCode();
        }
        int i3 = (hashCode3 + hashCode) * 31;
        if (this.f == null) {
            i = 0;
        } else {
            i = this.f.hashCode();
        }
        int hashCode4 = (((((((i3 + i) * 31) + InternalNano.hashCode(this.c)) * 31) + InternalNano.hashCode(this.d)) * 31) + InternalNano.hashCode(this.e)) * 31;
        if (this.g == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = this.g.hashCode();
        }
        int i4 = hashCode2 + hashCode4;
        // J adds 0 under the same condition that equals uses to ignore it, so equal objects keep
        // equal hashes.
        hashCode = ((this.J == null || this.J.a()) ? 0 : this.J.hashCode()) + (i4 * 31);
        return hashCode;
    }

    @Override
    public final void a(is output) throws IOException {
        int i;
        co entry;
        cm rule;
        // Only non-null fields are written, each with its field number. Field 1 goes through
        // output.b and field 3 through output.a, matching the int64 and int32 reads in mergeFrom.
        if (this.a != null) {
            output.b(1, this.a.longValue());
        }
        if (this.b != null) {
            output.a(2, this.b);
        }
        if (this.f != null) {
            output.a(3, this.f.intValue());
        }
        // Null elements inside the array are skipped, so an array holding only nulls writes
        // nothing for field 4.
        if (this.c != null && this.c.length > 0) {
            for (i = 0; i < this.c.length; i++) {
                entry = this.c[i];
                if (entry != null) {
                    output.a(4, entry);
                }
            }
        }
        if (this.d != null && this.d.length > 0) {
            for (i = 0; i < this.d.length; i++) {
                rule = this.d[i];
                if (rule != null) {
                    output.a(5, rule);
                }
            }
        }
        if (this.e != null && this.e.length > 0) {
            for (i = 0; i < this.e.length; i++) {
                cg binding = this.e[i];
                if (binding != null) {
                    output.a(6, binding);
                }
            }
        }
        if (this.g != null) {
            output.a(7, this.g);
        }
        // super.a runs last, after fields 1 to 7 have been handed to the output.
        super.a(output);
    }

    @Override
    protected final int b() {
        int i;
        // Starts from super.b() and adds one term per non-null field or array element, with the
        // same null checks as a(is). Changing one method without the other makes the size and the
        // written output disagree.
        int size = super.b();
        if (this.a != null) {
            size += is.c(1, this.a.longValue());
        }
        if (this.b != null) {
            size += is.b(2, this.b);
        }
        if (this.f != null) {
            size += is.b(3, this.f.intValue());
        }
        if (this.c != null && this.c.length > 0) {
            for (i = 0; i < this.c.length; i++) {
                co entry = this.c[i];
                if (entry != null) {
                    size += is.b(4, entry);
                }
            }
        }
        if (this.d != null && this.d.length > 0) {
            for (i = 0; i < this.d.length; i++) {
                cm rule = this.d[i];
                if (rule != null) {
                    size += is.b(5, rule);
                }
            }
        }
        if (this.e != null && this.e.length > 0) {
            for (i = 0; i < this.e.length; i++) {
                cg binding = this.e[i];
                if (binding != null) {
                    size += is.b(6, binding);
                }
            }
        }
        if (this.g != null) {
            return size + is.b(7, this.g);
        }
        return size;
    }

    // Reads tagged fields until the end of input or a tag the base class does not accept.
    @Override
    public final cn mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            int i;
            int arrayLength;
            // Tag 0 marks the end of input. Each tag is the field number times 8 plus the wire
            // type: 8 and 24 are the varint fields 1 and 3, while 18, 34, 42, 50 and 58 are the
            // length-delimited fields 2, 4, 5, 6 and 7.
            if (tag != 0) {
                if (tag != 8) {
                    if (tag != 18) {
                        if (tag != 24) {
                            if (tag != 34) {
                                if (tag != 42) {
                                    if (tag != 50) {
                                        if (tag != 58) {
                                            if (!super.storeUnknownField(input, tag)) {
                                                return this;
                                            }
                                        } else {
                                            this.g = input.readString();
                                        }
                                    } else {
                                        // Counts how many field-6 entries follow in a row, then
                                        // allocates a larger array with the old entries at the
                                        // front. For example, with 2 existing entries and 3 in the
                                        // input, the array has 5 slots. Indices 2 and 3 are each
                                        // read and followed by readTag, which consumes the next
                                        // repeated tag. Index 4 is read without readTag, so the
                                        // outer loop reads the tag after it.
                                        arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                                        i = this.e == null ? 0 : this.e.length;
                                        cg[] bindingArr = new cg[(i + arrayLength)];
                                        if (i != 0) {
                                            System.arraycopy(this.e, 0, bindingArr, 0, i);
                                        }
                                        while (i < bindingArr.length - 1) {
                                            bindingArr[i] = new cg();
                                            input.readMessage(bindingArr[i]);
                                            input.readTag();
                                            i++;
                                        }
                                        bindingArr[i] = new cg();
                                        input.readMessage(bindingArr[i]);
                                        this.e = bindingArr;
                                    }
                                } else {
                                    // Uses the same growth as field 6, so an earlier field-5 block
                                    // is kept and the new block is appended after it.
                                    arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                                    i = this.d == null ? 0 : this.d.length;
                                    cm[] ruleArr = new cm[(i + arrayLength)];
                                    if (i != 0) {
                                        System.arraycopy(this.d, 0, ruleArr, 0, i);
                                    }
                                    while (i < ruleArr.length - 1) {
                                        ruleArr[i] = new cm();
                                        input.readMessage(ruleArr[i]);
                                        input.readTag();
                                        i++;
                                    }
                                    ruleArr[i] = new cm();
                                    input.readMessage(ruleArr[i]);
                                    this.d = ruleArr;
                                }
                            } else {
                                // Field 4 is merged the same way, so separate blocks of tag 34
                                // anywhere in the input all end up in c in input order.
                                arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                                i = this.c == null ? 0 : this.c.length;
                                co[] entryArr = new co[(i + arrayLength)];
                                if (i != 0) {
                                    System.arraycopy(this.c, 0, entryArr, 0, i);
                                }
                                while (i < entryArr.length - 1) {
                                    entryArr[i] = new co();
                                    input.readMessage(entryArr[i]);
                                    input.readTag();
                                    i++;
                                }
                                entryArr[i] = new co();
                                input.readMessage(entryArr[i]);
                                this.c = entryArr;
                            }
                        } else {
                            this.f = input.readInt32();
                        }
                    } else {
                        this.b = input.readString();
                    }
                } else {
                    this.a = input.readInt64();
                }
            } else {
                return this;
            }
        }
    }
}
