/*
 * Holds the fields of a reply to an SMS submission: message head, session id, one-byte result
 * code, reserve text, and source id, destination id and content. Each field is read and written
 * only through plain accessors with no checks, so it stays null, or zero for the result, until
 * set.
 */
package smsmessage.sms;

import smsmessage.MsgHead;

/**
 * 发送短信返回码
 */
public class SUBMIT_RESP {
    /**
     * 消息头
     */
    protected MsgHead head;
    /**
     * 会话ID
     */
    protected String sendId;
    /**
     * 提交结果
     */
    protected byte submitResult;
    /**
     * 保留
     */
    protected String submitReserve;

    /**
     * These three fields have no docs and are used only by their own getters and setters below.
     */
    protected String srcID;
    protected String destID;
    protected String msgContent;

    /**
     * 获取提交结果
     *
     * @return byte submitResult 提交结果
     */
    public byte getSubmitResult() {
        // Java bytes are signed, so a code above 127 reads back negative; 200 comes back as -56.
        return submitResult;
    }

    /**
     * 设置提交结果
     *
     * @param submitResult byte 提交结果
     */
    public void setSubmitResult(byte submitResult) {
        this.submitResult = submitResult;
    }

    /**
     * 获取保留字段
     *
     * @return 返回内容
     */
    public String getSubmitReserve() {
        return submitReserve;
    }

    /**
     * 设置保留字段
     *
     * @param submitReserve 返回内容
     */
    public void setSubmitReserve(String submitReserve) {
        this.submitReserve = submitReserve;
    }

    /**
     * @return 返回消息头
     */
    public MsgHead getHead() {
        return head;
    }

    /**
     * @param head 消息头
     */
    public void setHead(MsgHead head) {
        // The reference is stored as given, so later changes to that MsgHead show through getHead.
        this.head = head;
    }


    public String getSrcID() {
        return srcID;
    }

    public void setSrcID(String srcID) {
        this.srcID = srcID;
    }

    public String getDestID() {
        return destID;
    }

    public void setDestID(String destID) {
        this.destID = destID;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * 获取会话id
     *
     * @return 返回内容
     */
    public String getSendId() {
        return sendId;
    }

    /**
     * 设置会话id
     *
     * @param sendId 会话id
     */

    public void setSendId(String sendId) {
        // Null is accepted and later returned as is.
        this.sendId = sendId;
    }
}
