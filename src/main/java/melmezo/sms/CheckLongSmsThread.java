package melmezo.sms;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

import melmezo.Config;

import smsmessage.sms.DELIVER;

/**
 *长短信监测线程
 *
 *
 */
public class CheckLongSmsThread extends Thread {

    private static Logger logger = Logger.getLogger(CheckLongSmsThread.class);
    private static LongSmsQueue queue = LongSmsQueue.getInstance();
    private static SmsPool smsPool = SmsPool.getInstance();
    private static Config config = Config.getInstance();

    private HashMap tempMap;

    public CheckLongSmsThread() {

    }

    /**
     * Loops forever. After each pass it sleeps ConnLongSmsSleep seconds. On each pass it takes a
     * snapshot of the long-SMS queue. Every first segment older than that interval is removed,
     * joined with its later segments and handed to the SMS pool.
     */
    public void run() {
        DELIVER dev;
        String phoneNo;
        String msgContent;
        byte[] b;
        Iterator it;

        while (true) {
            try {
                tempMap = new HashMap();
                // LongSmsQueue's synchronized methods lock the same object, so nothing is added or
                // removed while the snapshot is copied. The loop below works on tempMap, so
                // delLongMsg can change the queue without disturbing the iteration.
                synchronized (queue) {
                    logger.debug("*************start connect longSms ****************");
                    it = queue.getQueue().values().iterator();

                    while (it.hasNext()) {
                        dev = (DELIVER) it.next();
                        // The snapshot is keyed by getLongSmsId, so entries sharing an id keep
                        // only the last one iterated.
                        tempMap.put(dev.getLongSmsId(), dev);

                    }
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                it = tempMap.values().iterator();

                while (it.hasNext()) {
                    dev = (DELIVER) it.next();
                    Date d = sdf.parse(dev.getAriveTime());
                    Calendar c = Calendar.getInstance();
                    c.setTime(d);

                    // The interval is ConnLongSmsSleep in seconds. For example, 30 means a segment
                    // must be older than 30000 ms.
                    if (System.currentTimeMillis() - c.getTimeInMillis() > 1000 * Integer.parseInt(config.getConnLongSmsSleep())) {
                        if (dev.getMsgNum() != 1) //不是第一条短信
                        {
                            // A later segment waits 60 s longer than a first one, so a first segment
                            // that comes after it still finds it. A value of 30 removes a stale later
                            // segment once it is older than 90 s.
                            if (System.currentTimeMillis() - c.getTimeInMillis() > 1000 * (Integer.parseInt(config.getConnLongSmsSleep()) + 60)) //超过规定时间后删除
                            {
                                queue.delLongMsg(dev.getLongSmsId());
                            }

                            continue;
                        }

                        if (System.currentTimeMillis() - c.getTimeInMillis() < 1000 * Integer.parseInt(config.getConnLongSmsSleep())) //还没到时间，重新开
                        {
                            continue;
                        }

                        // The first segment is removed before joining so the next pass cannot join
                        // it again.
                        queue.delLongMsg(dev.getLongSmsId());
                        b = dev.getLongHead();
                        phoneNo = dev.getSrcID();
                        msgContent = dev.getMsgContent();

                        // b[2] == 3 selects the header layout with the total count in b[4]; any
                        // other layout reads it from b[5]. Lookup keys are built as
                        // LongSmsQueue.addMsg builds them: the sender, the header bytes up to the
                        // total, and the segment index.
                        if (3 == b[2]) //8 位短信标识
                        {
                            int totalNum = b[4]; //总共的相关短信数目

                            // Numbering starts at 2 because segment 1 is dev itself. A total of 1
                            // or less, including a byte above 127 read as negative, joins nothing.
                            for (int i = 2; i <= totalNum; i++) {
                                String key = phoneNo + b[0] + b[1] + b[2] + b[3] + b[4] + i;
                                DELIVER temp = queue.delLongMsg(key);
                                // A stale part deleted above in this same pass is still in the snapshot.
                                if (temp == null) {
                                    temp = (DELIVER) tempMap.get(key);
                                }

                                if (temp != null) {
                                    msgContent = msgContent + temp.getMsgContent();
                                } else {
                                    // A segment not found in the queue is replaced by a
                                    // placeholder, so the joined text still has one part per
                                    // index.
                                    msgContent = msgContent + "（短信丢失）";
                                }
                            }
                        } else {
                            int totalNum = b[5]; //总共的相关短信数目

                            for (int i = 2; i <= totalNum; i++) {
                                String key = phoneNo + b[0] + b[1] + b[2] + b[3] + b[4] + b[5] + i;
                                DELIVER temp = queue.delLongMsg(key);
                                // A stale part deleted above in this same pass is still in the snapshot.
                                if (temp == null) {
                                    temp = (DELIVER) tempMap.get(key);
                                }

                                if (temp != null) {
                                    msgContent = msgContent + temp.getMsgContent();
                                } else {
                                    msgContent = msgContent + "（短信丢失）";
                                }
                            }
                        }

                        dev.setMsgContent(msgContent);
                        smsPool.addDELIVER(dev);
                    }
                }

                tempMap = null;
                Thread.sleep(1000 * Integer.parseInt(config.getConnLongSmsSleep()));
            } catch (Exception e) {
                logger.error(this, e);

                try {
                    Thread.sleep(10000);
                } catch (Exception e1) {
                    logger.error(this, e);
                }
            }
        }
    }
}
