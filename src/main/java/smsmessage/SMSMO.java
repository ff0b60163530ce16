/*
 * Pairs a message header with its body buffer, both stored as given.
 */
package smsmessage;

import java.nio.ByteBuffer;

public class SMSMO {
	public MsgHead head ;
	public ByteBuffer body;
	
	  public SMSMO (MsgHead head,ByteBuffer body ) {
		  this.head = head;
		  this.body = body;		 		
	 }
}
