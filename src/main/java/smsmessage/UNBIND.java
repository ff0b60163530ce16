/*
 * Unbind request type; it adds nothing to the inherited header fields.
 */
package smsmessage;

public class UNBIND extends MsgHead{
	//通知CMPP网关关闭连接
}
