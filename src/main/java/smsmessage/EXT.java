/*
 * Holds a message header and a prebuilt buffer; SmsSendMsgThread writes that buffer unchanged.
 */
package smsmessage;

import java.nio.ByteBuffer;

public class EXT {   
	
	public MsgHead head = new MsgHead();
	public ByteBuffer bb;
	
	
	public ByteBuffer getBb() {
		return bb;
	}

	public void setBb(ByteBuffer bb) {
		this.bb = bb;
	}
	
}
