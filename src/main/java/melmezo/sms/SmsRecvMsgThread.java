package melmezo.sms;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

import smsmessage.EXT;
import smsmessage.MsgHead;
import smsmessage.VBOSS;
import smsmessage.sms.DELIVER;
import smsmessage.sms.SUBMIT;
import smsmessage.sms.SUBMIT_RESP;

public class SmsRecvMsgThread extends Thread {
	private static Logger logger = Logger.getLogger(SmsRecvMsgThread.class);

	private ResourceBundle pro = null;

	private String default_poolNum = "500";

	private String useSubmitResp = "0";

	private String submit_rep_log = "0";
	
	private int threadID;
	private Connect conn = Connect.getInstance();
	private SmsPool msgPool = SmsPool.getInstance();
	private Queue queue = Queue.getInstance();
	private LongSmsQueue longSmsQueue = LongSmsQueue.getInstance();
	private PowerFlag powerFlag = PowerFlag.getInstance();

	private static int repNum = 1;
	private static int deliverNum = 1;

	public SmsRecvMsgThread(int threadID) {
		this.threadID = threadID;

		// get the proxyapi property
		try {
			pro = ResourceBundle.getBundle("diy09SMS");
			this.default_poolNum = pro.getString("default_poolNum");
			this.submit_rep_log = pro.getString("submit_rep_log");
		} catch (Exception e) {
			logger.info("The API's property was not found!!" + e);
		}
	}

	public void run() {

		SocketChannel channel = null;
		int containCount = Integer.parseInt(default_poolNum);
		while (powerFlag.getFlag() == 0) {
			try {

				/*
				 * sleep if channel is null
				 */
				
				while (channel == null) {
					try {
						Thread.sleep(1000);
						// if status equals to 0, means socket is not ready
						if (Connect.status[threadID] != 0) {
							channel = conn.getChannel(threadID);
						}
						Thread.sleep(30);
					} catch (InterruptedException e) {
						logger.warn(this, e);
					}
				}
				channel = conn.getChannel(threadID);
				switch (Connect.status[threadID]) {
				case 0:
					Thread.sleep(1000);
					break;
				case 1:
					Thread.sleep(1000);
					break;
				// socket is okay, try to get message
				case 2:
					if (channel.isOpen()) {
						getMsg(channel, containCount);
					}
					break;
				case 3:
					powerFlag.setFlag(1);
					break;
				default:
					Thread.sleep(30);
				}
			} catch (Exception e) {
				logger.error(this, e);
			}
		}

		// flag 1 means shut down, so exit.
		if (powerFlag.getFlag() == 1) {
			System.exit(0);
		}
	}

	/**
	 * receive command and control the read of the MAS,procedure data
	 * 
	 * @param channel
	 *            the SocketChannel gets data
	 * @param containCount
	 *            the max number to get data from MAS
	 * @see #choosePool(SocketChannel, ByteBuffer, int)
	 * @see EXT
	 */
	private void getMsg(SocketChannel channel, int containCount) {
		logger
				.debug("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@getMsG was run"
						+ channel.isOpen());
		try {
			// ///////get the message head/////////////////////
			ByteBuffer bb = ByteBuffer.allocate(12);
			int nbytes = channel.read(bb);
			int tempBytes = 0;
			long start = System.currentTimeMillis();
			while (nbytes < 12) {
				logger.debug("\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5获取头部不足12位，继续获得……");
				ByteBuffer tempBuff = ByteBuffer.allocate(12 - nbytes);
				tempBytes = channel.read(tempBuff);
				tempBuff.flip();
				if (tempBytes > 0) {
					bb.put(tempBuff);
					nbytes += tempBytes;
				} else if (tempBytes < 0) {
					break;
				} else {
					long end = System.currentTimeMillis();
					if ((end - start) > 500) {
						break;
					}
				}
			}

			bb.flip();
			if (nbytes > 0)	{ // socket is okay, go on
				if (nbytes != bb.capacity()) {
					logger
							.error("***** socket read error! head*****************");
					logger.error(new Integer(nbytes));
					logger.error(new Integer(bb.capacity()));
					powerFlag.setConnFlag(1);
					Connect.status[threadID] = 0;
				}
				// chose what to do with the message according to command id
				choosePool(channel, bb, containCount);
			} else if (nbytes == 0) { // nothing read, wait
				Thread.sleep(1000);
			} else { // socket is broken;
				powerFlag.setConnFlag(1);
				Connect.status[threadID] = 0;
			}
		} catch (Exception e) {
			powerFlag.setConnFlag(1);
			Connect.status[threadID] = 0;
			logger.error(this, e);
		}
	}

