/*
 * Watches the sent-message queue for SUBMITs that have waited longer than overTime ms for a
 * gateway response, and either resends or drops each one. A pass first collects the timed-out
 * sequence numbers while holding the Queue lock, then resends or removes them after releasing it.
 * That way the table never changes under its own iterator, and sending happens without the lock
 * held. The SUBMIT's MsgId field serves as the resend counter. At the end of a pass the queue size
 * sets PowerFlag's startCheckMsg, which decides whether the next pass waits.
 */
package melmezo.sms;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

import melmezo.ComFun;
import melmezo.Config;

import smsmessage.sms.SUBMIT;

/**
 * <p> Description: 定时检测短信是否超过response时间的线程，如果超时，则进行再次发送或者把该短信从队列移除 </p>
 */
public class CheckMsgThread extends Thread {

    private static Logger logger = Logger.getLogger(CheckMsgThread.class);
    private Queue queue = Queue.getInstance();
    private static Config config = Config.getInstance();
    private static int overTime = Integer.parseInt(config.getOvertime()); //网关响应超时时间（毫秒）
    private static int startCheckMsg = Integer.parseInt(config.getStartCheckMsg()); //队列最小长度
    private int resend_Count = Integer.parseInt(config.getResend_Count()); //重发次数

    private PowerFlag powerFlag = PowerFlag.getInstance();
    private int containCount = Integer.parseInt(config.getDefault_poolNum());
    /**
     * Maps a sequence number to the action for one pass: 1 to resend, 0 to drop.
     */
    private HashMap sequCollect = new HashMap();
    /**
     * Time the last full pass ended; the time since then is compared with overTime/3 to space out
     * passes.
     */
    private Calendar startTime = Calendar.getInstance();

    public CheckMsgThread() {
    }

    public void run() {
        while (powerFlag.getFlag() == 0) //线程开关
        {
            try {
                long timeLen = Calendar.getInstance().getTimeInMillis() - startTime.getTimeInMillis();

                // While the queue was below startCheckMsg at the last pass, passes run at most
                // once every overTime/3 ms, checked each second; with overTime 30000 that is about
                // one pass per 10 s. With the flag at 1, passes run back to back.
                if ((powerFlag.getStartCheckMsg() != 1) && (timeLen <= overTime / 3)) {
                    Thread.sleep(1000); //线程休眠1s
                    continue;
                }

                logger.debug(new StringBuffer("***********Queue size was:").append(queue.getSubmitSavePoolSize()).append("************").toString());
                //对queue加sycronize的锁防止quere被其他线程删除
                synchronized (queue) {
                    logger.debug("*************start check msg while****************");
                    Iterator it = queue.getHashMap().keySet().iterator();

                    while (it.hasNext()) {
                        Integer sequence = (Integer) it.next();
                        SUBMIT mtSave = queue.getSubmitSave(sequence);
                        logger.debug(new StringBuffer("the sms sequencel was:").append(sequence).toString());

                        if ((Calendar.getInstance().getTimeInMillis() - mtSave.getSendTime().getTimeInMillis()) > overTime) {
                            // A message resent fewer than resend_Count times is marked for
                            // resending; with resend_Count 3, MsgId 0, 1 and 2 resend and MsgId 3
                            // drops.
                            if (mtSave.inData.MsgId < resend_Count) {
                                sequCollect.put(new Integer(mtSave.head.getSeqno()), new Integer(1));
                            } else {
                                sequCollect.put(new Integer(mtSave.head.getSeqno()), new Integer(0));
                            }
                        }
                    }

                    logger.debug("******************stop check msg while********************");
                }

                Iterator it = sequCollect.keySet().iterator();

                while (it.hasNext()) {
                    Integer sequence = (Integer) it.next();
                    Integer flag = (Integer) sequCollect.get(sequence);

                    // getAndMoveSubmitSave removes the entry before it is sent, so a null here
                    // means another thread took it after the scan.
                    if (flag.intValue() == 1) {
                        //重发
                        SUBMIT mt = queue.getAndMoveSubmitSave(sequence);

                        if (mt != null) {
                            mt.inData.MsgId++;
                            //发送
                            ComFun.sendSMS(mt);
                        }
                    } else {
                        //删除
                        queue.haveAndmoveMsgid(sequence);
                    }
                }

                // Clearing keeps actions from repeating on the next pass; if an exception skips
                // this line, the leftover entries are acted on again.
                sequCollect.clear();

                if (queue.getSubmitSavePoolSize() < startCheckMsg) {
                    powerFlag.setStartCheckMsg(0);
                } else {
                    powerFlag.setStartCheckMsg(1);
                }

                startTime = Calendar.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
