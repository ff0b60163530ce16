/*
 * Unit tests of ComFun's send methods with no client running: the setup marks the link up through
 * PowerFlag, sets the flux limit, hides standard output and empties the SmsPool singleton, so each
 * test sees only the SUBMITs it queued itself. Results are checked through the returned codes and
 * send ids, and by taking SUBMITs back out of the pool in the order they were queued. The codes
 * seen are "0" sent, "1" no room in the pool, "2" link down, "4" text refused, "5" too many
 * numbers and "6" destination or text not in the needed form.
 */
package melmezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import melmezo.sms.JudgeFluxSms;
import melmezo.sms.PowerFlag;
import melmezo.sms.SmsPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import smsmessage.sms.SUBMIT;

/** No client runs in this JVM: "link up" is the PowerFlag the bind would set, and nothing drains the pool. */
public class ComFunTest {
	private SmsPool pool = SmsPool.getInstance();
	private PrintStream out = System.out;

	@Before
	public void linkUp() {
		PowerFlag.getInstance().setConnFlag(0);
		// Set by hand here; in a running client the gateway's BIND reply sets it (see
		// SmsClientTest).
		JudgeFluxSms.standardFlux = 1000;
		// removeSUBMIT prints the number of every message it hands out: not on the tests' output
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		// The pool is a singleton shared by every test in the JVM, so SUBMITs left by an earlier
		// test would be taken for this test's.
		drain();
	}

	@After
	public void restoreOutput() {
		System.setOut(out);
	}

	private void drain() {
		// removeSUBMIT gives null once the pool is empty, which ends the loop.
		while (pool.removeSUBMIT() != null) {
		}
	}

	/** Sends a list of 100 numbers count times, emptying the pool after each, and returns the send ids. */
	private List sendLists(int count) {
		// Each of the 100 '1's becomes "13800000000,", giving 100 numbers with a trailing comma.
		String hundred = repeat('1', 100).replaceAll("1", "13800000000,");
		List ids = new ArrayList();
		for (int i = 0; i < count; i++) {
			List sent = ComFun.sendSMSList(submit(hundred, "hi"));
			// The first element is the result code; the other 100 are one send id per number.
			assertEquals("0", sent.get(0));
			ids.addAll(sent.subList(1, sent.size()));
			// Emptying after every call keeps 101 rounds of 100 SUBMITs from filling the pool.
			drain();
		}
		return ids;
	}

	private static SUBMIT submit(String dest, String content) {
		SUBMIT mt = new SUBMIT();
		mt.setDestID(dest);
		mt.setMsgContent(content);
		return mt;
	}

	private static String repeat(char c, int n) {
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}

	@Test
	public void sendSMSRefusesBeforeTheLinkIsUpAndTooLongTexts() {
		// Flag 1 means the link is not up, so the send is refused with "2" before the text is
		// looked at.
		PowerFlag.getInstance().setConnFlag(1);
		assertEquals("2", ComFun.sendSMS(submit("13800000000", "hi")));
		PowerFlag.getInstance().setConnFlag(0);
		assertEquals("4", ComFun.sendSMS(submit("13800000000", repeat('a', 670))));
	}

	@Test
	public void sendSMSSplitsALongTextIntoPartsSharingOneSendId() {
		// 67 + 67 + 16 = 150 characters, so three parts of 67, 67 and 16 that all carry the same
		// send id.
		String text = repeat('a', 67) + repeat('b', 67) + repeat('c', 16);
		String sendId = ComFun.sendSMS(submit("13800000000", text));

		assertEquals(16, sendId.length());
		int[] lengths = new int[] { 67, 67, 16 };
		for (int i = 0; i < 3; i++) {
			SUBMIT part = pool.removeSUBMIT();
			assertEquals(lengths[i], part.getMsgContent().length());
			assertEquals(sendId, part.getSendId());
			assertEquals(3, part.getPkTotal());
			assertEquals(i + 1, part.getPkNumber());
			// Byte 5 of the long-message header holds the part number, 1 to 3.
			assertEquals(i + 1, part.getLongMsgHead()[5]);
			assertEquals("10", part.getServiceID());
		}
		assertNull(pool.removeSUBMIT());
	}

	@Test
	public void sendSMSQueuesNoPartOfALongTextThePoolCannotHold() {
		// With 499 queued, the three parts of a 150-character text do not all fit: the call
		// returns "1" and the size stays 499, so none of the parts was queued.
		for (int i = 0; i < 499; i++) {
			pool.addSUBMIT(new SUBMIT());
		}
		assertEquals("1", ComFun.sendSMS(submit("13800000000", repeat('a', 150))));
		assertEquals(499, pool.getSubmitSize());
	}

