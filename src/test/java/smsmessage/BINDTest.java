/*
 * Checks that getCMPPBIND writes the given 6-byte user right after the 12-byte header, then the
 * password padded with NULs to 16 bytes.
 */
package smsmessage;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class BINDTest {

	@Test
	public void cmppBindCarriesTheGivenUserAndPassword() {
		ByteBuffer bb = new BIND().getCMPPBIND("901234", "pw0001");
		byte[] user = new byte[6];
		byte[] passwd = new byte[16];
		bb.position(12);
		bb.get(user);
		bb.get(passwd);

		assertEquals("901234", new String(user));
		assertEquals("pw0001", new String(passwd).replaceAll("\0", ""));
	}
}
