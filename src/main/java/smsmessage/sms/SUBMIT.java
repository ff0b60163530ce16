/*
 * Holds the fields of an outgoing submit and serialises them, or a small control frame, into a
 * ByteBuffer chosen by head.commandid. Every frame starts with a 4-byte total length, the 4-byte
 * command id and the 4-byte sequence number. Control frames add at most a result byte and padding,
 * while a submit writes the interface header from inData and then the message fields at fixed
 * widths. The service id, priority and gateway id setters write through to inData, so their values
 * land in the interface header rather than in the like-named fields. Set commandid and the fields
 * before calling toByteBuffer.
 */
package smsmessage.sms;

import java.nio.ByteBuffer;
import java.util.Calendar;

import org.apache.log4j.Logger;

import melmezo.ComFun;

import smsmessage.ACTIVETEST;
import smsmessage.MsgHead;
import smsmessage.VBOSS;

public class SUBMIT
{
	private static Logger logger = Logger.getLogger(SUBMIT.class);
	public MsgHead head;
	public InterProtocol inData;

	public int priority = 1;

	/**
	 * "0" builds the single-part frame; any other value builds the frame with a concatenation
	 * header and a fixed 0x08 format byte.
	 */
	public String flag = "0";

	public byte pkTotal;
	public byte pkNumber;
	/**
	 * toByteBuffer doesn't read this field, because getServiceID reads inData.ServiceId.
	 */
	public String serviceID = "Third";
	public byte feeUserType = 0;
	public String feeTerminalID = "";
	public byte feeTerminalType = 1;
	public byte msgFmt;
	public String feeType = "03";
	public String feeCode = "00";
	public String srcID = "";
	public String destID = "";
	public byte destType = 1;

	public byte msgLength;
	public String msgContent = "";
	/**
	 * When not null, these bytes are sent in place of msgContent with format byte 0xf6, in the
	 * single-part frame only.
	 */
	public byte[] msgContentByte = null;
	/**
	 * Written at its own length in the multi-part frame; the 371-byte total leaves exactly 6 bytes
	 * for it.
	 */
	public byte longMsgHead[];
	public String linkID = "";
	public String MASID = "";
	public String appName = "";
	public int resvlen= 0;
	public String reserve = "";
	
	private Calendar sendTime;
	private String sendId;
	
	public int MessageType = 1;

	public byte deliverRespResult;
	public String deliverRespReserve;

	public SUBMIT()
	{
		head = new MsgHead();
		inData = new InterProtocol();
	}
	public String toString()
	{
		return getClass().getName() + "@" + Integer.toHexString(hashCode()) + "[" + "destID="
			+ destID + ", " + "serviceID=" + serviceID + ", " + "msgLength=" + msgLength
			+ ", " + "msgContent=" + msgContent + ", " + "pkTotal=" + pkTotal + ", "
			+ "pkNumber=" + pkNumber + ", " + "feeUserType=" + feeUserType + ", "
			+ "feeTerminalID=" + feeTerminalID + ", " + "feeTerminalType="
			+ feeTerminalType + ", " + "feeType=" + feeType + ", " + "feeCode="
			+ feeCode + ", " + "destType=" + destType + ", " + "MessageType="
			+ MessageType + ", " + "]";
	}

