package melmezo.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.Test;

import smsmessage.sms.SMSclientSubmit;

/**
 * The send thread alone, as SmsClient starts it, against a gateway of the test's own that answers a
 * BIND short and then resets the link.
 */
public class SmsSendMsgThreadTest {
	private ServerSocket server;

	private Socket accept() throws IOException {
		Socket socket = server.accept();
		socket.setSoTimeout(20000);
		return socket;
	}

	/** Reads one packet and returns it whole. */
	private static byte[] read(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int length = in.readInt();
		byte[] packet = new byte[length];
		in.readFully(packet, 4, length - 4);
		return packet;
	}

	/** Reads the BIND and answers it with a length of 17, status 0 and the given flux bytes. */
	private static void bind(Socket socket, byte[] flux) throws IOException {
		read(socket);
		ByteBuffer bb = ByteBuffer.allocate(13 + flux.length);
		bb.putInt(17).putInt(0x80000000).putInt(0).put((byte) 0).put(flux);
		socket.getOutputStream().write(bb.array());
	}

	@Test
	public void linkComesBackAfterAShortBindReplyAndAResetWithTheSubmitTheResetMet() throws Exception {
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(20000);
		new SmsSendMsgThread(0, "127.0.0.1", server.getLocalPort(), "sp0001", "pw0001").start();

		bind(accept(), new byte[] { 0, 0 });
		Socket second = accept();
		assertEquals(1, PowerFlag.getInstance().getConnFlag());
		bind(second, new byte[] { 0, 0, 0, 7 });
		assertEquals(2, read(second)[7]);
		assertEquals(0, PowerFlag.getInstance().getConnFlag());
		assertEquals(7, JudgeFluxSms.standardFlux);

		second.setSoLinger(true, 0);
		second.close();
		Thread.sleep(300);
		SMSclientSubmit sms = new SMSclientSubmit();
		sms.setDestID("13800000070");
		sms.setMsgContent("met the reset");
		sms.sendSMS();

		Socket third = accept();
		bind(third, new byte[] { 0, 0, 0, 7 });
		byte[] submit = read(third);
		assertEquals(3, submit[7]);
		assertTrue(new String(submit, "GBK").indexOf("met the reset") > 0);
	}
}