	@Test
	public void listSendIdsKeepSixteenCharactersPastTenThousandSends() {
		// 101 rounds of 100 give 10100 ids, past the 10000th send.
		List ids = sendLists(101);
		for (int i = 0; i < ids.size(); i++) {
			assertEquals(16, ((String) ids.get(i)).length());
		}
	}

	@Test
	public void listSendIdsFromTwoThreadsAreDistinct() throws Exception {
		final List other = new ArrayList();
		Thread thread = new Thread() {
			public void run() {
				other.addAll(sendLists(45));
			}
		};
		thread.start();
		List ids = sendLists(45);
		thread.join();
		ids.addAll(other);
		// 2 threads × 45 rounds × 100 numbers = 9000 ids; a set of 9000 means no id was given
		// twice.
		assertEquals(9000, new HashSet(ids).size());
	}

	@Test
	public void sendSMSListNeedsACommaAndAtMostMassSendMaxNumbers() {
		// One number with no comma gets "6"; 101 numbers get "5". In both cases the list holds
		// only the code.
		assertEquals(Arrays.asList(new String[] { "6" }), ComFun.sendSMSList(submit("13800000000", "hi")));
		String many = repeat('1', 101).replaceAll("1", "1380000,");
		assertEquals(Arrays.asList(new String[] { "5" }), ComFun.sendSMSList(submit(many, "hi")));
	}

	@Test
	public void sendFormatSMSPutsEachDestinationsValuesIntoTheText() {
		// Each destination is "tel#value#value", and its values fill the '$'s of the text in
		// order. info.get(0) holds "0" plus one send id per destination (3 entries for 2 numbers),
		// and info.get(1) holds the filled texts.
		List info = ComFun.sendFormatSMS(submit("13800000001#Tom#12,13800000002#Ann#34", "Hi $, code $"));
		List ids = (List) info.get(0);
		assertEquals("0", ids.get(0));
		assertEquals(3, ids.size());
		assertEquals(Arrays.asList(new String[] { "Hi Tom, code 12", "Hi Ann, code 34" }), info.get(1));
		SUBMIT first = pool.removeSUBMIT();
		assertEquals("13800000001", first.getDestID());
		assertEquals("Hi Tom, code 12", first.getMsgContent());
		assertEquals(ids.get(1), first.getSendId());
		assertEquals("Hi Ann, code 34", pool.removeSUBMIT().getMsgContent());

		// If one destination has no values, the whole call gets "6".
		List bad = ComFun.sendFormatSMS(submit("13800000001#Tom,13800000002", "Hi $"));
		assertEquals(Arrays.asList(new String[] { "6" }), bad.get(0));
	}

	@Test
	public void sendFormatSMSTakesValuesAsTheyAreAndRefusesAMissingText() {
		// A value holding '$' or '\' goes in as written: it is not taken as another placeholder or
		// as a replacement escape.
		List info = ComFun.sendFormatSMS(submit("13800000001#$5,13800000002#C:\\tmp", "Pay $"));
		assertEquals(Arrays.asList(new String[] { "Pay $5", "Pay C:\\tmp" }), info.get(1));
		assertEquals("Pay $5", pool.removeSUBMIT().getMsgContent());

		List none = ComFun.sendFormatSMS(submit("13800000001#Tom,13800000002#Ann", null));
		assertEquals(Arrays.asList(new String[] { "6" }), none.get(0));
	}

	@Test
	public void getCommandidNamesKnownIdsAndGivesHexOtherwise() {
		// Known command ids map to names; others come back as hex, so 0x63 gives "63".
		assertEquals("APP_SUBMIT_RESP", ComFun.getCommandid(0x80000003));
		assertEquals("APP_DELIVER", ComFun.getCommandid(4));
		assertEquals("63", ComFun.getCommandid(0x63));
	}

	@Test
	public void hexString2BytesPairsCharactersAndDropsAnOddLastOne() {
		// Digits are paired case-insensitively; "0aF" has an odd last 'F', which is dropped.
		assertArrayEquals(new byte[] { 0x3c, 0x4d }, ComFun.HexString2Bytes("3C4d"));
		assertArrayEquals(new byte[] { 0x0a }, ComFun.HexString2Bytes("0aF"));
	}
}
