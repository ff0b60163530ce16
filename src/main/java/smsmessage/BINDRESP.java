/*
 * Bind response type: the inherited header plus one status byte.
 */
package smsmessage;

public class BINDRESP extends MsgHead{
	    protected byte status;		 	//8
}
