/*
 * Starts the SMS worker threads once per process. The first getInstance call reads the server
 * address and login from the diy09SMS bundle itself, without Config. It then launches two checker
 * threads plus one send and one receive thread per thread count. stop and pause only change the
 * PowerFlag value; nothing started here is joined or interrupted.
 */
package melmezo;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

import melmezo.sms.CheckLongSmsThread;
import melmezo.sms.CheckMsgThread;
import melmezo.sms.PowerFlag;
import melmezo.sms.SmsRecvMsgThread;
import melmezo.sms.SmsSendMsgThread;

public class SmsClient  {
	private ResourceBundle pro = null;

	private static Logger logger = Logger.getLogger(SmsClient.class);

	// property THREADNUM是选择SGIP协议端用多少个线程传送数据
	private String THREADNUM = "1";

	// property SERVER_IP是服务器的IP
	private String SERVER_IP = "";

	// property SERVER_PORT是服务器端口号
	private String SERVER_PORT = "7890";

	// property USERNAME是SP的用户名,SGIP协议也称为代理商标识编号
	private String USERNAME = "";

	// property PASSWORD是SP登陆到服务器的密码
	private String PASSWD = "";
	
	private PowerFlag powerFlag;

	private static SmsClient client;

	/**
	 * All four keys share one try, so the first missing key stops the rest. For example, a bundle
	 * lacking SERVER_PORT keeps "7890" and leaves USERNAME and PASSWD at "".
	 */
	private SmsClient() {
		powerFlag = PowerFlag.getInstance();
		try {
			pro = ResourceBundle.getBundle("diy09SMS");
			SERVER_IP = pro.getString("SERVER_IP");
			SERVER_PORT = pro.getString("SERVER_PORT");
			USERNAME = pro.getString("USERNAME");
			PASSWD = pro.getString("PASSWORD");
		} catch (Exception e) {
			logger.info(new StringBuffer("The API's property was not found!!").append(
					e).toString());
		}
	}

	private void start() {
		// 0 = running, 1 = stopped, 2 = paused
		powerFlag.setFlag(0);
		// THREADNUM is set only through the instance, which callers get after start has run. So
		// here it is always "1", and the loop makes one send/receive pair numbered 0.
		int iTHREADNUM = Integer.parseInt(THREADNUM);
		if (iTHREADNUM <= 0)
			iTHREADNUM = 1;
		// A non-numeric SERVER_PORT makes parseInt throw NumberFormatException out of getInstance
		// after client is already set, so later calls return that client without calling start
		// again.
		int iSERVER_PORT = Integer.parseInt(SERVER_PORT);
		if (iSERVER_PORT <= 0)
			iSERVER_PORT = 7890;
		new CheckMsgThread().start();

		new CheckLongSmsThread().start();
		for (int i = 0; i < iTHREADNUM; i++) {
			new SmsSendMsgThread(i, SERVER_IP, iSERVER_PORT, USERNAME, PASSWD)
					.start();
			new SmsRecvMsgThread(i).start();
		}
	}

	public static SmsClient getInstance() {
		if (client == null) {
			client = new SmsClient();
			client.start();
		}
		return client;
	}

	public void stop() {
		powerFlag.setFlag(1);
	}

	public void pause() {
		powerFlag.setFlag(2);
	}

	public String getSERVER_IP() {
		return SERVER_IP;
	}

	public void setSERVER_IP(String server_ip) {
		SERVER_IP = server_ip;
	}

	public String getTHREADNUM() {
		return THREADNUM;
	}

	public void setTHREADNUM(String threadnum) {
		THREADNUM = threadnum;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String username) {
		USERNAME = username;
	}

	public String getPASSWD() {
		return PASSWD;
	}

	public void setPASSWD(String passwd) {
		PASSWD = passwd;
	}
}
