/*
 * Parses an inbound deliver body from a ByteBuffer and tells status reports from ordinary messages
 * by the message id in the interface header. toDELIVER reads every field in a fixed order and
 * width from the buffer's current position, so the frame header must already be consumed. Text is
 * decoded by decodeString using the format byte read earlier, after any concatenation header is
 * stripped and its part counts kept. getMsgFlag reads the stored InterProtocol, so toDELIVER or
 * setInData must run first.
 */
package smsmessage.sms;

import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

import smsmessage.ACTIVETEST;
import smsmessage.MsgHead;

public class DELIVER
{
	private static Logger logger = Logger.getLogger(DELIVER.class);
	protected MsgHead head;
	protected InterProtocol inData;
	protected String destID = "";
	protected String serviceID = "";

	protected byte msgFmt;
	protected String srcID = "";
	protected byte srcType = 0;
	protected int msgLength;
	protected String msgContent = "";

	/**
	 * Raw content, filled only when the format byte is 4 and no concatenation header matches.
	 */
	public byte msgByte[] = null;
	protected String linkID = "0";
	protected String ariveTime = "";

	protected int messageType = 0;
	protected byte reportState;
	protected byte errorCode;
	protected String reserve = "";
	private boolean isLongFlag = false;
	private int msgNum = 0;
	private int totalNum = 0;
	private String longSmsId = "";

	private byte[] longHead;

	public String toString()
	{
		return super.toString() + "[" + "destID=" + destID + ","
			+ "serviceID=" + serviceID + ","
			+ "msgFmt=" + msgFmt + ","
			+ "srcID=" + srcID + ","
			+ "srcType=" + srcType + ","
			+ "msgLength=" + msgLength + ","
			+ "msgContent=" + msgContent + ","
			+ "linkID=" + linkID + ","
			+ "messageType=" + messageType + ","
			+ "State=" + reportState + ","
			+ "ErrorCode=" + errorCode + ","
			+ "Reserve=" + reserve + ","
			+ "ariveTime=" + ariveTime + "]";

	}

