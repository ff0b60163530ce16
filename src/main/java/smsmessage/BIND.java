/*
 * Builds login packets for two protocols, each starting with a 12-byte header of length, command
 * id and sequence number written as big-endian ints. getBIND makes the APP_BIND form and
 * getCMPPBIND the CMPP_CONNECTION form. flip leaves each buffer at position 0 with its limit equal
 * to its capacity, which the sender's capacity checks rely on.
 */
package smsmessage;

import java.nio.ByteBuffer;

import melmezo.ComFun;

public class BIND extends MsgHead{
		 /**
		  * Static and shared by both builders, so their sequence numbers come from one counter.
		  */
		 private static int seqnoIndex=0;
		    protected byte bind_type;			//8
		    protected String username="";		//9-16
		    protected String passwd="";
		    
		    public ByteBuffer getBIND(String user,String passwd) {
		        // 29 = 12 header bytes + 1 bind-type byte (0) + 8 user bytes + 8 password bytes.
		        int msglen =29;
		        ByteBuffer bb = ByteBuffer.allocate(msglen);
		        bb.putInt(msglen);
		        bb.putInt(VBOSS.APP_BIND);
		        bb.putInt(seqnoIndex ++);
		        bb.put((byte)0);
		        bb.put(ComFun.StringtoBytes(new byte[8],user));
		        bb.put(ComFun.StringtoBytes(new byte[8],passwd));
		        
		        bb.flip();
		        return bb;
		    }
		    
		    

		    /**
		     * 39 bytes: a 12-byte header with command id 1, the user in 6 bytes, the password in 16, a
		     * version byte and 4 bytes.
		     */
		    public ByteBuffer getCMPPBIND(String user,String passwd) {
		        int msglen =39;
		        ByteBuffer bb = ByteBuffer.allocate(msglen);
		        bb.putInt(msglen);
		        bb.putInt(VBOSS.CMPP_CONNECTION);
		        bb.putInt(seqnoIndex ++);
		        bb.put(ComFun.StringtoBytes(new byte[6],user));
		        bb.put(ComFun.StringtoBytes(new byte[16],passwd));
		        bb.put((byte)32);
		        bb.put(ComFun.StringtoBytes(new byte[4],"12"));
		        bb.flip();
		        return bb;
		    }
}
