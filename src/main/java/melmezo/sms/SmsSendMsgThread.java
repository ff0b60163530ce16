/*
 * Runs one sender loop per connection slot: while the shared power flag stays 0, it reads
 * conn.status[threadID] and then connects (0), sends traffic (2) or closes and stops (3). Each
 * send pass takes at most one SUBMIT and one prepared response from the shared SmsPool, then
 * writes an active-test packet once the interval has passed. A failed or short write sets the slot
 * status back to 0 and raises the connect flag, so the next pass reconnects. Each SUBMIT is parked
 * in the Queue before it is written, and it goes back to the pool on failure.
 */
package melmezo.sms;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Calendar;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

import melmezo.ComFun;

import smsmessage.ACTIVETEST;
import smsmessage.EXT;
import smsmessage.VBOSS;
import smsmessage.sms.SUBMIT;

public class SmsSendMsgThread extends Thread {
	private static Logger logger = Logger.getLogger(SmsSendMsgThread.class);
	private ResourceBundle pro = null;

	private String USERNAME;
	private String PASSWORD;

	/**
	 * Milliseconds to pause before each SUBMIT; an empty string or "0" turns the pause off.
	 */
	private String default_submitSleep = "0";
	
	private String default_poolNum   = "500";
	/**
	 * Seconds between active-test packets, kept as text; sendTestPack raises any value below 2 to
	 * 2.
	 */
	private String ACTIVETEST_INTERVAL = "30";
	private int startCheckMsg = 100;
	private int threadID;
	private String ip;
	private int port;
	/**
	 * These instances come from getInstance, and the status array is indexed by threadID, so
	 * threadID must be a valid index into conn.status.
	 */
	private Connect conn = Connect.getInstance();
	private SmsPool msgPool = SmsPool.getInstance();
	private PowerFlag powerFlag = PowerFlag.getInstance();
	private Queue queue = Queue.getInstance();
	/**
	 * Time of the last active-test write; because it starts at 0, the first send pass writes one
	 * at once.
	 */
	private long m_activeTestTime;
	/**
	 * Static, so the logged submit count runs across all sender threads.
	 */
	private static int sendIndex = 1;

	public SmsSendMsgThread(int threadID, String ip, int port,
			String userName, String passwd) {
		this.threadID = threadID;
		this.ip = ip;
		this.port = port;
		this.USERNAME = userName;
		this.PASSWORD = passwd;
		// A missing bundle leaves every default in place; a missing key stops the reads there, and
		// keys read before it keep their new values.
		try {
			pro = ResourceBundle.getBundle("diy09SMS");
			ACTIVETEST_INTERVAL = pro.getString("ACTIVETEST_INTERVAL");
			default_submitSleep = pro.getString("default_submitSleep");
			default_poolNum = pro.getString("default_poolNum");
		} catch (Exception e) {
			logger.info("The API's property was not found!!" + e);
		}
	}

	public void run() {
		SocketChannel channel = null;
		// 500 stays if default_poolNum is not a number.
		int containCount = 500;
		try{
			containCount = Integer.parseInt(default_poolNum);
		}catch(Exception e) {
			logger.info("The API's property was not found!!" + e);
		}
		// Statuses other than 0, 2 and 3 match no case, so the loop repeats without pausing until
		// the status or the flag changes.
		while (powerFlag.getFlag() == 0) {
			try {
				switch (conn.status[threadID]) {
				case 0:
					logger.debug("**********start connect*****************");
					// 连接运营商
					synchronized (conn) {
						channel = conn.getConn(threadID, ip, port, USERNAME,
								PASSWORD);
					}
	
					break;
					
				case 2:
					logger.debug("***************start send Msg***************");
					sendMsg(channel, containCount);
					sendResp(channel);
					sendTestPack(channel);
	
					break;
	
				case 3:
					conn.closeConn(threadID);
					// Flag 1 ends this loop, and also the loop of any thread that reads the same
					// PowerFlag.
					powerFlag.setFlag(1);
					break;
				}
			} catch (Exception e) {
				logger.error(this, e);
	
			}
		}
		// Flag 2 marks a requested stop: the slot is set back to 0, the connect flag is raised and
		// the connection is closed.
		if (powerFlag.getFlag() == 1) {
			logger
					.error("*************bind failure for SMS's usename and passwd was wrong or by you stop.!!!!! *****");
		} else if (powerFlag.getFlag() == 2) {
			logger.debug("************sms stop conn***************");
			powerFlag.setConnFlag(1);
			conn.status[threadID] = 0;
			conn.closeConn(threadID);
		}
	}