	/**
	 * Returns a buffer flipped for reading, or null when commandid matches none of the cases. The
	 * active-test case returns whatever ACTIVETEST.getNextActiveTest gives.
	 */
	public ByteBuffer toByteBuffer()
	{
		ByteBuffer bb = null;
		switch (head.commandid)
		{
			case VBOSS.APP_ACTIVE_TEST_RESP:
			{
				bb = ByteBuffer.allocate(12);
				bb.putInt(12);
				bb.putInt(VBOSS.APP_ACTIVE_TEST_RESP);
				bb.putInt(head.seqno);
				bb.flip();

				break;
			}

			case VBOSS.APP_DELIVER_RESP:
			{
				// 12 header bytes, a result byte of 0 and 8 zero bytes make 21; the result is
				// always written as 0.
				bb = ByteBuffer.allocate(21);
				bb.putInt(21);
				bb.putInt(VBOSS.APP_DELIVER_RESP);
				bb.putInt(head.seqno);
				bb.put((byte) 0);
				bb.put(new byte[8]);
				bb.flip();

				break;
			}

			case VBOSS.APP_UNBIND:
			{
				bb = ByteBuffer.allocate(12);
				bb.putInt(12);
				bb.putInt(VBOSS.APP_UNBIND);
				bb.putInt(head.seqno);
				bb.flip();

				break;
			}

			case VBOSS.APP_ACTIVE_TEST:
			{
				bb = new ACTIVETEST().getNextActiveTest();
				break;
			}

			case VBOSS.APP_SUBMIT:
			{
				if("0".equals(flag))
				{
					// resvlen is reset to 0 before sizing, so any value from setResvlen is
					// overwritten. The frame is then 371 bytes: 12 frame-header, 40
					// interface-header, 109 fee, address and format bytes, a length byte, 160
					// content bytes, 45 trailer bytes and the 4-byte resvlen.
					this.resvlen = 0;
					int messageLength = 371+resvlen;
					bb = ByteBuffer.allocate(messageLength);
					
					bb.putInt(messageLength);
					// head.len and head.commandid are updated so that the caller's header matches
					// the bytes written.
					head.len = messageLength;
					
					bb.putInt(VBOSS.APP_SUBMIT);
					head.commandid = VBOSS.APP_SUBMIT;
					bb.putInt(head.getSeqno());
	

					bb.put(ComFun.StringtoBytes(new byte[8], inData.GWID));
					

					bb.put(ComFun.StringtoBytes(new byte[8], inData.ServiceId));
					bb.putInt(inData.Priority);
					bb.putInt(inData.MsgId);
					bb.put(ComFun.StringtoBytes(new byte[16], inData.UMsgID));

					bb.put(getPkTotal());
					bb.put(getPkNumber());
					// Written from inData.ServiceId, the same value as the 8-byte field above.
					bb.put(ComFun.StringtoBytes(new byte[10], getServiceID()));
					bb.put(getFeeUserType());
					bb.put(ComFun.StringtoBytes(new byte[32], getFeeTerminalID()));
					bb.put(getFeeTerminalType());
					// Raw content forces format byte 0xf6, which DELIVER's decodeString reads as
					// ISO-8859-1.
					bb.put(null!=msgContentByte?(byte)0xf6:getMsgFmt());
					bb.put(ComFun.StringtoBytes(new byte[2], getFeeType()));
					bb.put(ComFun.StringtoBytes(new byte[6], getFeeCode()));
					bb.put(ComFun.StringtoBytes(new byte[21], srcID));
					bb.put(ComFun.StringtoBytes(new byte[32], getDestID()));
					bb.put(destType);
					try
					{
						if(null !=msgContentByte)
						{
							byte[] temp = new byte[160];
							// Content is capped at 160 bytes and zero-padded to 160; for 200 bytes
							// the length byte is 160 (0xA0) and bytes 160 to 199 are dropped.
							int length = msgContentByte.length>160?160:msgContentByte.length;
							for (int i = 0; i < length; i++) {
								temp[i] = msgContentByte[i];
								logger.debug(i+" "+Integer.toHexString(temp[i]));
							}
							bb.put((byte)length);
							bb.put(temp);
						}else{
						
						// Here the length byte comes from msgLength as the caller set it, not from
						// the encoded content.
						bb.put(getMsgLength());
						bb.put(ComFun.String2GBBytes(new byte[160], getMsgContent()));
						}
					} catch (Exception e)
					{
						logger.error(this,e);
					}
					bb.put(ComFun.StringtoBytes(new byte[20], getLinkID()));
					bb.put(ComFun.StringtoBytes(new byte[20], getMASID()));
					bb.put(ComFun.StringtoBytes(new byte[5], getAppName()));
	
					bb.putInt(resvlen);
					
				}
				
				else{
					this.resvlen = 0;
					int messageLength = 371+resvlen;
					bb = ByteBuffer.allocate(messageLength);
					
					bb.putInt(messageLength);
					head.len = messageLength;
					
					bb.putInt(VBOSS.APP_SUBMIT);
					head.commandid = VBOSS.APP_SUBMIT;
					bb.putInt(head.getSeqno());
	

					bb.put(ComFun.StringtoBytes(new byte[8], inData.GWID));

					bb.put(ComFun.StringtoBytes(new byte[8], inData.ServiceId));

					bb.putInt(inData.Priority);

					bb.putInt(inData.MsgId);

					bb.put(ComFun.StringtoBytes(new byte[16], inData.UMsgID));

					bb.put(getPkTotal());

					bb.put(getPkNumber());

					bb.put(ComFun.StringtoBytes(new byte[10], getServiceID()));

					bb.put(getFeeUserType());

					bb.put(ComFun.StringtoBytes(new byte[32], getFeeTerminalID()));

					bb.put(getFeeTerminalType());

					// The multi-part frame always declares format 0x08, whatever msgFmt holds.
					bb.put((byte)0x08);
					bb.put(ComFun.StringtoBytes(new byte[2], getFeeType()));
					bb.put(ComFun.StringtoBytes(new byte[6], getFeeCode()));

					bb.put(ComFun.StringtoBytes(new byte[21], srcID));

					bb.put(ComFun.StringtoBytes(new byte[32], getDestID()));

					bb.put(destType);
					bb.put(getMsgLength());
					
					// A 6-byte head plus the 154 content bytes fill the same 160 bytes as the
					// single-part content. A longer head overflows the 371-byte buffer, and a null
					// head makes ByteBuffer.put throw.
					bb.put(getLongMsgHead());
					
					try
					{
						bb.put(ComFun.String2UTF8Bytes(new byte[154], getMsgContent()));
						
					} catch (Exception e)
					{
						e.printStackTrace();
					}

					bb.put(ComFun.StringtoBytes(new byte[20], getLinkID()));

					bb.put(ComFun.StringtoBytes(new byte[20], getMASID()));

					bb.put(ComFun.StringtoBytes(new byte[5], getAppName()));

					bb.putInt(resvlen);	
				}
				bb.flip();
				break;
			}
		}
		return bb;
	}
	/**
	 * Builds a sample submit and reads back the length and command id; with flag "0" the first int
	 * is 371.
	 */
	public static void main(String[] args)
	{
		SUBMIT smsmt = new SUBMIT();
		System.out.println(smsmt.toString());
		
		SUBMIT mt = new SUBMIT();
		mt.setDestID("a");
		mt.setFeeTerminalID("b");
		mt.setFeeTerminalType((byte) 1);
		mt.setFeeUserType((byte) 2);

		mt.setFeeCode("c");
		mt.setFeeType("d");
		mt.setLinkID("e");
		mt.setMsgContent("Hello world!");
		mt.setMsgFmt((byte) 1);
		mt.setMsgLength((byte) 15);
		mt.setServiceID("f");
		mt.setSrcID("g");
		mt.head.commandid = VBOSS.APP_SUBMIT;

		ByteBuffer bb = mt.toByteBuffer();
		
		int i = bb.getInt();
		i = bb.getInt();
	}
	public String getFeeTerminalID()
	{
		return feeTerminalID;
	}
	public void setFeeTerminalID(String feeTerminalID)
	{
		this.feeTerminalID = feeTerminalID;
	}
	public byte getFeeTerminalType()
	{
		return feeTerminalType;
	}
	public void setFeeTerminalType(byte feeTerminalType)
	{
		this.feeTerminalType = feeTerminalType;
	}
	public byte getFeeUserType()
	{
		return feeUserType;
	}
	public void setFeeUserType(byte feeUserType)
	{
		this.feeUserType = feeUserType;
	}
	public String getFeeCode()
	{
		return feeCode;
	}
	public void setFeeCode(String feeCode)
	{
		this.feeCode = feeCode;
	}
	public String getFeeType()
	{
		return feeType;
	}
	public void setFeeType(String feeType)
	{
		this.feeType = feeType;
	}
	public byte getPkNumber()
	{
		return pkNumber;
	}
	public void setPkNumber(byte pkNumber)
	{
		this.pkNumber = pkNumber;
	}
	public byte getPkTotal()
	{
		return pkTotal;
	}
	public void setPkTotal(byte pkTotal)
	{
		this.pkTotal = pkTotal;
	}
	public byte getDestType()
	{
		return destType;
	}
	public void setDestType(byte destType)
	{
		this.destType = destType;
	}
	public String getAppName()
	{
		return appName;
	}
	public void setAppName(String appName)
	{
		this.appName = appName;
	}
	public String getMASID()
	{
		return MASID;
	}
	public void setMASID(String MASID)
	{
		this.MASID = MASID;
	}
	public int getMessageType()
	{
		return MessageType;
	}
	public void setMessageType(int messageType)
	{
		this.MessageType = messageType;
	}
	
