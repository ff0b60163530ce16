/*
 * Checks the 371-byte SUBMIT that toByteBuffer writes: the header, the service id at 20 and again
 * at 54, the priority int at 28, the format byte at 98, the length byte at 161, 160 bytes of
 * content from 162, and the link id at 322.
 */
package smsmessage.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class SUBMITTest {

	private static SUBMIT submit(String content) {
		SUBMIT mt = new SUBMIT();
		mt.head.commandid = 3;
		mt.head.setSeqno(7);
		mt.setServiceID("1065");
		mt.setMsgContent(content);
		return mt;
	}

	private static byte[] bytes(ByteBuffer bb, int from, int length) {
		byte[] b = new byte[length];
		bb.position(from);
		bb.get(b);
		return b;
	}

	private static String text(ByteBuffer bb, int from, int length) {
		// Fields are NUL-padded, so the padding is stripped before comparing.
		return new String(bytes(bb, from, length)).replaceAll("\0", "");
	}

	@Test
	public void plainLayoutSendsServiceIdPriorityLengthByteGbkContentAndLinkId() throws Exception {
		SUBMIT mt = submit("你好ab");
		mt.setMsgLength((byte) 6);
		mt.setMsgFmt((byte) 15);
		mt.setPriority(3);
		mt.setLinkID("LK1");
		ByteBuffer bb = mt.toByteBuffer();

		assertEquals(371, bb.limit());
		assertEquals(371, bb.getInt());
		assertEquals(3, bb.getInt());
		assertEquals(7, bb.getInt());
		assertEquals("1065", text(bb, 20, 8));
		assertEquals(3, bb.getInt(28));
		assertEquals("1065", text(bb, 54, 10));
		assertEquals(15, bb.get(98));
		// The length byte is taken from setMsgLength: 6, the GBK size of "你好ab".
		assertEquals(6, bb.get(161));
		byte[] content = new byte[160];
		System.arraycopy("你好ab".getBytes("GBK"), 0, content, 0, 6);
		assertArrayEquals(content, bytes(bb, 162, 160));
		assertEquals("LK1", text(bb, 322, 20));
	}

	@Test
	public void flagOneSendsUcs2AfterTheSixByteHeader() throws Exception {
		SUBMIT mt = submit("你好");
		// Flag "1" makes format 8, and the content is the long-message header followed by UCS-2.
		// The length 10 is 6 + 4.
		mt.setFlag("1");
		byte[] head = new byte[] { 5, 0, 3, 9, 2, 1 };
		mt.setLongmsgHead(head);
		mt.setMsgLength((byte) 10);
		ByteBuffer bb = mt.toByteBuffer();

		assertEquals(371, bb.limit());
		assertEquals(8, bb.get(98));
		assertEquals(10, bb.get(161));
		assertArrayEquals(head, bytes(bb, 162, 6));
		assertEquals("你好", new String(bytes(bb, 168, 4), "UnicodeBigUnmarked"));
	}

	@Test
	public void rawContentBytesGiveFormatF6AndTheLengthOfWhatIsSent() {
		SUBMIT mt = submit("");
		mt.setMsgFmt((byte) 15);
		mt.setMsgContentByte(new byte[] { 1, 2, (byte) 0xff });
		ByteBuffer bb = mt.toByteBuffer();

		// Raw bytes make the format 0xf6, even though 15 was set, and the length is the 3 bytes
		// given, followed by zero padding.
		assertEquals((byte) 0xf6, bb.get(98));
		assertEquals(3, bb.get(161));
		assertArrayEquals(new byte[] { 1, 2, (byte) 0xff, 0 }, bytes(bb, 162, 4));

		mt.setMsgContentByte(new byte[200]);
		// 200 bytes are cut to 160; as a signed byte this is compared through (byte) 160.
		assertEquals((byte) 160, mt.toByteBuffer().get(161));
	}

	@Test
	public void activeTestResponseCarriesItsOwnCommandId() {
		SUBMIT mt = submit("");
		// This command id makes only the 12-byte header, keeping the id and the sequence number.
		mt.head.commandid = 0x80000002;
		ByteBuffer bb = mt.toByteBuffer();

		assertEquals(12, bb.getInt());
		assertEquals(0x80000002, bb.getInt());
		assertEquals(7, bb.getInt());
	}
}
