package melmezo.sms;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import smsmessage.sms.DELIVER;

/**
 * <p> Description: 长短信队列 </p>
 */
public class LongSmsQueue {

    private static LongSmsQueue instance = new LongSmsQueue();
    private HashMap map = new HashMap();

    protected static LongSmsQueue getInstance() {
        return instance;
    }

    /**
     * Returns the live map. Iterate it only while holding this queue's lock, as CheckLongSmsThread
     * does.
     */
    protected synchronized HashMap getQueue() {
        return map;
    }

    /**
     * Stamps the arrival time in the format CheckLongSmsThread parses, and the key as the
     * message's long SMS id. A later message with the same key replaces the earlier one.
     */
    protected synchronized void addMsg(DELIVER dev) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        String receiveTime = df.format(new Date());
        dev.setAriveTime(receiveTime);

        byte[] b = dev.getLongHead();
        String phoneNo = dev.getSrcID();
        String key = phoneNo;

        //短信标识
        if (5 == b[0]) {
            key = key + b[0] + b[1] + b[2] + b[3] + b[4] + b[5];
        } else {
            key = key + b[0] + b[1] + b[2] + b[3] + b[4] + b[5] + b[6];
        }

        dev.setLongSmsId(key);
        map.put(key, dev);
    }

    protected synchronized DELIVER getLongMsg(Object sequence) {
        DELIVER longSms = (DELIVER) map.get(sequence);

        return longSms;
    }

    /**
     * Returns null, and removes nothing, when the key is absent.
     */
    protected synchronized DELIVER delLongMsg(Object sequence) {
        DELIVER longSms = (DELIVER) map.get(sequence);

        if (longSms != null) {
            map.remove(sequence);
        }

        return longSms;
    }

    protected synchronized int getPoolSize() {
        return map.size();
    }

    protected synchronized void addMsg(String key, DELIVER msg) {
        map.put(key, msg);
    }
}
