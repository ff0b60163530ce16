/*
 * Active-test response type: the inherited header plus a bind type, a user name and a password.
 */
package smsmessage;

public class ACTIVETESTRESP extends MsgHead{
	    protected byte bind_type;			//8
	    protected String username="";		//9-16
	    protected String passwd="";

	   
}
