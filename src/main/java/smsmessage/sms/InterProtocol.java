package smsmessage.sms;

/**
 * The fields that follow the header in SUBMIT and DELIVER: gateway id, service id, priority,
 * message id (the resend count of a SUBMIT, 1 for a status report) and the caller's message id.
 */
public class InterProtocol
{
	public String GWID = "";
	public String ServiceId = "";
	public int Priority = 1;
	public int MsgId = 0;
	public String UMsgID = "";
}
