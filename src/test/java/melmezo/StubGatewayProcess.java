package melmezo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import melmezo.sms.PowerFlag;

/** Runs stubs/StubGateway.java as a user does, on the tests' port, and keeps what it prints. */
public class StubGatewayProcess {
	private Process process;
	private List lines = new ArrayList();

	public StubGatewayProcess() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(new String[] { java, "-Dfile.encoding=UTF-8", "stubs/StubGateway.java", "17890" })
				.redirectErrorStream(true).start();
		new Thread() {
			public void run() {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						System.out.println("gateway: " + line);
						synchronized (lines) {
							lines.add(line);
						}
					}
				} catch (IOException e) {
				}
			}
		}.start();
		await("listening", 1);
	}

	/** Starts the client as an application does and waits up to 20 s for its link to this gateway. */
	public void startClient() throws InterruptedException {
		SmsClient.getInstance();
		long end = System.currentTimeMillis() + 20000;
		while (PowerFlag.getInstance().getConnFlag() != 0 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	/** Waits up to 20 s until count lines contain every one of parts, and returns them. */
	public List await(String parts, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			List found = new ArrayList();
			synchronized (lines) {
				for (int i = 0; i < lines.size(); i++) {
					if (containsAll((String) lines.get(i), parts.split("\\|"))) {
						found.add(lines.get(i));
					}
				}
			}
			if (found.size() >= count || System.currentTimeMillis() > end) {
				return found;
			}
			Thread.sleep(100);
		}
	}

	private static boolean containsAll(String line, String[] parts) {
		for (int i = 0; i < parts.length; i++) {
			if (line.indexOf(parts[i]) < 0) {
				return false;
			}
		}
		return true;
	}

	/** Types a line into the gateway, as a user does. */
	public void type(String line) throws IOException {
		OutputStream in = process.getOutputStream();
		in.write((line + "\n").getBytes("UTF-8"));
		in.flush();
	}

	public void destroy() {
		process.destroy();
	}
}
