/*
 * Tests how the client's threads hand messages on, against the stub gateway: submit responses
 * matched to their send ids, resending and dropping of unanswered SUBMITs saved in Queue, release
 * of incomplete long MOs held in LongSmsQueue, and the caller's service id and priority reaching
 * the wire.
 */
package melmezo.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import melmezo.ComFun;
import melmezo.Config;
import melmezo.SmsClientTest;
import melmezo.StubGatewayProcess;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import smsmessage.sms.DELIVER;
import smsmessage.sms.SMSclientSubmit;
import smsmessage.sms.SUBMIT;
import smsmessage.sms.SUBMIT_RESP;

/** How the client's threads hand messages on, against the stand-in gateway. */
public class SmsThreadsTest {
	private static StubGatewayProcess gateway;

	@BeforeClass
	public static void start() throws Exception {
		// Set before the client starts, so its threads run with an overtime of 1000 and a resend
		// count of 1.
		Config.getInstance().setOvertime("1000");
		Config.getInstance().setResend_Count("1");
		gateway = new StubGatewayProcess();
		gateway.startClient();
	}

	@AfterClass
	public static void stopGateway() {
		gateway.destroy();
	}

	/**
	 * Builds a SUBMIT that looks sent an hour ago and never answered; inData.MsgId holds how often
	 * it was already resent.
	 */
	private static SUBMIT unanswered(int seqno, String content, int resent) {
		SUBMIT mt = new SUBMIT();
		mt.head.commandid = 3;
		mt.head.setSeqno(seqno);
		mt.setDestID("13800000060");
		mt.setMsgContent(content);
		mt.inData.MsgId = resent;
		Calendar sent = Calendar.getInstance();
		sent.add(Calendar.HOUR, -1);
		mt.setSendTime(sent);
		return mt;
	}

	/** A part of a three-part MO from src. */
	private static DELIVER part(String src, int number, String content) {
		DELIVER dev = new DELIVER();
		dev.setSrcID(src);
		dev.setLongFlag(true);
		// The header is 5, 0, 3, reference 7, total 3, part number.
		dev.setLongHead(new byte[] { 5, 0, 3, 7, 3, (byte) number });
		dev.setTotalNum(3);
		dev.setMsgNum(number);
		dev.setMsgContent(content);
		return dev;
	}

	@Test
	public void submitResponseCarriesTheSendIdOfItsMessage() throws Exception {
		SMSclientSubmit sms = new SMSclientSubmit();
		sms.setSrcID("1065");
		sms.setDestID("13800000050");
		sms.setMsgContent("answer me");
		String id = sms.sendSMS();

		long end = System.currentTimeMillis() + 20000;
		SUBMIT_RESP resp = null;
		// Responses to other tests' sends may come first, so they are skipped until this send id
		// appears.
		while ((resp == null || !id.equals(resp.getSendId())) && System.currentTimeMillis() < end) {
			resp = ComFun.getSubmitResp();
			if (resp == null) {
				Thread.sleep(100);
			}
		}
		assertEquals(id, resp.getSendId());
		assertEquals(0, resp.getSubmitResult());
		assertEquals("1065", resp.getSrcID());
		assertEquals("13800000050", resp.getDestID());
		assertEquals("answer me", resp.getMsgContent());
	}

	@Test
	public void unansweredSubmitIsResentOnceThenDropped() throws Exception {
		Queue queue = Queue.getInstance();
		// Saved under their sequence numbers, as the send thread saves a SUBMIT while it waits for
		// the response.
		queue.addSubmitSave(new Integer(90001), unanswered(90001, "resend me", 0));
		queue.addSubmitSave(new Integer(90002), unanswered(90002, "drop me", 1));

		// With a count of 1, the SUBMIT never resent goes out once more with resend=1; the one
		// resent once is dropped without being sent. Both leave the saved map.
		assertEquals(1, gateway.await("resend=1|text=resend me", 1).size());
		assertNull(queue.getSubmitSave(new Integer(90001)));
		assertNull(queue.getSubmitSave(new Integer(90002)));
		// With a count of 0, await returns at once, so this checks only the lines printed so far.
		assertEquals(0, gateway.await("text=drop me", 0).size());
	}

	@Test
	public void longMessageMissingAPartComesOutAfterTheWait() throws Exception {
		LongSmsQueue.getInstance().addMsg(part("13900000001", 1, "part one "));
		LongSmsQueue.getInstance().addMsg(part("13900000001", 2, "part two "));

		// Part 3 never comes: after the wait the two parts come out joined, with the marker
		// appended, and the queue is empty.
		assertNotNull(SmsClientTest.awaitSMS(new ArrayList(), "part one part two （短信丢失）"));
		assertEquals(0, LongSmsQueue.getInstance().getPoolSize());

		// Part 2 arrives 3 s before part 1, yet the text comes out as "one two ", so the parts are
		// joined by part number, not by arrival.
		LongSmsQueue.getInstance().addMsg(part("13900000002", 2, "two "));
		Thread.sleep(3000);
		LongSmsQueue.getInstance().addMsg(part("13900000002", 1, "one "));
		assertNotNull(SmsClientTest.awaitSMS(new ArrayList(), "one two （短信丢失）"));
	}

	@Test
	public void callersServiceIdAndPriorityAreSent() throws Exception {
		SMSclientSubmit sms = new SMSclientSubmit();
		sms.setDestID("13800000080");
		sms.setMsgContent("with service");
		sms.setServiceID("1065");
		sms.setPriority(3);
		sms.sendSMS();

		// The caller's service id and priority replace the defaults ("10" appears for the sends
		// that set none).
		assertEquals(1, gateway.await("service=1065|priority=3|text=with service", 1).size());
	}
}
