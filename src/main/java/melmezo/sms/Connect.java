/*
 * Opens the gateway connection for a slot, logs in with a BIND request and reads the bind reply,
 * retrying until bound or stopped. getConn runs a state machine on the shared status array. State
 * 0 closes any old link, connects and writes BIND; state 1 reads and checks the reply; state 2
 * means bound, and the channel is returned. A successful bind sets PowerFlag's connFlag to 0 and
 * stores the gateway's rate limit in JudgeFluxSms.standardFlux. An exception while reading the
 * reply sets connFlag to 1 and starts over from state 0. Connecting and closeConn share the
 * instance lock.
 */
package melmezo.sms;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

import melmezo.Config;

import smsmessage.BIND;
import smsmessage.MsgHead;
import smsmessage.VBOSS;

/**
 * <p> Description: 建立和网关的连接，断开后重连 </p>
 */
public class Connect {

    private static Logger logger = Logger.getLogger(Connect.class);
    private static Connect instance = new Connect();
    private Config config = null;
    private PowerFlag powerFlag = PowerFlag.getInstance();
    private SocketChannel[] channel;
    private Socket[] cSocket;
    /**
     * Per-slot state: 0 connect, 1 await bind reply, 2 bound. The array is static, so each Connect
     * constructed replaces it.
     */
    static int[] status;

    public Connect() {
        try {
            config = Config.getInstance();
        } catch (Exception e) {
            logger.info(new StringBuffer("The API's property was not found!!!!!").append(e).toString());
        }

        // There is one slot, so threadID must be 0; any other index throws
        // ArrayIndexOutOfBoundsException.
        int num = 1;
        status = new int[num];
        cSocket = new Socket[num];
        channel = new SocketChannel[num];
    }

    public static Connect getInstance() {
        return instance;
    }

