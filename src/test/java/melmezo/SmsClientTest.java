/*
 * End-to-end tests: StubGatewayProcess starts the gateway and the client singleton and waits for
 * the link. Each test then sends through SMSclientSubmit and matches the lines the gateway prints,
 * or reads DELIVERs back through ComFun. The client and gateway are shared by all tests, so each
 * test uses its own destination numbers to find its own lines.
 */
package melmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melmezo.sms.JudgeFluxSms;
import melmezo.sms.PowerFlag;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import smsmessage.sms.DELIVER;
import smsmessage.sms.SMSclientSubmit;

/**
 * The client as an application starts it, against the stand-in gateway. SmsClient.stop() is never
 * called: it ends the JVM.
 */
public class SmsClientTest {
	private static StubGatewayProcess gateway;
	/**
	 * Kept across tests, so a DELIVER that one test's wait pulled from ComFun can still be found
	 * by a later one.
	 */
	private static List received = new ArrayList();

	@BeforeClass
	public static void start() throws Exception {
		gateway = new StubGatewayProcess();
		gateway.startClient();
	}

	@AfterClass
	public static void stopGateway() {
		gateway.destroy();
	}

	private static SMSclientSubmit sms(String dest, String content) {
		SMSclientSubmit sms = new SMSclientSubmit();
		sms.setDestID(dest);
		sms.setMsgContent(content);
		return sms;
	}

	/** Waits up to 20 s for a received message or report whose content or send id is text. */
	public static DELIVER awaitSMS(List received, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			DELIVER dev;
			// Takes every waiting message first, then searches all that this list has gathered so
			// far.
			while ((dev = ComFun.getSMS()) != null) {
				received.add(dev);
			}
			for (int i = 0; i < received.size(); i++) {
				dev = (DELIVER) received.get(i);
				// An MO matches on its text, and a status report matches on the send id it carries
				// in UMsgID. Because && binds tighter than ||, a null inData only skips the second
				// check.
				if (text.equals(dev.getMsgContent()) || dev.getInData() != null && text.equals(dev.getInData().UMsgID)) {
					return dev;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static String repeat(String s, int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	@Test
	public void bindTakesTheGatewaysFluxLimit() throws Exception {
		// Flag 0 means the link is up; the flux limit of 10 is the gateway's default, copied from
		// its BIND reply.
		assertEquals(0, PowerFlag.getInstance().getConnFlag());
		assertEquals(1, gateway.await("BIND user=sp0001 accepted", 1).size());
		assertEquals(10, JudgeFluxSms.standardFlux);
	}

	@Test
	public void shortAndLongTextsArriveAsOneAndThreeParts() throws Exception {
		String id = sms("13800000010", "a short one").sendSMS();
		// await splits its argument on '|', and every piece must appear in the same printed line.
		assertEquals(1, gateway.await("id=" + id + "|dest=13800000010|service=10|part=1/1|text=a short one", 1).size());

		// 67 + 67 + 16 = 150 characters, so three parts. The CJK characters make every part go out
		// as fmt 8, which the gateway decodes as UCS-2 after the 5,0,3 header.
		String text = repeat("长", 67) + repeat("b", 67) + repeat("c", 16);
		String longId = sms("13800000011", text).sendSMS();
		List parts = gateway.await("id=" + longId + "|fmt=8", 3);
		assertEquals(3, parts.size());
		assertEquals(1, gateway.await("id=" + longId + "|part=1/3|text=" + repeat("长", 67), 1).size());
		assertEquals(1, gateway.await("id=" + longId + "|part=3/3|text=" + repeat("c", 16), 1).size());
	}

	@Test
	public void massSendGivesEachNumberItsOwnSendId() throws Exception {
		// "0" first, then one send id per number, in the order of the list.
		List ids = sms("13800000020,13800000021", "to all").sendSMSList();
		assertEquals(3, ids.size());
		assertEquals("0", ids.get(0));
		assertEquals(1, gateway.await("id=" + ids.get(1) + "|dest=13800000020|service=10|text=to all", 1).size());
		assertEquals(1, gateway.await("id=" + ids.get(2) + "|dest=13800000021|text=to all", 1).size());
	}

	@Test
	public void templateSendFillsEachNumbersValues() throws Exception {
		List info = sms("13800000030#Tom,13800000031#Ann", "Hello $").sendFormatSMS();
		assertEquals(Arrays.asList(new String[] { "Hello Tom", "Hello Ann" }), info.get(1));
		assertEquals(1, gateway.await("dest=13800000030|service=10|text=Hello Tom", 1).size());
		assertEquals(1, gateway.await("dest=13800000031|text=Hello Ann", 1).size());
	}

	@Test
	public void typedMessagesAndLongMessagesAreReadBack() throws Exception {
		// The gateway sends a typed "SRC DEST TEXT" line to the bound client as an MO.
		gateway.type("13900000000 1065 hello 你好");
		DELIVER mo = awaitSMS(received, "hello 你好");
		assertNotNull(mo);
		assertEquals("13900000000", mo.getSrcID());
		assertEquals("1065", mo.getDestID());

		// 70 CJK characters take 140 GBK bytes; with 80 more the text goes over 140. The gateway
		// therefore sends (150 + 66) / 67 = 3 parts, and the client must join them into the whole
		// text.
		String text = repeat("长", 70) + repeat("x", 80);
		gateway.type("13900000001 1065 " + text);
		assertNotNull(awaitSMS(received, text));
	}

	@Test
	public void statusReportComesBackForTheSendId() throws Exception {
		// The gateway follows each SUBMIT with a DELIVRD report that carries the send id, and its
		// source is the number the message was sent to.
		String id = sms("13800000040", "report me").sendSMS();
		DELIVER report = awaitSMS(received, id);
		assertNotNull(report);
		assertEquals(1, report.getMsgFlag());
		assertEquals("13800000040", report.getSrcID());
		assertEquals("DELIVRD", report.getReserve());
		assertEquals(0, report.getReportState());
	}
}
