/*
 * Unit tests of DELIVER.toDELIVER on bodies built by body(): text decoded by its format,
 * long-message parts with 6- or 7-byte headers, status reports, decodeUnicode, and raw bytes under
 * format 4.
 */
package smsmessage.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

public class DELIVERTest {

	/** A DELIVER body as the gateway sends it: 106 bytes of fields, then the content. */
	private static ByteBuffer body(int msgId, int fmt, byte[] content) {
		// 16 + 4 + 4 + 16 + 21 + 10 + 1 + 32 + 1 + 1 = 106 bytes of fields. The second int is 1
		// for a status report, and the byte before the content is its length.
		ByteBuffer bb = ByteBuffer.allocate(106 + content.length);
		bb.put(new byte[16]);
		bb.putInt(1);
		bb.putInt(msgId);
		bb.put(new byte[16]);
		bb.put(new byte[21]);
		bb.put(new byte[10]);
		bb.put((byte) fmt);
		byte[] src = new byte[32];
		System.arraycopy("13800000000".getBytes(), 0, src, 0, 11);
		bb.put(src);
		bb.put((byte) 0);
		bb.put((byte) content.length);
		bb.put(content);
		bb.flip();
		return bb;
	}

	private static byte[] concat(byte[] head, byte[] text) {
		byte[] b = new byte[head.length + text.length];
		System.arraycopy(head, 0, b, 0, head.length);
		System.arraycopy(text, 0, b, head.length, text.length);
		return b;
	}

	@Test
	public void plainMessageIsDecodedByItsFormat() throws Exception {
		// Format 15 is read as GBK, and a message id of 0 makes a plain MO (flag 0).
		DELIVER dev = new DELIVER().toDELIVER(body(0, 15, "你好".getBytes("GBK")));

		assertEquals("你好", dev.getMsgContent());
		assertEquals("13800000000", dev.getSrcID());
		assertFalse(dev.isLongFlag());
		assertEquals(0, dev.getMsgFlag());
	}

	@Test
	public void partsOfLongMessagesReadTheirHeader() throws Exception {
		byte[] ucs2 = "ab".getBytes("UnicodeBigUnmarked");
		// Header 5, 0, 3, reference 9, total 3, part 2; the UCS-2 text starts after these 6 bytes.
		DELIVER six = new DELIVER().toDELIVER(body(0, 8, concat(new byte[] { 5, 0, 3, 9, 3, 2 }, ucs2)));
		assertTrue(six.isLongFlag());
		assertEquals(3, six.getTotalNum());
		assertEquals(2, six.getMsgNum());
		assertEquals("ab", six.getMsgContent());

		// Header 6, 8, 4 with a two-byte reference 0, 9, then total 2 and part 1; the text starts
		// after 7 bytes.
		DELIVER seven = new DELIVER().toDELIVER(body(0, 8, concat(new byte[] { 6, 8, 4, 0, 9, 2, 1 }, ucs2)));
		assertTrue(seven.isLongFlag());
		assertEquals(2, seven.getTotalNum());
		assertEquals(1, seven.getMsgNum());
		assertEquals("ab", seven.getMsgContent());
	}

	@Test
	public void statusReportGivesStateZeroOnlyForDelivrd() {
		// For a report, the first 16 bytes become the content and the next bytes the state:
		// DELIVRD gives 0 and UNDELIV gives 1.
		DELIVER ok = new DELIVER().toDELIVER(body(1, 0, "0123456789abcdefDELIVRD".getBytes()));
		assertEquals(1, ok.getMsgFlag());
		assertEquals("0123456789abcdef", ok.getMsgContent());
		assertEquals(0, ok.getReportState());

		DELIVER failed = new DELIVER().toDELIVER(body(1, 0, "0123456789abcdefUNDELIV".getBytes()));
		assertEquals(1, failed.getReportState());
	}

	@Test
	public void decodeUnicodeReadsTheRangeAsUcs2() throws Exception {
		byte[] b = concat(new byte[] { 5, 0 }, "你好".getBytes("UnicodeBigUnmarked"));
		// Reads 4 bytes from offset 2, past the 5, 0, as big-endian UCS-2, which gives 2
		// characters.
		assertEquals("你好", DELIVER.decodeUnicode(b, 2, 4));
	}

	@Test
	public void formatFourKeepsTheBytes() {
		byte[] raw = new byte[] { 1, (byte) 0x80, 2 };
		// Format 4 keeps the bytes as they came and leaves the text empty.
		DELIVER dev = new DELIVER().toDELIVER(body(0, 4, raw));

		assertArrayEquals(raw, dev.getMsgByte());
		assertEquals("", dev.getMsgContent());
	}
}
