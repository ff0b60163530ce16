/*
 * Holds sent SUBMIT messages by sequence number until they are answered, or until CheckMsgThread
 * resends or drops them.
 */
package melmezo.sms;

import java.util.Hashtable;

import smsmessage.sms.SUBMIT;

/**
 * <p> Description: 按序列号保存已发送短信的队列 </p>
 */
public class Queue {

    private static Queue instance = new Queue();

    private Hashtable hashMap = new Hashtable();

    public static Queue getInstance() {
        return instance;
    }

    /**
     * Returns the live table; callers that iterate it lock the Queue, the same monitor the
     * synchronized methods use, so no entry is added or removed through them meanwhile.
     */
    public Hashtable getHashMap() {
        return hashMap;
    }

    public synchronized SUBMIT getSubmitSave(Object sequence) {
        SUBMIT mt = (SUBMIT) hashMap.get(sequence);

        return mt;
    }

    /**
     * Returns 0 when an entry was removed, 1 when none existed.
     */
    public synchronized int haveAndmoveMsgid(Object sequence) {
        if (hashMap.get(sequence) != null) {
            hashMap.remove(sequence);

            return 0; //删除
        }

        return 1;
    }

    public synchronized SUBMIT getAndMoveSubmitSave(Object sequence) {
        SUBMIT mt = (SUBMIT) hashMap.get(sequence);

        if (mt != null) {
            hashMap.remove(sequence);

            return mt;
        }

        return null;
    }

    public int getSubmitSavePoolSize() {
        return hashMap.size();
    }

    /**
     * Keeps the first message for a sequence: returns 0 when mt is stored, 1 when the key is
     * already taken and mt is not stored.
     */
    public synchronized int addSubmitSave(Object sequence, SUBMIT mt) {
        if (hashMap.get(sequence) == null) {
            hashMap.put(sequence, mt);

            return 0;
        }

        return 1;
    }
}