	/**
	 * According to the command(according explain use different procedure
	 * methods), the procedure method is defined as follows: <li>
	 * 2--activeTest; <li>-2147483646--activeTestResp; <li>
	 * -2147483645--submitResp; <li>4--deliver;
	 * <li>default--message error
	 * 
	 * @param channel
	 *            the channel gets data
	 * @param bb
	 *            the capacity is 12,head and body
	 * @param containCount
	 *            the max number to get data from MAS
	 * @see #dealDeliver(MsgHead, ByteBuffer, int)
	 * @see #dealActiveTest(MsgHead, ByteBuffer, int)
	 * @see #dealSubmitResp(MsgHead, ByteBuffer, int)
	 */
	private void choosePool(SocketChannel channel, ByteBuffer bb,
			int containCount) {
		try {
			// ////get the head of the message ///////////////////
			MsgHead head = new MsgHead();
			head.len = bb.getInt();
			head.commandid = bb.getInt();
			head.seqno = bb.getInt();
			logger.debug("head.seqno:" + head.seqno);

			// ///////////get the body of the message////////////////
			bb = null;
			if (head.len > 12) {
				int bodyLen = head.len - 12;
				bb = ByteBuffer.allocate(bodyLen);
				int nbytes = channel.read(bb);
				int tempBytes = 0;
				long start = System.currentTimeMillis();
				while (nbytes < bodyLen) {
					logger.debug("\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5获取包体不足位，继续获得……");
					ByteBuffer tempBuff = ByteBuffer
							.allocate(bodyLen - nbytes);
					tempBytes = channel.read(tempBuff);
					tempBuff.flip();
					if (tempBytes > 0) {
						bb.put(tempBuff);
						nbytes += tempBytes;
					} else if (tempBytes < 0) {
						break;
					} else {
						long end = System.currentTimeMillis();
						if ((end - start) > 500) {
							break;
						}
					}
				}
				bb.flip();
				if (nbytes != bb.capacity()) {
					logger
							.warn("**************socket read error! body************************");
					powerFlag.setConnFlag(1);
					Connect.status[threadID] = 0;
				}
			}

			// ////////////choose execute method/////////////
			switch (head.commandid) {
			case VBOSS.APP_ACTIVE_TEST_RESP:
				logger.debug("activeTestResp");
				break;
			case VBOSS.APP_SUBMIT_RESP:
				dealSubmitResp(head, bb, containCount);
				break;
			case VBOSS.APP_ACTIVE_TEST:
				dealActiveTest(head, bb, containCount);
				break;
			case VBOSS.APP_DELIVER:
				dealDeliver(head, bb, containCount);
				break;
			default:
				logger.error("收到错误格式消息！");
				break;
			}
		} catch (Exception e) {
			logger.error(this, e);
		}
	}