    public SocketChannel getConn(int threadID, String ip, int port, String userName, String passwd) {
        ByteBuffer bb = null;
        // Every call starts over from state 0, so a link that is already bound is closed and
        // reopened.
        status[threadID] = 0;

        while (true) {
            // Returns once the slot reaches state 2 or the stop flag is nonzero; if stopped before
            // a connection succeeds, the slot's channel is returned as it stands and can be null.
            if (!(((status[threadID] == 0) || (status[threadID] == 1)) && (powerFlag.getFlag() == 0))) {
                return channel[threadID];
            }

            switch (status[threadID]) {
                case 0:

                    synchronized (this) {
                        try {
                            // The reconnect delay in ms comes before every attempt, including the
                            // first.
                            Thread.sleep(Long.parseLong(config.getDefault_reConn()));

                            if (channel[threadID] != null) {
                                channel[threadID].close();
                                cSocket[threadID].close();
                                channel[threadID] = null;
                            }

                            cSocket[threadID] = connectServer(ip, port);
                            channel[threadID] = cSocket[threadID].getChannel();

                            bb = new BIND().getBIND(userName, passwd);

                            // State moves to 1 only if the whole BIND buffer goes out in one
                            // write; otherwise it stays 0 and the next loop reconnects.
                            if (channel[threadID].write(bb) == bb.capacity()) {
                                status[threadID] = 1;
                            }
                        } catch (Exception e) {
                            status[threadID] = 0;
                            logger.error(this, e);
                        }
                    }

                    break;

                case 1:

                    try {
                        bb = ByteBuffer.allocate(12);

                        // Reads the fixed 12-byte header: length, command id and sequence number
                        // as big-endian ints.
                        int nbytes = channel[threadID].read(bb);

                        if (nbytes == 0) {
                            Thread.sleep(30);

                            continue;
                        }

                        bb.flip();

                        // A short read, or -1 when the gateway has closed the stream, sends the
                        // slot back to state 0 after the reconnect delay.
                        if (nbytes != bb.capacity()) {
                            logger.warn("receive bindresp error!");
                            status[threadID] = 0;
                            Thread.sleep(Long.parseLong(config.getDefault_reConn()));
                            continue;
                        }

                        MsgHead head = new MsgHead();
                        head.len = bb.getInt();
                        head.commandid = bb.getInt();
                        head.seqno = bb.getInt();

                        logger.debug(new StringBuffer("head.len=").append(head.len).append(" head.seqno:").append(head.seqno).toString());
                        bb = null;

                        // Only APP_BIND_RESP with a length above 12 is taken as the bind reply.
                        // Anything else restarts from state 0.
                        if ((head.len > 12) && (head.commandid == VBOSS.APP_BIND_RESP)) {
                            bb = ByteBuffer.allocate(1);

                            nbytes = channel[threadID].read(bb);
                            logger.debug(new StringBuffer("nbytes=").append(nbytes).toString());

                            bb.flip();

                            byte bindStatus = bb.get();
                            bb = null;

                            // The length counts the 12-byte header and the 1-byte status, so len
                            // 17 leaves a 4-byte body holding the flux limit.
                            int bodyLen = head.len - 13;

                            if (bodyLen > cSocket[threadID].getReceiveBufferSize()) {
                                logger.warn("receive bindresp error! body");
                                status[threadID] = 0;
                                Thread.sleep(Long.parseLong(config.getDefault_reConn()));
                                continue;
                            }

                            bb = ByteBuffer.allocate(bodyLen);

                            int fluxbytes = channel[threadID].read(bb);
                            logger.debug(new StringBuffer("fluxbytes=").append(fluxbytes).toString());
                            bb.flip();

                            // nbytes now holds the status read, so both the status byte and the
                            // body must arrive in full.
                            if ((nbytes != 1) || (fluxbytes != bb.capacity())) {
                                logger.warn("receive bindresp error! body");
                                status[threadID] = 0;
                                Thread.sleep(Long.parseLong(config.getDefault_reConn()));
                                continue;
                            }

                            if (bindStatus == 0) {
                                logger.debug(new StringBuffer("bind success:status=").append(bindStatus).toString());
                                logger.info("connection success.");
                                status[threadID] = 2;
                                powerFlag.setConnFlag(0);

                                // With len 13 the body is empty, so getInt throws and the catch
                                // below marks the link down again and reconnects.
                                int fluxNum = bb.getInt();
                                JudgeFluxSms.standardFlux = fluxNum;
                            } else {
                                logger.debug(new StringBuffer("bind failt:status=").append(bindStatus).toString());
                                logger.info("*************bind failure for SMS's usename and passwd was wrong or by you stop.!!!!! *****");
                                // On a refused bind the state stays 1, so after the delay the loop
                                // reads the next reply header from the same channel.
                                Thread.sleep(Long.parseLong(config.getDefault_reConn()));
                                continue;
                            }
                        } else {
                            logger.debug("receive not bindresp");
                            // There is no delay here, since state 0 sleeps before it reconnects.
                            status[threadID] = 0;
                            continue;
                        }
                    } catch (Exception e) {
                        status[threadID] = 0;
                        // Any I/O or parse failure marks the link down and restarts at state 0.
                        powerFlag.setConnFlag(1);
                        logger.error(this, e);

                        try {
                            Thread.sleep(Long.parseLong(config.getDefault_reConn()));
                        } catch (Exception e1) {
                        }

                        continue;
                    }
            }
        }
    }

    private Socket connectServer(String ip, int port) throws Exception {
        InetSocketAddress addr = new InetSocketAddress(ip, port);
        SocketChannel channel = SocketChannel.open();

        // Blocking mode makes connect return only once connected, and the reads in getConn wait
        // for data.
        channel.configureBlocking(true);
        channel.connect(addr);

        while (!channel.finishConnect()) {
            Thread.sleep(10);
        }

        logger.debug("connection has been established!...");

        return channel.socket();
    }

    /**
     * Shares the lock with the connecting step, so a close cannot interleave with a reconnect; the
     * slot's status is left unchanged.
     */
    public void closeConn(int threadID) {
        try {
            synchronized (this) {
                if (channel[threadID] != null) {
                    channel[threadID].close();
                    logger.debug("channel closed;");

                    cSocket[threadID].close();
                    logger.debug(new StringBuffer().append(cSocket[threadID]).append("：was close；").toString());
                    channel[threadID] = null;
                }
            }
        } catch (Exception e) {
            logger.error(this, e);
        }
    }

    public SocketChannel getChannel(int threadID) {
        return channel[threadID];
    }

    public void setChannel(int threadID, SocketChannel channel) {
        this.channel[threadID] = channel;
    }
}