	private void sendMsg(SocketChannel channel, int containCount) {
		SUBMIT mt = null;
		try {
			// When the pool is empty the thread sleeps one second, which also paces sendResp and
			// sendTestPack, since they run after this in the same pass.
			if ((mt = msgPool.removeSUBMIT()) != null) {
				if(!"".equals(default_submitSleep) && !"0".equals(default_submitSleep)) {
					sleep(Integer.parseInt(default_submitSleep));
				}
				ByteBuffer bb = mt.toByteBuffer();
				// Kept for CheckMsgThread until its response comes. Saved before the write, so a
				// response that comes at once finds it.
				mt.setSendTime(Calendar.getInstance());
				queue.addSubmitSave(new Integer(mt.head.seqno), mt);
				
				int nbytes = channel.write(bb);
				logger.debug("&&&&&&&&&&&&&&&&&&&&&&&&&&submit发送:{" + (sendIndex ++) + "}");
				// A short write counts as failure, and status 0 makes the next pass reconnect. The
				// check assumes the buffer starts at position 0 with limit equal to capacity. The
				// SUBMIT goes back to the pool, to be sent on the new connection.
				if (nbytes != bb.capacity()) {
					powerFlag.setConnFlag(1);
					conn.status[threadID] = 0;
					logger
							.error("******************send sms was wrong!!*********************");
					queue.haveAndmoveMsgid(new Integer(mt.head.seqno));
					msgPool.addSUBMIT(mt);
				} else {
					// Only APP_SUBMIT (3) gets a success log; other command ids pass without one.
					switch (mt.head.commandid) {
					case VBOSS.APP_SUBMIT:
						logger.debug("submit success nbytes=" + nbytes + " "
								+ mt);
						break;
					}
				}
			} else {
				Thread.sleep(1000);
			}
		} catch (Exception e1) {
			powerFlag.setConnFlag(1);
			conn.status[threadID] = 0;
			logger.error(e1);
			if (mt != null) {
				queue.haveAndmoveMsgid(new Integer(mt.head.seqno));
				msgPool.addSUBMIT(mt);
			}
		}
	}

	private void sendResp(SocketChannel channel) {
		ByteBuffer bb = null;
		try {
			EXT ext;
			// An EXT whose write falls short is not put back, unlike a SUBMIT.
			if ((ext = msgPool.removeEXT()) != null) {
				logger.debug("下行resp");
				bb = ext.getBb();
				int nbytes = channel.write(bb);
				if (nbytes != bb.capacity()) {
					logger.error("发送检测包失败 nbytes=" + nbytes);
					powerFlag.setConnFlag(1);
					conn.status[threadID] = 0;
				} else {
					logger.debug(ComFun.getCommandid(ext.head.commandid));
				}
			}
		} catch (IOException e) {
			powerFlag.setConnFlag(1);
			conn.status[threadID] = 0;
			logger.error(e);
		}
	}

	private void sendTestPack(SocketChannel channel) {
		ByteBuffer bb = null;
		try {
			// A value below 2 becomes 2, so with "30" a packet goes out once 30000 ms have passed
			// since the last one, and never more often than every 2000 ms. A non-numeric value
			// throws NumberFormatException, which is not caught here and reaches the catch in run.
			int activeTestInterval = Integer.parseInt(ACTIVETEST_INTERVAL);
			if (activeTestInterval <= 2) {
				activeTestInterval = 2;
			}

			if (System.currentTimeMillis() - this.m_activeTestTime >= activeTestInterval * 1000) {
				// The time is stamped before the write, so even after a failed write the next
				// packet waits a full interval.
				this.m_activeTestTime = System.currentTimeMillis();
				bb = new ACTIVETEST().getNextActiveTest();
				int nbytes = channel.write(bb);
				if (nbytes != bb.capacity()) {
					logger.debug("Send ActiveTest failure!");
					powerFlag.setConnFlag(1);
					conn.status[threadID] = 0;
				} else {
					logger.debug("Send ActiveTest success.");
				}
			}
		} catch (IOException e) {
			powerFlag.setConnFlag(1);
			conn.status[threadID] = 0;
			logger.error(e);
		}
	}

}
