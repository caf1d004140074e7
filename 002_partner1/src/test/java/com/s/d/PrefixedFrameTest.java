/*
 * Checks PrefixedFrame's one-byte length header for bodies of up to 127 bytes, that its stream
 * yields only the body, and that a given length must match the body.
 */
package com.s.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.IOException;

/** The length prefix of a frame. Bodies over 127 bytes and encode() need the hidden helpers. */
public class PrefixedFrameTest {
    @Test
    public void shortBodyGetsAOneByteLengthHeaderAndStreamsTheBody() throws IOException {
        // The last byte is set to 7 so that the read below can show where the body ends in the
        // stream.
        byte[] body = new byte[100];
        body[99] = 7;
        PrefixedFrame frame = new PrefixedFrame(null, body);
        // A 100-byte body gets the single header byte 0x64, which is 100.
        assertArrayEquals(new byte[]{0x64}, frame.header);
        assertEquals(100, frame.bodyLength);
        byte[] read = new byte[101];
        // The buffer is one byte larger than the body. Reading 100 bytes with read[99] == 7 shows
        // the stream holds the body without the header; with a header in front, read[99] would be
        // body[98], which is 0.
        assertEquals(100, frame.openStream().read(read));
        assertEquals(7, read[99]);
        // 127 (0x7F) still fits in one header byte.
        assertArrayEquals(new byte[]{0x7F}, new PrefixedFrame(null, new byte[127]).header);
    }

    @Test
    public void givenLengthMustMatchTheBody() {
        // A declared length of 3 with a 2-byte body is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new PrefixedFrame(null, 3, new byte[]{3}, new byte[2]));
    }
}