	/**
	 * reads the SUBMIT response and, on success, builds a SUBMIT_RESP from it
	 * and the SUBMIT sent under its sequence number, hands it to the pool and
	 * logs it if submit_rep_log is "1"
	 * 
	 * @param head
	 *            first 12 bytes, define verify number, commandid
	 * @param bb
	 *            all the message except head
	 * @param containCount
	 *            the max number to get data from MAS
	 * @see MsgHead
	 * @see SUBMIT_RESP
	 */
	private synchronized void dealSubmitResp(MsgHead head, ByteBuffer bb,
			int containCount) {
		byte submitResult = bb.get();
		int msgid1 = bb.getInt();
		int msgid2 = bb.getInt();
		if (submitResult == 0) {
			logger.debug("@@@@@@@@@@@@@@@@@@@@@@@@@收到proxy的相应数{" + (repNum++)
					+ "}");
			SUBMIT_RESP submit_Resp = new SUBMIT_RESP();
			submit_Resp.setHead(head);
			submit_Resp.setSubmitResult(submitResult);
			submit_Resp
					.setSubmitReserve(Long.toHexString(0x100000000L | (msgid1 & 0xffffffffL)).substring(1)
						+ Long.toHexString(0x100000000L | (msgid2 & 0xffffffffL)).substring(1));
			SUBMIT mt = queue.getAndMoveSubmitSave(new Integer(head.seqno));
			if (mt != null) {
				submit_Resp.setSendId(mt.getSendId());
				submit_Resp.setSrcID(mt.getSrcID());
				submit_Resp.setDestID(mt.getDestID());
				submit_Resp.setMsgContent(mt.getMsgContent());
			}
			if (msgPool.getSUBMITRespSize() < containCount) {
				msgPool.addSUBMIT_RESP(submit_Resp);
			} else {
				logger.error("submitRespPool was full!!!");
			}
			if (submit_rep_log.equals("1")) {
				logger.error("-proxy rep 响应＝ 序列号 ["
						+ submit_Resp.getHead().getSeqno() + "]+"
						+ "MAS下行消息ID [" + submit_Resp.getSubmitReserve() + "]"+"下行消息状态 ["+ submit_Resp.getSubmitResult()+"]");
			}
		} else {
			logger.error(">>>>>>>>>>>>>>>错误格式>>>>>>>>>>>>>>>>>>>>>>>>>>" + submitResult);
		}
	}

	/**
	 * use Deliver and DeliverResp to check message
	 * 
	 * @param head
	 *            first 12 bytes,define verify num,commandid
	 * @param bb
	 *            other message except head
	 * @param containCount
	 *            the max number to get data from MAS
	 * @see DELIVER
	 * @see MsgHead
	 */
	private synchronized void dealDeliver(MsgHead head, ByteBuffer bb,
			int containCount) {
		try {
			DELIVER deliver = new DELIVER();
			deliver.toDELIVER(bb);
			logger.debug("@@@@@@@@@@@@@@@@@@@@@@@@@收到状态报告{" + (deliverNum++) + "}");
			deliver.setHead(head);
			// 发送交付应答
			EXT resp = new EXT();
			resp.head.len = 21;
			resp.head.commandid = VBOSS.APP_DELIVER_RESP;
			resp.head.seqno = head.seqno;
			bb = ByteBuffer.allocate(resp.head.len);
			bb.putInt(resp.head.len);
			bb.putInt(resp.head.commandid);
			bb.putInt(resp.head.seqno);
			bb.put((byte) 0);
			byte[] msgId = new byte[8];
			bb.put(msgId);
			bb.flip();
			resp.setBb(bb);
			if (msgPool.getExtPoolSize() < containCount) {
				msgPool.addEXT(resp);
			} else {
				logger.error("extPool was full!!!");
				msgPool.clearEXT();
				msgPool.addEXT(resp);
			}
			// 处理普通或长短信
			if (msgPool.getDeliverSize() < containCount) {
				if (deliver.isLongFlag()
						&& deliver.getMsgNum() == deliver.getTotalNum()) {
					connectLongSms(deliver);
					longSmsQueue.addMsg(deliver);
					msgPool.addDELIVER(deliver);
				} else if (deliver.isLongFlag()) {
					longSmsQueue.addMsg(deliver);
				} else {
					msgPool.addDELIVER(deliver);
				}
			} else {
				if (deliver.isLongFlag()
						&& longSmsQueue.getPoolSize() < containCount * 4
						&& deliver.getMsgNum() == deliver.getTotalNum()) {
					connectLongSms(deliver);
					msgPool.addDELIVER(deliver);
				} else if (deliver.isLongFlag()
						&& longSmsQueue.getPoolSize() < containCount * 4) {
					longSmsQueue.addMsg(deliver);
				} else {
					logger
							.error("deliverPool was full!!!;The message was throw.");
				}
			}
		} catch (Exception e) {
			logger.error(this, e);
		}
	}

