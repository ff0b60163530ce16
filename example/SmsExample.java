/*
 * Example caller of the SMS client: starts it, waits for the link, sends TEXT to DEST, prints what
 * the send returned and then, for SECONDS seconds (15 by default), every submit response and every
 * message or status report that arrives, and stops the client. Run from the project's root after
 * the build (see README):
 *
 *   java -cp "target/classes:target/dependency/*" example/SmsExample.java DEST TEXT [SECONDS]
 *
 * DEST is one number (sendSMS), a comma list (sendSMSList) or "tel#value,tel#value" to fill each
 * '$' of TEXT (sendFormatSMS).
 */
import melmezo.ComFun;
import melmezo.SmsClient;
import melmezo.sms.PowerFlag;

import smsmessage.sms.DELIVER;
import smsmessage.sms.SMSclientSubmit;
import smsmessage.sms.SUBMIT_RESP;

public class SmsExample {
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: SmsExample DEST TEXT [SECONDS]");
			return;
		}
		long seconds = args.length > 2 ? Long.parseLong(args[2]) : 15;
		SmsClient client = SmsClient.getInstance();
		long end = System.currentTimeMillis() + 30000;
		while (PowerFlag.getInstance().getConnFlag() != 0) {
			if (System.currentTimeMillis() > end) {
				System.out.println("the link to the gateway did not come up");
				System.exit(1);
			}
			Thread.sleep(100);
		}

		SMSclientSubmit sms = new SMSclientSubmit();
		sms.setDestID(args[0]);
		sms.setMsgContent(args[1]);
		if (args[0].indexOf('#') >= 0) {
			System.out.println("sendFormatSMS returned " + sms.sendFormatSMS());
		} else if (args[0].indexOf(',') >= 0) {
			System.out.println("sendSMSList returned " + sms.sendSMSList());
		} else {
			System.out.println("sendSMS returned " + sms.sendSMS());
		}

		end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			SUBMIT_RESP resp = ComFun.getSubmitResp();
			if (resp != null) {
				System.out.println("SUBMIT_RESP for send id " + resp.getSendId() + " to "
						+ resp.getDestID() + ": result " + resp.getSubmitResult() + ", gateway id "
						+ resp.getSubmitReserve());
			}
			DELIVER dev = ComFun.getSMS();
			if (dev != null && dev.getMsgFlag() == 1) {
				System.out.println("status report from " + dev.getSrcID() + " for send id "
						+ dev.getInData().UMsgID + ", gateway id " + dev.getMsgContent() + ": "
						+ dev.getReserve() + ", state " + dev.getReportState());
			} else if (dev != null) {
				System.out.println("MO from " + dev.getSrcID() + " to " + dev.getDestID() + ": "
						+ dev.getMsgContent());
			}
			if (resp == null && dev == null) {
				Thread.sleep(200);
			}
		}
		// ends the program once the receive thread's next read returns
		client.stop();
	}
}
