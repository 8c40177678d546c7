/*
 * Holds one protobuf nano message of about forty optional fields and converts it to and from wire
 * bytes. mergeFrom reads tags from a CodedInputByteBufferNano and fills the matching fields. a(is)
 * writes the non-null fields in ascending field-number order, and b() adds up the sizes of the
 * same fields, checked the same way, so the two must stay in step. equals and hashCode walk the
 * fields in declaration order, and both treat the inherited J as absent when it is null or J.a()
 * is true. Field 44 alone is read as raw bytes and written through a separate eo encoder attached
 * to the output.
 */
package com.google.android.gms.internal.h;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A message with optional scalar fields, three repeated message fields and one nested field. A
 * null scalar means "absent": it is not written, not counted in the size and only equal to another
 * null. The field number is tag >> 3; for example 56 >> 3 = 7 is field h. Adding a field means
 * updating equals, hashCode, a(is), b() and mergeFrom together.
 */
public final class cu extends iv<cu> {
  /**
   * Shared zero-length array built once by a(). It is volatile so that a thread which sees it
   * non-null also sees the finished array.
   */
  private static volatile cu[] L;
  public Integer a = null;
  /**
   * Field 2 (tag 18), holding repeated messages. a(is) writes one tagged entry per non-null
   * element.
   */
  public cr[] b_3 = cr.a();
  /**
   * Field 3 (tag 26), holding repeated cx messages handled like b_3.
   */
  public cx[] c = cx.a();
  public Long d = null;
  public Long e = null;
  public Long f = null;
  /**
   * Field 26 (tag 208 = 26 << 3), so a(is) writes it after y even though it is declared before h.
   */
  public Long g = null;
  /**
   * Field 7, so a(is) writes it between f and i, not next to g. Names do not follow field numbers;
   * look the number up in mergeFrom.
   */
  public Long h = null;
  public String i = null;
  public String j = null;
  public String k = null;
  public String l = null;
  public Integer m = null;
  public String n = null;
  public String o = null;
  public String p = null;
  public Long q = null;
  public Long r = null;
  public String s = null;
  public Boolean t = null;
  public String u = null;
  public Long v = null;
  public Integer w = null;
  public String x = null;
  public String y = null;
  public Boolean z = null;
  /**
   * Field 29 (tag 234), the third repeated message field, handled like b_3 and c.
   */
  public cp[] A = cp.a();
  public String B = null;
  public Integer C = null;
  /**
   * M, N, O and P are private and, within this class, only mergeFrom assigns them. They still take
   * part in equals, hashCode, a(is) and b().
   */
  private Integer M = null;
  private Integer N = null;
  public String D = null;
  public Long E = null;
  public Long F = null;
  public String G = null;
  private String O = null;
  public Integer H = null;
  public String I = null;
  /**
   * Field 44 (tag 354 = 44 << 3 | 2, length-delimited). mergeFrom parses it from raw bytes, and
   * a(is) writes it through the eo encoder.
   */
  private cc.b P = null;