	public String getDestID()
	{
		return destID;
	}
	public void setDestID(String destID)
	{
		this.destID = destID;
	}

	public String getReserve()
	{
		return reserve;
	}
	public void setReserve(String reserve)
	{
		this.reserve = reserve;
	}
	public int getResvlen()
	{
		return resvlen;
	}
	public void setResvlen(int resvlen)
	{
		this.resvlen = resvlen;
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
	public byte getMsgLength()
	{
		return msgLength;
	}
	public void setMsgLength(byte msgLength)
	{
		this.msgLength = msgLength;
	}
	/**
	 * Reads and writes inData.ServiceId, not the serviceID field.
	 */
	public String getServiceID()
	{
		return inData.ServiceId;
	}
	public void setServiceID(String serviceID)
	{
		this.inData.ServiceId = serviceID;
	}
	public String getSrcID()
	{
		return srcID;
	}
	public void setSrcID(String srcID)
	{
		this.srcID = srcID;
	}
	public void setLongmsgHead(byte longMsgHead[] )
	{
		this.longMsgHead = longMsgHead ;
	}
	public byte[] getLongMsgHead(){
		return longMsgHead ;
	}
	
	public void setFlag(String flag)
	{
		this.flag = flag;
	}
	public String getFlag()
	{
		return flag;
	}
	public void setGWID(String gwid)
	{
		
		this.inData.GWID = gwid;
	}
	public String getGWID()
	{
		return this.inData.GWID;
	}
	public Calendar getSendTime()
	{
		return sendTime;
	}
	public void setSendTime(Calendar sendTime)
	{
		this.sendTime = sendTime;
	}
	public String getSendId()
	{
		return sendId;
	}
	public void setSendId(String sendId)
	{
		this.sendId = sendId;
	}
	
	public byte[] getMsgContentByte(){
		return msgContentByte;
	}
	
	public void setMsgContentByte(byte[] msgContentByte){
		this.msgContentByte = msgContentByte;
	}
	
	public int getPriority() {
		return priority;
	}
	/**
	 * Writes only inData.Priority, which is the value that gets encoded; getPriority returns the
	 * priority field, which this setter leaves unchanged.
	 */
	public void setPriority(int priority) {
		this.inData.Priority = priority;
	}
	
}