	/**
	 * Overwrites this object's fields and returns it; a buffer that is too short makes
	 * ByteBuffer.get throw BufferUnderflowException. Strings are built with the platform default
	 * charset and have NUL characters removed, so a 21-byte destination of 11 digits and 10 zero
	 * bytes gives the 11 digits.
	 */
	public DELIVER toDELIVER(ByteBuffer bb) {
		InterProtocol inData = new InterProtocol();
		
		byte[] szGWID = new byte[8];
		bb.get(szGWID);
		inData.GWID = new String(szGWID).replaceAll("\0", "");

		byte[] szServiceID = new byte[8];
		bb.get(szServiceID);
		inData.ServiceId = new String(szServiceID).replaceAll("\0", "");

		inData.Priority = bb.getInt();
		inData.MsgId = bb.getInt();

		logger.debug("msgId:" + inData.MsgId + " ServiceId:" + inData.ServiceId);

		
		
		byte[] szUMsgID = new byte[16];
		bb.get(szUMsgID);
		inData.UMsgID = new String(szUMsgID).replaceAll("\0", "");
		// Stored before the body is read, so getInData and getMsgFlag see this header.
		setInData(inData);
		byte[] szDestID = new byte[21];
		bb.get(szDestID);
		destID = new String(szDestID).replaceAll("\0", "");

		byte[] szGWServiceID = new byte[10];
		bb.get(szGWServiceID);
		serviceID = new String(szGWServiceID).replaceAll("\0", "");

		msgFmt = bb.get();

		byte[] szSrcID = new byte[32];
		bb.get(szSrcID);
		srcID = new String(szSrcID).replaceAll("\0", "");

		srcType = bb.get();

		msgLength = bb.get();
		// The length byte is unsigned, so a raw -96 becomes 160, giving a range of 0 to 255.
		msgLength = msgLength < 0 ? (msgLength + 256) : msgLength;
		logger.debug("msgLength:"+msgLength);

		byte[] szMsgContent = new byte[msgLength];
		// Message id 1 is a status report, so a fixed 16-byte content and a 7-byte status word are
		// read instead of msgLength bytes.
		if (1 == inData.MsgId) {
			byte[] msgc = new byte[16];
			bb.get(msgc);

			msgContent = new String(msgc).replaceAll("\0", "");

			byte[] szReserve = new byte[7];
			bb.get(szReserve);
			reserve = new String(szReserve).replaceAll("\0", "");

			// Only the exact word DELIVRD gives 0; any other text, including an empty one, gives
			// 1.
			reportState = "DELIVRD".equals(reserve) ? (byte) 0
				: (byte) 1;

			// Drains the rest so the buffer ends fully consumed.
			byte[] szRemain = new byte[bb.remaining()];

			bb.get(szRemain);
		} else {
			bb.get(szMsgContent);

			byte tempB[] = new byte[3];
			// For content under three bytes the rest of tempB stays 0, and the length checks below
			// stop such content from matching a header.
			for (int i = 0; i < szMsgContent.length && i < 3; i++)
				tempB[i] = szMsgContent[i];

			// A 05 00 03 prefix is a 6-byte concatenation header with total parts at index 4 and
			// part number at index 5; for msgLength 140 the text is decoded from offset 6 for 134
			// bytes. The counts are signed bytes, so values above 127 come out negative.
			if (szMsgContent.length >= 6
				&& 0x05 == tempB[0] && 0x00 == tempB[1] && 0x03 == tempB[2]) {
				isLongFlag = true;

				longHead = new byte[6];
				for (int i = 0; i < 6; i++)
					longHead[i] = szMsgContent[i];

				totalNum = longHead[4];
				msgNum = longHead[5];


				msgContent = decodeString(szMsgContent, msgFmt, 6,
					msgLength - 6).replaceAll("\0", "");
				logger.debug("6bit head's msgContent:" + msgContent);

			} else if (szMsgContent.length >= 7
				&& 0x06 == tempB[0] && 0x08 == tempB[1] && 0x04 == tempB[2]) {

				// A 06 08 04 prefix is the 7-byte form, with total parts at index 5, part number
				// at index 6 and text from offset 7.
				isLongFlag = true;

				longHead = new byte[7];
				for (int i = 0; i < 7; i++)
					longHead[i] = szMsgContent[i];

				totalNum = longHead[5];
				msgNum = longHead[6];


				msgContent =decodeString(szMsgContent, msgFmt, 7,
					msgLength - 7).replaceAll("\0", "");
				logger.debug("7bit head's msgContent:" + msgContent);
			} else if (4 == msgFmt) {
				msgByte = szMsgContent;

				for (int i = 0; i < msgByte.length; ++i) {
					logger.debug(i + ":"
						+ Integer.toHexString(msgByte[i]));
				}

			} else
				msgContent = decodeString(szMsgContent,
					msgFmt, 0, msgLength).replaceAll("\0", "");
		}

		return this;
	}

	/**
	 * Decodes the range as big-endian UTF-16 without a byte-order mark; on failure it logs and
	 * returns an empty string, not null.
	 */
	public static String decodeUnicode(byte[] bytes,int offset,int length){		
		String outStr = "";
		try
		{
			outStr = new String(bytes, offset, length, "UnicodeBigUnmarked");
		} catch (Exception e)
		{
			logger.error("********decodeUnicode was Wrong:" + e);
		}
		return outStr;	
	}
	

	public static void main(String[] args)
	{

		ACTIVETEST mo = new ACTIVETEST();
		System.out.println(mo.toString());

	}

	public byte getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(byte errorCode)
	{
		this.errorCode = errorCode;
	}

	public int getMessageType()
	{
		return messageType;
	}

	public void setMessageType(int messageType)
	{
		this.messageType = messageType;
	}

	public String getReserve()
	{
		return reserve;
	}

	public void setReserve(String reserve)
	{
		this.reserve = reserve;
	}

	public byte getReportState()
	{
		return reportState;
	}

	public void setReportState(byte state)
	{
		this.reportState = state;
	}

