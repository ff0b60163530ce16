/*
 * Unbind response type, holding only the inherited header fields.
 */
package smsmessage;

public class UNBINDRESP extends MsgHead{
	
	//终止连接确认
}
