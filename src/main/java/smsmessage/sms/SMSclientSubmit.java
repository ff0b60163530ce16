/*
 * Builds an outgoing message through a SUBMIT that this object owns. Each setter keeps its own
 * copy and writes the same value into that SUBMIT, and the three send methods pass the SUBMIT to
 * ComFun. Getters return the local copies, which can differ from what the SUBMIT will encode.
 */
package smsmessage.sms;

import java.util.List;

import melmezo.ComFun;

public class SMSclientSubmit
{
	private String srcID = "";
	private String destID = "";
	private String serviceID = "";
	private String msgContent = "";
	private int priority = 1;
	private byte feeUserType = 0;
	private SUBMIT mt = new SUBMIT();

	public SMSclientSubmit()
	{
		super();
	}

	public String sendSMS()
	{
		return ComFun.sendSMS(mt);
	}

	public List sendFormatSMS()
	{
		return ComFun.sendFormatSMS(mt);
	}

	public List sendSMSList()
	{
		return ComFun.sendSMSList(mt);
	}

	public String getDestID()
	{
		return destID;
	}

	public void setDestID(String destID)
	{
		this.destID = destID;
		mt.destID = destID;
	}

	public String getMsgContent()
	{
		return msgContent;
	}

	public void setMsgContent(String msgContent)
	{
		this.msgContent = msgContent;
		mt.msgContent = msgContent;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
		// SUBMIT.setPriority writes only the interface-header priority, and that is the value that
		// gets encoded.
		mt.setPriority(priority);
	}

	public String getServiceID()
	{
		return serviceID;
	}

	public void setServiceID(String serviceID)
	{
		this.serviceID = serviceID;
		// Goes to the SUBMIT's interface-header service id, which toByteBuffer writes into two
		// fields.
		mt.setServiceID(serviceID);
	}

	public String getSrcID()
	{
		return srcID;
	}

	public void setSrcID(String srcID)
	{
		this.srcID = srcID;
		mt.srcID = srcID;
	}

	protected byte getFeeUserType()
	{
		return feeUserType;
	}

	protected void setFeeUserType(byte feeUserType)
	{
		this.feeUserType = feeUserType;
		mt.feeUserType = feeUserType;
	}

}
