/*
 * Stand-in for the operator's SMS gateway, so that the client can be tried and tested on this
 * machine. It is not the operator's gateway: it speaks the protocol as the client's own code writes
 * and parses it (a 12-byte big-endian header of length, command id and sequence number, then the
 * body) and nothing more.
 *
 *   java stubs/StubGateway.java [PORT [USER PASSWORD [FLUX]]]
 *
 * Listens on 127.0.0.1 (port 7890 by default) and accepts the BIND of USER and PASSWORD (by default
 * those in src/main/resources/diy09SMS.properties), answering with FLUX messages a second (10).
 * Every SUBMIT is printed, answered with a SUBMIT_RESP and followed by a status report. Every line
 * "SRC DEST TEXT" typed on standard input goes to the bound client as an MO DELIVER.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

public class StubGateway {
	private String user;
	private String password;
	private int flux;
	/** The last client whose BIND was accepted: MO messages and ACTIVE_TESTs go there. */
	private DataOutputStream bound;
	private int seqno = 1;
	private int msgId = 1;
	private int longRef = 0;

	public StubGateway(String user, String password, int flux) {
		this.user = user;
		this.password = password;
		this.flux = flux;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7890;
		final StubGateway gateway = new StubGateway(args.length > 2 ? args[1] : "sp0001",
				args.length > 2 ? args[2] : "pw0001", args.length > 3 ? Integer.parseInt(args[3]) : 10);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("stand-in gateway listening on 127.0.0.1:" + port);
		new Thread() {
			public void run() {
				gateway.readConsole();
			}
		}.start();
		new Thread() {
			public void run() {
				gateway.sendActiveTests();
			}
		}.start();
		while (true) {
			final Socket socket = server.accept();
			new Thread() {
				public void run() {
					gateway.serve(socket);
				}
			}.start();
		}
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			System.out.println("client connected from " + socket.getRemoteSocketAddress());
			while (true) {
				int len = in.readInt();
				int commandid = in.readInt();
				int seq = in.readInt();
				byte[] body = new byte[len - 12];
				in.readFully(body);
				ByteBuffer bb = ByteBuffer.wrap(body);
				switch (commandid) {
				case 0:
					bind(out, seq, bb);
					break;
				case 2:
					send(out, header(12, 0x80000002, seq));
					break;
				case 3:
					submit(out, seq, bb);
					break;
				case 0x80000002:
					System.out.println("ACTIVE_TEST_RESP seq=" + seq);
					break;
				case 0x80000004:
					System.out.println("DELIVER_RESP seq=" + seq + " result=" + bb.get());
					break;
				default:
					System.out.println("unknown command id " + Integer.toHexString(commandid));
				}
			}
		} catch (IOException e) {
			System.out.println("client gone: " + e);
		}
	}

	private void bind(DataOutputStream out, int seq, ByteBuffer bb) throws IOException {
		bb.get();
		String name = text(bb, 8);
		boolean ok = user.equals(name) && password.equals(text(bb, 8));
		System.out.println("BIND user=" + name + (ok ? " accepted, flux " + flux : " refused"));
		ByteBuffer resp = header(17, 0x80000000, seq);
		resp.put((byte) (ok ? 0 : 1));
		resp.putInt(flux);
		send(out, resp);
		if (ok) {
			bound = out;
		}
	}

	/** Reads the 371-byte SUBMIT as SUBMIT.toByteBuffer writes it. */
	private void submit(DataOutputStream out, int seq, ByteBuffer bb) throws IOException {
		text(bb, 8);
		String serviceId = text(bb, 8);
		int priority = bb.getInt();
		int resend = bb.getInt();
		String sendId = text(bb, 16);
		int pkTotal = bb.get();
		int pkNumber = bb.get();
		text(bb, 10);
		int feeUserType = bb.get();
		text(bb, 32);
		bb.get();
		int fmt = bb.get() & 0xff;
		text(bb, 8);
		String src = text(bb, 21);
		String dest = text(bb, 32);
		bb.get();
		int length = Math.min(bb.get() & 0xff, 160);
		byte[] content = new byte[160];
		bb.get(content);
		String link = text(bb, 20);
		String decoded;
		if (fmt == 0xf6) {
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < length; i++) {
				hex.append(Integer.toHexString((content[i] & 0xff) | 0x100).substring(1));
			}
			decoded = hex.toString();
		} else if (fmt == 8 && content[0] == 5 && content[1] == 0 && content[2] == 3) {
			decoded = new String(content, 6, length - 6, "UTF-16BE");
		} else {
			decoded = new String(content, 0, length, "GBK");
		}
		System.out.println("SUBMIT seq=" + seq + " id=" + sendId + " src=" + src + " dest=" + dest
				+ " service=" + serviceId + " priority=" + priority + " resend=" + resend
				+ " feeUserType=" + feeUserType + " fmt=" + fmt + " part=" + pkNumber + "/" + pkTotal
				+ " link=" + link + " text=" + decoded);

		int id1 = (int) (System.currentTimeMillis() / 1000);
		int id2;
		synchronized (this) {
			id2 = msgId++;
		}
		ByteBuffer resp = header(21, 0x80000003, seq);
		resp.put((byte) 0);
		resp.putInt(id1);
		resp.putInt(id2);
		send(out, resp);

		ByteBuffer report = ByteBuffer.allocate(23);
		report.put(field(Long.toHexString(0x100000000L | (id1 & 0xffffffffL)).substring(1)
				+ Long.toHexString(0x100000000L | (id2 & 0xffffffffL)).substring(1), 16));
		report.put(field("DELIVRD", 7));
		send(out, deliver(1, sendId, src, serviceId, 0, dest, report.array()));
	}

	/** Reads "SRC DEST TEXT" lines and sends each as an MO, in parts of 67 characters when long. */
	private void readConsole() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] words = line.trim().split(" ", 3);
				if (words.length < 3) {
					System.out.println("type: SRC DEST TEXT");
					continue;
				}
				DataOutputStream out = bound;
				if (out == null) {
					System.out.println("no client is bound");
					continue;
				}
				String text = words[2];
				byte[] gbk = text.getBytes("GBK");
				if (gbk.length <= 140) {
					send(out, deliver(0, "", words[1], "", 15, words[0], gbk));
				} else {
					int total = (text.length() + 66) / 67;
					int ref;
					synchronized (this) {
						ref = longRef = (longRef + 1) % 256;
					}
					for (int i = 0; i < total; i++) {
						byte[] part = text.substring(i * 67, Math.min(text.length(), i * 67 + 67))
								.getBytes("UTF-16BE");
						ByteBuffer content = ByteBuffer.allocate(6 + part.length);
						content.put(new byte[] { 5, 0, 3, (byte) ref, (byte) total, (byte) (i + 1) });
						content.put(part);
						send(out, deliver(0, "", words[1], "", 8, words[0], content.array()));
					}
				}
				System.out.println("MO from " + words[0] + " to " + words[1] + " sent");
			}
		} catch (IOException e) {
			System.out.println("MO not sent: " + e);
		}
	}

	private void sendActiveTests() {
		while (true) {
			try {
				Thread.sleep(5000);
				DataOutputStream out = bound;
				if (out != null) {
					send(out, header(12, 2, nextSeqno()));
				}
			} catch (Exception e) {
				bound = null;
			}
		}
	}

	/** A DELIVER as DELIVER.toDELIVER reads it: 106 bytes of fields, then the content. */
	private ByteBuffer deliver(int msgIdFlag, String sendId, String dest, String serviceId, int fmt,
			String src, byte[] content) {
		ByteBuffer bb = header(12 + 106 + content.length, 4, nextSeqno());
		bb.put(new byte[8]);
		bb.put(field(serviceId, 8));
		bb.putInt(0);
		bb.putInt(msgIdFlag);
		bb.put(field(sendId, 16));
		bb.put(field(dest, 21));
		bb.put(field(serviceId, 10));
		bb.put((byte) fmt);
		bb.put(field(src, 32));
		bb.put((byte) 0);
		bb.put((byte) content.length);
		bb.put(content);
		return bb;
	}

	private synchronized int nextSeqno() {
		return seqno++;
	}

	private static ByteBuffer header(int len, int commandid, int seq) {
		ByteBuffer bb = ByteBuffer.allocate(len);
		bb.putInt(len);
		bb.putInt(commandid);
		bb.putInt(seq);
		return bb;
	}

	/** Writes a whole packet at once, so that the client reads it as it was sent. */
	private void send(DataOutputStream out, ByteBuffer bb) throws IOException {
		synchronized (out) {
			out.write(bb.array());
			out.flush();
		}
	}

	private static byte[] field(String value, int width) {
		byte[] b = new byte[width];
		byte[] v = value.getBytes();
		System.arraycopy(v, 0, b, 0, Math.min(v.length, width));
		return b;
	}

	private static String text(ByteBuffer bb, int width) {
		byte[] b = new byte[width];
		bb.get(b);
		return new String(b).replaceAll("\0", "");
	}
}
