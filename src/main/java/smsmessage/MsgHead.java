package smsmessage;

/**
 * The 12-byte packet header: total length, command id and sequence number, each a big-endian int.
 */
public class MsgHead {
	public int len;
	public int commandid;
	public int seqno;

	public int getSeqno() {
		return seqno;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
}
