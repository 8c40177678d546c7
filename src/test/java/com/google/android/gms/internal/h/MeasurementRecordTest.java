/*
 * Builds nested protobuf nano messages, appends extra raw fields to one encoding, and checks that
 * decoding and re-encoding keep the bytes and equality intact, up through an enclosing message.
 */
package com.google.android.gms.internal.h;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class MeasurementRecordTest {
    @Test
    public void batchEncodesAndDecodesBackWithUnknownFields() throws Exception {
        cs param = new cs();
        param.a = "song";
        param.c = 42L;
        param.d = 1.5;
        cr event = new cr();
        event.a = new cs[]{param};
        event.b = "play";
        event.c = 1000L;
        cu bundle = new cu();
        bundle.a = 1;
        bundle.b_3 = new cr[]{event};
        bundle.i = "android";

        // The bundle's bytes plus a lite field 44 and a field 15 that cu does not know.
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(MessageNano.toByteArray(bundle));
        raw.write(new byte[]{(byte) 0xE2, 0x02, 0x02, 0x08, 0x05, 0x78, 0x07});
        cu parsedBundle = MessageNano.mergeFrom(new cu(), raw.toByteArray());
        // Passes only if the parsed copy keeps the appended fields and writes them back after the
        // known ones, byte for byte.
        assertArrayEquals(raw.toByteArray(), MessageNano.toByteArray(parsedBundle));

        ct batch = new ct();
        batch.a = new cu[]{parsedBundle};
        byte[] bytes = MessageNano.toByteArray(batch);
        ct decoded = MessageNano.mergeFrom(new ct(), bytes);

        assertEquals(batch, decoded);
        // Equal messages must hash alike; checking both after decoding covers the nested arrays
        // and the retained extra bytes.
        assertEquals(batch.hashCode(), decoded.hashCode());
        assertEquals("play", decoded.a[0].b_3[0].b);
        assertEquals(1.5, decoded.a[0].b_3[0].a[0].d, 0);
        assertArrayEquals(bytes, MessageNano.toByteArray(decoded));
    }
}