	public String getDestID()
	{
		return destID;
	}

	public void setDestID(String destID)
	{
		this.destID = destID;
	}

	public MsgHead getHead()
	{
		return head;
	}

	public void setHead(MsgHead head)
	{
		this.head = head;
	}

	public InterProtocol getInData()
	{
		return inData;
	}

	public void setInData(InterProtocol inData)
	{
		this.inData = inData;
	}

	public String getLinkID()
	{
		return linkID;
	}

	public void setLinkID(String linkID)
	{
		this.linkID = linkID;
	}

	public String getMsgContent()
	{
		return msgContent;
	}

	public void setMsgContent(String msgContent)
	{
		this.msgContent = msgContent;
	}

	public byte getMsgFmt()
	{
		return msgFmt;
	}

	public void setMsgFmt(byte msgFmt)
	{
		this.msgFmt = msgFmt;
	}

	public int getMsgLength()
	{
		return msgLength;
	}

	/**
	 * Widens the byte with its sign, so unlike toDELIVER, (byte) 0xA0 is stored as -96.
	 */
	public void setMsgLength(byte msgLength)
	{
		this.msgLength = msgLength;
	}

	public String getServiceID()
	{
		return serviceID;
	}

	public void setServiceID(String serviceID)
	{
		this.serviceID = serviceID;
	}

	public String getSrcID()
	{
		return srcID;
	}

	public void setSrcID(String srcID)
	{
		this.srcID = srcID;
	}

	public byte getSrcType()
	{
		return srcType;
	}

	public void setSrcType(byte srcType)
	{
		this.srcType = srcType;
	}

	/**
	 * Picks the charset by format byte: 0x00 and 0xf6 give ISO-8859-1, 0x0f and 0x11 give GB2312,
	 * 0x08 gives big-endian UTF-16 without a mark, and any other value gives GBK. Any exception,
	 * such as a range past the array end, is logged and null is returned.
	 */
	private static String decodeString(byte[] buf, byte coding, int start, int length)
	{

		String sOut = null;
		try
		{
			switch (coding)
			{
				case 0x00:
					sOut = new String(buf, start, length, "ISO8859_1");
					break;
				case 0x0f:
				case 0x11:
					sOut = new String(buf, start, length, "gb2312");
					break;
				case 0x08:
					sOut = new String(buf, start, length, "UnicodeBigUnmarked");
					break;
				case (byte) 0xf6:
					sOut = new String(buf, start, length, "ISO8859_1");
					break;
				default:
					sOut = new String(buf, start, length, "GBK");
					break;
			}
		} catch (Exception e)
		{
			logger.error("********decodeString was Wrong:" + e);
			return null;
		}

		return sOut;
	}

	public String getAriveTime()
	{
		return ariveTime;
	}

	public void setAriveTime(String ariveTime)
	{
		this.ariveTime = ariveTime;
	}

	/**
	 * Returns 1 for a status report (message id 1) and 0 otherwise.
	 */
	public int getMsgFlag()
	{
		if (1 == inData.MsgId)
			return 1;
		else
			return 0;
	}

	public boolean isLongFlag()
	{
		return isLongFlag;
	}

	public void setLongFlag(boolean isLongFlag)
	{
		this.isLongFlag = isLongFlag;
	}

	public String getLongSmsId()
	{
		return longSmsId;
	}

	public void setLongSmsId(String longSmsId)
	{
		this.longSmsId = longSmsId;
	}

	public int getMsgNum()
	{
		return msgNum;
	}

	public void setMsgNum(int msgNum)
	{
		this.msgNum = msgNum;
	}

	public int getTotalNum()
	{
		return totalNum;
	}

	public void setTotalNum(int totalNum)
	{
		this.totalNum = totalNum;
	}

	public byte[] getLongHead()
	{
		return longHead;
	}

	public void setLongHead(byte[] longHead)
	{
		this.longHead = longHead;
	}

	public byte[] getMsgByte() {
		return msgByte;
	}

	public void setMsgByte(byte[] msgByte) {
		this.msgByte = msgByte;
	}

}