  /**
   * Double-checked lazy init. The unlocked check skips the lock once L is set, and the second
   * check under InternalNano.LAZY_INIT_LOCK stops two threads that both saw null from building two
   * arrays. Every call after the first returns the same instance.
   */
  public static cu[] a() {
    if (L == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (L == null) {
          L = new cu[0];
        }
      }
    }
    return L;
  }

  /**
   * A cachedSize of -1 marks the serialized size as not yet computed. J starts null, which equals
   * and hashCode treat as absent.
   */
  public cu() {
    J = null;
    cachedSize = -1;
  }

  @Override
  public final boolean equals(Object that) {
    // Identity shortcut. After it, every field is compared in the same order in which hashCode
    // combines them.
    if (that == this) {
      return true;
    } else if (!(that instanceof cu)) {
      return false;
    } else {
      cu other = (cu) that;
      // Every scalar uses this null-safe pattern: both null counts as equal, exactly one null as
      // unequal, and otherwise the boxed value's equals decides.
      if (a == null) {
        if (other.a != null) {
          return false;
        }
      } else if (!a.equals(other.a)) {
        return false;
      }
      // Arrays go through InternalNano.equals rather than reference equality, so two parses of the same bytes
      // compare equal.
      if (!InternalNano.equals(b_3, other.b_3)) {
        return false;
      }
      if (!InternalNano.equals(c, other.c)) {
        return false;
      }
      if (d == null) {
        if (other.d != null) {
          return false;
        }
      } else if (!d.equals(other.d)) {
        return false;
      }
      if (e == null) {
        if (other.e != null) {
          return false;
        }
      } else if (!e.equals(other.e)) {
        return false;
      }
      if (f == null) {
        if (other.f != null) {
          return false;
        }
      } else if (!f.equals(other.f)) {
        return false;
      }
      if (g == null) {
        if (other.g != null) {
          return false;
        }
      } else if (!g.equals(other.g)) {
        return false;
      }
      if (h == null) {
        if (other.h != null) {
          return false;
        }
      } else if (!h.equals(other.h)) {
        return false;
      }
      if (i == null) {
        if (other.i != null) {
          return false;
        }
      } else if (!i.equals(other.i)) {
        return false;
      }
      if (j == null) {
        if (other.j != null) {
          return false;
        }
      } else if (!j.equals(other.j)) {
        return false;
      }
      if (k == null) {
        if (other.k != null) {
          return false;
        }
      } else if (!k.equals(other.k)) {
        return false;
      }
      if (l == null) {
        if (other.l != null) {
          return false;
        }
      } else if (!l.equals(other.l)) {
        return false;
      }
      if (m == null) {
        if (other.m != null) {
          return false;
        }
      } else if (!m.equals(other.m)) {
        return false;
      }
      if (n == null) {
        if (other.n != null) {
          return false;
        }
      } else if (!n.equals(other.n)) {
        return false;
      }
      if (o == null) {
        if (other.o != null) {
          return false;
        }
      } else if (!o.equals(other.o)) {
        return false;
      }
      if (p == null) {
        if (other.p != null) {
          return false;
        }
      } else if (!p.equals(other.p)) {
        return false;
      }
      if (q == null) {
        if (other.q != null) {
          return false;
        }
      } else if (!q.equals(other.q)) {
        return false;
      }
      if (r == null) {
        if (other.r != null) {
          return false;
        }
      } else if (!r.equals(other.r)) {
        return false;
      }
      if (s == null) {
        if (other.s != null) {
          return false;
        }
      } else if (!s.equals(other.s)) {
        return false;
      }
      if (t == null) {
        if (other.t != null) {
          return false;
        }
      } else if (!t.equals(other.t)) {
        return false;
      }
      if (u == null) {
        if (other.u != null) {
          return false;
        }
      } else if (!u.equals(other.u)) {
        return false;
      }
      if (v == null) {
        if (other.v != null) {
          return false;
        }
      } else if (!v.equals(other.v)) {
        return false;
      }
      if (w == null) {
        if (other.w != null) {
          return false;
        }
      } else if (!w.equals(other.w)) {
        return false;
      }
      if (x == null) {
        if (other.x != null) {
          return false;
        }
      } else if (!x.equals(other.x)) {
        return false;
      }
      if (y == null) {
        if (other.y != null) {
          return false;
        }
      } else if (!y.equals(other.y)) {
        return false;
      }
      if (z == null) {
        if (other.z != null) {
          return false;
        }
      } else if (!z.equals(other.z)) {
        return false;
      }
      // A is compared element-wise through InternalNano.equals, as b_3 and c are.
      if (!InternalNano.equals(A, other.A)) {
        return false;
      }
      if (B == null) {
        if (other.B != null) {
          return false;
        }
      } else if (!B.equals(other.B)) {
        return false;
      }
      if (C == null) {
        if (other.C != null) {
          return false;
        }
      } else if (!C.equals(other.C)) {
        return false;
      }
      // Private fields count for equality too, so two messages that differ only in M, N, O or P
      // are unequal.
      if (M == null) {
        if (other.M != null) {
          return false;
        }
      } else if (!M.equals(other.M)) {
        return false;
      }
      if (N == null) {
        if (other.N != null) {
          return false;
        }
      } else if (!N.equals(other.N)) {
        return false;
      }
      if (D == null) {
        if (other.D != null) {
          return false;
        }
      } else if (!D.equals(other.D)) {
        return false;
      }
      if (E == null) {
        if (other.E != null) {
          return false;
        }
      } else if (!E.equals(other.E)) {
        return false;
      }
      if (F == null) {
        if (other.F != null) {
          return false;
        }
      } else if (!F.equals(other.F)) {
        return false;
      }
      if (G == null) {
        if (other.G != null) {
          return false;
        }
      } else if (!G.equals(other.G)) {
        return false;
      }
      if (O == null) {
        if (other.O != null) {
          return false;
        }
      } else if (!O.equals(other.O)) {
        return false;
      }
      if (H == null) {
        if (other.H != null) {
          return false;
        }
      } else if (!H.equals(other.H)) {
        return false;
      }
      if (I == null) {
        if (other.I != null) {
          return false;
        }
      } else if (!I.equals(other.I)) {
        return false;
      }
      // P, the field-44 value, is compared with its own equals.
      if (P == null) {
        if (other.P != null) {
          return false;
        }
      } else if (!P.equals(other.P)) {
        return false;
      }
      // A J that is null or whose a() returns true counts as absent, so two messages whose J are
      // both absent in this sense are equal on this point. A present J is compared with equals.
      // hashCode mirrors this by adding 0 in the same case.
      return (this.J == null || this.J.a()) ? other.J == null || other.J.a() : this.J.equals(other.J);
    }
  }

  @Override
  public final int hashCode() {
    // Starts from the class-name hash plus 527. For each field, in the same order as equals, it
    // multiplies by 31 and adds that field's hash, with 0 for a null scalar; int arithmetic wraps
    // on overflow. For example, an absent first field turns the running value h into h * 31 + 0.
    int hashCode = ((((((((((((((((((((((((((((((((((((((getClass().getName().hashCode() + 527) * 31
        + (this.a == null ? 0 : this.a.hashCode())) * 31 + InternalNano.hashCode(this.b_3)) * 31 + InternalNano.hashCode(this.c)) * 31
        + (this.d == null ? 0 : this.d.hashCode())) * 31 + (this.e == null ? 0 : this.e.hashCode())) * 31
        + (this.f == null ? 0 : this.f.hashCode())) * 31 + (this.g == null ? 0 : this.g.hashCode())) * 31
        + (this.h == null ? 0 : this.h.hashCode())) * 31 + (this.i == null ? 0 : this.i.hashCode())) * 31
        + (this.j == null ? 0 : this.j.hashCode())) * 31 + (this.k == null ? 0 : this.k.hashCode())) * 31
        + (this.l == null ? 0 : this.l.hashCode())) * 31 + (this.m == null ? 0 : this.m.hashCode())) * 31
        + (this.n == null ? 0 : this.n.hashCode())) * 31 + (this.o == null ? 0 : this.o.hashCode())) * 31
        + (this.p == null ? 0 : this.p.hashCode())) * 31 + (this.q == null ? 0 : this.q.hashCode())) * 31
        + (this.r == null ? 0 : this.r.hashCode())) * 31 + (this.s == null ? 0 : this.s.hashCode())) * 31
        + (this.t == null ? 0 : this.t.hashCode())) * 31 + (this.u == null ? 0 : this.u.hashCode())) * 31
        + (this.v == null ? 0 : this.v.hashCode())) * 31 + (this.w == null ? 0 : this.w.hashCode())) * 31
        + (this.x == null ? 0 : this.x.hashCode())) * 31 + (this.y == null ? 0 : this.y.hashCode())) * 31
        + (this.z == null ? 0 : this.z.hashCode())) * 31 + InternalNano.hashCode(this.A)) * 31 + (this.B == null ? 0 : this.B.hashCode())) * 31
        + (this.C == null ? 0 : this.C.hashCode())) * 31 + (this.M == null ? 0 : this.M.hashCode())) * 31
        + (this.N == null ? 0 : this.N.hashCode())) * 31 + (this.D == null ? 0 : this.D.hashCode())) * 31
        + (this.E == null ? 0 : this.E.hashCode())) * 31 + (this.F == null ? 0 : this.F.hashCode())) * 31
        + (this.G == null ? 0 : this.G.hashCode())) * 31 + (this.O == null ? 0 : this.O.hashCode())) * 31
        + (this.H == null ? 0 : this.H.hashCode())) * 31 + (this.I == null ? 0 : this.I.hashCode());
    // P is folded in last, and one more multiplication by 31 leaves room for J's share.
    hashCode = (hashCode * 31 + (this.P == null ? 0 : this.P.hashCode())) * 31;
    int i = 0;
    // Mirrors equals: J adds 0 when it is null or a() is true, so equal messages get equal hashes.
    if (this.J != null && !this.J.a()) {
      i = this.J.hashCode();
    }
    return hashCode + i;
  }

  @Override
  public final void a(is output) throws IOException {
    // Fields go out in ascending field-number order. g is written as field 26 after y, and h as
    // field 7 before i.
    if (this.a != null) {
      output.a(1, this.a.intValue());
    }
    // Null elements are skipped, and b() skips the same ones, so the size matches the bytes
    // written. A null or empty array writes nothing.
    if (this.b_3 != null && this.b_3.length > 0) {
      for (int index1 = 0; index1 < this.b_3.length; index1++) {
        cr element = this.b_3[index1];
        if (element != null) {
          output.a(2, element);
        }
      }
    }
    if (this.c != null && this.c.length > 0) {
      for (int index = 0; index < this.c.length; index++) {
        cx element2 = this.c[index];
        if (element2 != null) {
          output.a(3, element2);
        }
      }
    }
    if (this.d != null) {
      // Long fields go through output.b and come back through readInt64. Integer fields go through
      // output.a and come back through readInt32.
      output.b(4, this.d.longValue());
    }
    if (this.e != null) {
      output.b(5, this.e.longValue());
    }
    if (this.f != null) {
      output.b(6, this.f.longValue());
    }
    if (this.h != null) {
      output.b(7, this.h.longValue());
    }
    if (this.i != null) {
      output.a(8, this.i);
    }
    if (this.j != null) {
      output.a(9, this.j);
    }
    if (this.k != null) {
      output.a(10, this.k);
    }
    if (this.l != null) {
      output.a(11, this.l);
    }
    if (this.m != null) {
      output.a(12, this.m.intValue());
    }
    if (this.n != null) {
      output.a(13, this.n);
    }
    if (this.o != null) {
      output.a(14, this.o);
    }
    if (this.p != null) {
      // There is no field 15; p is field 16 (tag 130). Field numbers 15, 27, 40, 42 and 43 are not
      // declared here, so when parsing they take the unknown-field path.
      output.a(16, this.p);
    }
    if (this.q != null) {
      output.b(17, this.q.longValue());
    }
    if (this.r != null) {
      output.b(18, this.r.longValue());
    }
    if (this.s != null) {
      output.a(19, this.s);
    }
    if (this.t != null) {
      // Boolean fields 20 and 28 are written with output.a, and b() counts each as its tag plus
      // one byte.
      output.a(20, this.t.booleanValue());
    }
    if (this.u != null) {
      output.a(21, this.u);
    }
    if (this.v != null) {
      output.b(22, this.v.longValue());
    }
    if (this.w != null) {
      output.a(23, this.w.intValue());
    }
    if (this.x != null) {
      output.a(24, this.x);
    }
    if (this.y != null) {
      output.a(25, this.y);
    }
    if (this.g != null) {
      output.b(26, this.g.longValue());
    }
    if (this.z != null) {
      output.a(28, this.z.booleanValue());
    }
    if (this.A != null && this.A.length > 0) {
      for (int index2 = 0; index2 < this.A.length; index2++) {
        cp element3 = this.A[index2];
        if (element3 != null) {
          output.a(29, element3);
        }
      }
    }
    if (this.B != null) {
      output.a(30, this.B);
    }
    if (this.C != null) {
      output.a(31, this.C.intValue());
    }
    if (this.M != null) {
      output.a(32, this.M.intValue());
    }
    if (this.N != null) {
      output.a(33, this.N.intValue());
    }
    if (this.D != null) {
      output.a(34, this.D);
    }
    if (this.E != null) {
      output.b(35, this.E.longValue());
    }
    if (this.F != null) {
      output.b(36, this.F.longValue());
    }
    if (this.G != null) {
      output.a(37, this.G);
    }
    if (this.O != null) {
      output.a(38, this.O);
    }
    if (this.H != null) {
      output.a(39, this.H.intValue());
    }
    if (this.I != null) {
      output.a(41, this.I);
    }
    // Field 44 skips output's own write methods and goes through the eo encoder held in output.b,
    // which is built on output.a. output.c records how far into output.a the encoder has already
    // been given bytes.
    if (this.P != null) {
      cc.b val = this.P;
      // Create the encoder lazily, or flush bytes written since its last use, before writing field 44.
      if (output.b == null) {
        output.b = eo.a(output.a);
        output.c = output.a.position();
      } else if (output.c != output.a.position()) {
        output.b.b(output.a.array(), output.c, output.a.position() - output.c);
        output.c = output.a.position();
      }
      eo e = output.b;
      e.a(44, val);
      e.h();
      // Records the position after field 44, so the next field-44 write forwards only bytes
      // written after this point.
      output.c = output.a.position();
    }
    // Superclass bytes are written last, after field 44.
    super.a(output);
  }

  @Override
  protected final int b() {
    // Starts from the superclass size, then adds one term per present field, mirroring a(is) field
    // for field.
    int size = super.b();
    if (this.a != null) {
      size += is.b(1, this.a.intValue());
    }
    if (this.b_3 != null && this.b_3.length > 0) {
      // size2 and size3 only gather each repeated block's total before it is stored back into
      // size.
      int size2 = size;
      for (int index1 = 0; index1 < this.b_3.length; index1++) {
        cr element = this.b_3[index1];
        if (element != null) {
          size2 += is.b(2, element);
        }
      }
      size = size2;
    }
    if (this.c != null && this.c.length > 0) {
      int size3 = size;
      for (int index = 0; index < this.c.length; index++) {
        cx element2 = this.c[index];
        if (element2 != null) {
          size3 += is.b(3, element2);
        }
      }
      size = size3;
    }
    if (this.d != null) {
      size += is.c(4, this.d.longValue());
    }
    if (this.e != null) {
      size += is.c(5, this.e.longValue());
    }
    if (this.f != null) {
      size += is.c(6, this.f.longValue());
    }
    if (this.h != null) {
      size += is.c(7, this.h.longValue());
    }
    if (this.i != null) {
      size += is.b(8, this.i);
    }
    if (this.j != null) {
      size += is.b(9, this.j);
    }
    if (this.k != null) {
      size += is.b(10, this.k);
    }
    if (this.l != null) {
      size += is.b(11, this.l);
    }
    if (this.m != null) {
      size += is.b(12, this.m.intValue());
    }
    if (this.n != null) {
      size += is.b(13, this.n);
    }
    if (this.o != null) {
      size += is.b(14, this.o);
    }
    if (this.p != null) {
      size += is.b(16, this.p);
    }
    if (this.q != null) {
      size += is.c(17, this.q.longValue());
    }
    if (this.r != null) {
      size += is.c(18, this.r.longValue());
    }
    if (this.s != null) {
      size += is.b(19, this.s);
    }
    if (this.t != null) {
      this.t.booleanValue();
      // 160 is field 20's tag (20 << 3, wire type 0). The entry is the tag's size plus one byte
      // for the bool, so the value itself never changes the size.
      size += is.c(160) + 1;
    }
    if (this.u != null) {
      size += is.b(21, this.u);
    }
    if (this.v != null) {
      size += is.c(22, this.v.longValue());
    }
    if (this.w != null) {
      size += is.b(23, this.w.intValue());
    }
    if (this.x != null) {
      size += is.b(24, this.x);
    }
    if (this.y != null) {
      size += is.b(25, this.y);
    }
    if (this.g != null) {
      size += is.c(26, this.g.longValue());
    }
    if (this.z != null) {
      this.z.booleanValue();
      // 224 = 28 << 3 is z's tag. As with t, the entry is the tag size plus one byte.
      size += is.c(224) + 1;
    }
    if (this.A != null && this.A.length > 0) {
      for (int index2 = 0; index2 < this.A.length; index2++) {
        cp element3 = this.A[index2];
        if (element3 != null) {
          size += is.b(29, element3);
        }
      }
    }
    if (this.B != null) {
      size += is.b(30, this.B);
    }
    if (this.C != null) {
      size += is.b(31, this.C.intValue());
    }
    if (this.M != null) {
      size += is.b(32, this.M.intValue());
    }
    if (this.N != null) {
      size += is.b(33, this.N.intValue());
    }
    if (this.D != null) {
      size += is.b(34, this.D);
    }
    if (this.E != null) {
      size += is.c(35, this.E.longValue());
    }
    if (this.F != null) {
      size += is.c(36, this.F.longValue());
    }
    if (this.G != null) {
      size += is.b(37, this.G);
    }
    if (this.O != null) {
      size += is.b(38, this.O);
    }
    if (this.H != null) {
      size += is.b(39, this.H.intValue());
    }
    if (this.I != null) {
      size += is.b(41, this.I);
    }
    // P's size comes from eo.c, in line with a(is) encoding it through the eo encoder.
    return this.P != null ? size + eo.c(44, this.P) : size;
  }

  @Override
  public final cu mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      // Each tag packs field number and wire type as number << 3 | type. For example, 18 = 2 << 3
      // | 2 is field 2, length-delimited.
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 ends the loop, and the message returned holds everything merged so far.
        case 0:
          return this;
        case 8:
          // Scalars overwrite any earlier value, so if a field occurs twice the last one wins.
          // Fields missing from the input keep their current values.
          this.a = Integer.valueOf(input.readInt32());
          break;
        case 18:
          // Grows the array by the count from getRepeatedFieldArrayLength and keeps existing elements.
          // For example, 2 held plus 3 read gives 5, with indices 2 to 4 filled.
          int count = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
          int length = this.b_3 == null ? 0 : this.b_3.length;
          cr[] newArray = new cr[(count + length)];
          if (length != 0) {
            System.arraycopy(this.b_3, 0, newArray, 0, length);
          }
          // Every element but the last is read here, each followed by readTag to consume the next
          // element's repeated tag. The last element is read below without consuming a tag, so the
          // switch's readTag sees the field that follows.
          while (length < newArray.length - 1) {
            newArray[length] = new cr();
            input.readMessage(newArray[length]);
            input.readTag();
            length++;
          }
          newArray[length] = new cr();
          input.readMessage(newArray[length]);
          this.b_3 = newArray;
          break;
        case 26:
          // Field 3 uses the same growth and read pattern as b_3, with cx elements appended to c.
          int count2 = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
          int length2 = this.c == null ? 0 : this.c.length;
          cx[] newArray2 = new cx[(count2 + length2)];
          if (length2 != 0) {
            System.arraycopy(this.c, 0, newArray2, 0, length2);
          }
          while (length2 < newArray2.length - 1) {
            newArray2[length2] = new cx();
            input.readMessage(newArray2[length2]);
            input.readTag();
            length2++;
          }
          newArray2[length2] = new cx();
          input.readMessage(newArray2[length2]);
          this.c = newArray2;
          break;
        case 32:
          this.d = Long.valueOf(input.readInt64());
          break;
        case 40:
          this.e = Long.valueOf(input.readInt64());
          break;
        case 48:
          this.f = Long.valueOf(input.readInt64());
          break;
        case 56:
          this.h = Long.valueOf(input.readInt64());
          break;
        case 66:
          this.i = input.readString();
          break;
        case 74:
          this.j = input.readString();
          break;
        case 82:
          this.k = input.readString();
          break;
        case 90:
          this.l = input.readString();
          break;
        case 96:
          this.m = Integer.valueOf(input.readInt32());
          break;
        case 106:
          this.n = input.readString();
          break;
        case 114:
          this.o = input.readString();
          break;
        case 130:
          this.p = input.readString();
          break;
        case 136:
          this.q = Long.valueOf(input.readInt64());
          break;
        case 144:
          this.r = Long.valueOf(input.readInt64());
          break;
        case 154:
          this.s = input.readString();
          break;
        case 160:
          this.t = Boolean.valueOf(input.readBool());
          break;
        case 170:
          this.u = input.readString();
          break;
        case 176:
          this.v = Long.valueOf(input.readInt64());
          break;
        case 184:
          this.w = Integer.valueOf(input.readInt32());
          break;
        case 194:
          this.x = input.readString();
          break;
        case 202:
          this.y = input.readString();
          break;
        case 208:
          // Tag 208 is field 26 and fills g, not h.
          this.g = Long.valueOf(input.readInt64());
          break;
        case 224:
          this.z = Boolean.valueOf(input.readBool());
          break;
        case 234:
          // Field 29 (234 = 29 << 3 | 2) appends cp elements to A and keeps the existing ones, as
          // for b_3.
          int count3 = WireFormatNano.getRepeatedFieldArrayLength(input, 234);
          int length3 = this.A == null ? 0 : this.A.length;
          cp[] newArray3 = new cp[(count3 + length3)];
          if (length3 != 0) {
            System.arraycopy(this.A, 0, newArray3, 0, length3);
          }
          while (length3 < newArray3.length - 1) {
            newArray3[length3] = new cp();
            input.readMessage(newArray3[length3]);
            input.readTag();
            length3++;
          }
          newArray3[length3] = new cp();
          input.readMessage(newArray3[length3]);
          this.A = newArray3;
          break;
        case 242:
          this.B = input.readString();
          break;
        case 248:
          this.C = Integer.valueOf(input.readInt32());
          break;
        case 256:
          this.M = Integer.valueOf(input.readInt32());
          break;
        case 264:
          this.N = Integer.valueOf(input.readInt32());
          break;
        case 274:
          this.D = input.readString();
          break;
        case 280:
          this.E = Long.valueOf(input.readInt64());
          break;
        case 288:
          this.F = Long.valueOf(input.readInt64());
          break;
        case 298:
          this.G = input.readString();
          break;
        case 306:
          this.O = input.readString();
          break;
        case 312:
          this.H = Integer.valueOf(input.readInt32());
          break;
        case 330:
          this.I = input.readString();
          break;
        case 354:
          // Field 44 arrives as length-delimited bytes and is turned into a cc.b by the function
          // from cc.b.a(). A later occurrence replaces the earlier value.
          this.P = cc.b.a().apply(input.readBytes());
          break;
        default:
          // Any other tag, including the field numbers not declared here, goes to
          // storeUnknownField. If that returns false, parsing stops and returns what has been
          // merged so far.
          if (super.storeUnknownField(input, tag)) {
            break;
          } else {
            return this;
          }
      }
    }
  }
}
