/*
 * Builds the 12-byte active-test packet from three big-endian 4-byte ints (length, command id
 * APP_ACTIVE_TEST (2) and a sequence number) and copies the same values into the inherited header
 * fields.
 */
package smsmessage;

import java.nio.ByteBuffer;

public class ACTIVETEST extends MsgHead{
	 /**
	  * Static, so sequence numbers rise across all ACTIVETEST objects.
	  */
	 private static int seqnoIndex=0;
	public long generateTime;
	    public ByteBuffer getNextActiveTest() {
			generateTime = System.currentTimeMillis();
			int msglen = 12;
	        ByteBuffer bb = ByteBuffer.allocate(msglen);
	        
	        //消息长度
	        len = msglen;//0
	        bb.putInt(msglen);
	        //命令id
	        commandid = VBOSS.APP_ACTIVE_TEST; //4
	        bb.putInt(VBOSS.APP_ACTIVE_TEST);//4
	        //消息流水号 
	        seqno = seqnoIndex; //8
	        bb.putInt(seqnoIndex ++);//4
	        bb.flip();
	        return bb;
	    }

}