	/**
	 * joins the earlier parts of a long message into the content of dev
	 * 
	 * @param dev
	 *            the last part of the long message
	 * @return false if a part was missing while joining, otherwise true
	 */
	private boolean connectLongSms(DELIVER dev) {
		String phoneNo = dev.getSrcID();
		byte[] b = dev.getLongHead();
		String smsContent = dev.getMsgContent();
		boolean doFlag = true;
		boolean dealFlag = true;
		if (3 == b[2]) {
			int totalNum = b[4];
			for (int i = totalNum - 1; i > 0; i--) {
				String key = phoneNo + b[0] + b[1] + b[2] + b[3] + b[4] + i;
				DELIVER temp = longSmsQueue.getLongMsg(key);
				logger.debug("want get key:" + key);
				if (null == temp) {
					doFlag = false;
				}
			}
			if (doFlag) {
				for (int i = totalNum - 1; i > 0; i--) {
					String key = phoneNo + b[0] + b[1] + b[2] + b[3] + b[4] + i;
					DELIVER temp = longSmsQueue.delLongMsg(key);
					if (null != temp) {
						smsContent = temp.getMsgContent() + smsContent;
					} else {
						smsContent = smsContent + "（短信丢失）";
					}
				}
			} else {
				smsContent = smsContent + "（短信丢失）";
			}
		} else {
			int totalNum = b[5];
			for (int i = totalNum - 1; i > 0; i--) {
				String key = phoneNo + b[0] + b[1] + b[2] + b[3] + b[4] + b[5] + i;
				DELIVER temp = longSmsQueue.getLongMsg(key);
				if (null == temp) {
					doFlag = false;
				}
			}
			if (doFlag) {
				for (int i = totalNum - 1; i > 0; i--) {
					String key = phoneNo + b[0] + b[1] + b[2] + b[3] + b[4] + b[5] + i;
					logger.debug("want get key:" + key);
					DELIVER temp = longSmsQueue.delLongMsg(key);
					if (null != temp) {
						smsContent = temp.getMsgContent() + smsContent;
					} else {
						smsContent = smsContent + "（短信丢失）";
						dealFlag = false;
					}
				}
			} else {
				smsContent = smsContent + "（短信丢失）";
			}

		}

		dev.setMsgContent(smsContent);
		return dealFlag;

	}
	
	/**
	 * add the value of activeTest to activeTestResp and set the return values
	 * 
	 * @param head
	 *            first 12 bytes, define verify num, commandid
	 * @param bb
	 *            other message except head
	 * @param containCount
	 *            the max number to get data from MAS
	 * @see EXT
	 */
	private synchronized void dealActiveTest(MsgHead head, ByteBuffer bb,
			int containCount) {
		EXT activeTestresp = new EXT();
		activeTestresp.head.len = 12;
		activeTestresp.head.commandid = VBOSS.APP_ACTIVE_TEST_RESP;
		activeTestresp.head.seqno = head.seqno;
		bb = ByteBuffer.allocate(activeTestresp.head.len);
		bb.putInt(activeTestresp.head.len);
		bb.putInt(activeTestresp.head.commandid);
		bb.putInt(activeTestresp.head.seqno);

		bb.flip();
		activeTestresp.setBb(bb);

		if (msgPool.getExtPoolSize() < containCount) {
			msgPool.addEXT(activeTestresp);
		} else {
			logger.error("extPool was full!!!");
		}
	}
}
