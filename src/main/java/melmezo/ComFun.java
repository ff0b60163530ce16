/*
 * Builds SUBMIT packets from a caller's SUBMIT and queues them in the shared SmsPool, for one
 * destination (sendSMS), a comma-separated list (sendSMSList) or per-destination templated text
 * (sendFormatSMS). Each sender checks the connection flag and pool capacity and pads mid-length
 * content. Content up to NormalSmsLen characters goes as one packet, and longer content as
 * 67-character parts with a six-byte concatenation header. Results are strings: a send id on
 * success, or a code such as "1" pool full, "2" not connected, "4" too long, "5" too many
 * destinations or "6" bad destination format. The static counters behind sequence numbers, send
 * ids and the long-message reference are shared by every call; the rest are byte-conversion
 * helpers, command-id names and pool accessors.
 */
package melmezo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

import melmezo.sms.JudgeFluxSms;
import melmezo.sms.PowerFlag;
import melmezo.sms.SmsPool;

import smsmessage.VBOSS;
import smsmessage.sms.DELIVER;
import smsmessage.sms.FormatBean;
import smsmessage.sms.SUBMIT;
import smsmessage.sms.SUBMIT_RESP;

public class ComFun {
    private static Logger logger = Logger.getLogger(ComFun.class);
    private static SmsPool smsPool = SmsPool.getInstance();
    private static PowerFlag powerFlag = PowerFlag.getInstance();
    private static Config config = Config.getInstance();
    private static String MAX_SIZE = config.getMAX_SIZE();
    /**
     * Reference byte shared by all parts of one long message; it is advanced once per message
     * before the parts are built, so it runs 1 to 98 and then wraps to 0 instead of reaching 99.
     */
    private static int longSmsRef;
    private static int sequence = 1;
    private static int massID = 1;
    private static int sendIndex = 1;
    private static int listIndex = 0;
    /**
     * Suffix counter for getSendIdForList; it starts at 0 and runs up to 9999.
     */
    private static int num = 0;
    private static JudgeFluxSms judgeFluxSms = JudgeFluxSms.getInstance();
    /**
     * Upper bound on queued SUBMITs; every sender compares the pool size with it before queuing,
     * and it is read from configuration once at class load.
     */
    private static int containCount = Integer.parseInt(config.
            getDefault_poolNum());

    /**
     * @param hexstr String
     * @return byte[]
     */
    public static byte[] HexString2Bytes(String hexstr) {
        // j walks the string two characters per output byte, the first becoming the high nibble:
        // "1aF0" gives 0x1A, 0xF0, and an odd-length string drops its last character because b
        // holds length/2 bytes.
        int j = 0;
        byte[] b = new byte[hexstr.length() / 2];
        for (int i = 0; i < b.length; i++) {
            char c0 = hexstr.charAt(j++);
            char c1 = hexstr.charAt(j++);
            b[i] = (byte) ( (parse(c0) << 4) | parse(c1));
        }
        return b;
    }

    /**
     * @param c char
     * @return int
     */
    private static int parse(char c) {
        // Checks run from 'a' downwards: 'f' gives 15, 'B' gives 11, '7' gives 7; a non-hex
        // character raises no error, since & 0x0f keeps only the low four bits of whatever the
        // subtraction yields.
        if (c >= 'a') {
            return (c - 'a' + 10) & 0x0f;
        }
        if (c >= 'A') {
            return (c - 'A' + 10) & 0x0f;
        }
        else {
            return (c - '0') & 0x0f;
        }
    }

    /**
     * @param szDest byte[]
     * @param Src String
     * @return byte[]
     */
    public static byte[] StringtoBytes(byte[] szDest, String Src) {
        // Copies at most szDest.length bytes of Src, encoded in the platform default charset, into
        // szDest and returns that same array; bytes past the copied count keep their old values,
        // and a null Src copies nothing.
        int j, nTemp1, nTemp2;
        nTemp1 = szDest.length;
        if (Src == null) {
            nTemp2 = 0;
        }
        else {
            nTemp2 = Src.getBytes().length;
        }
        j = nTemp1 < nTemp2 ? nTemp1 : nTemp2;
        for (int i = 0; i < j; i++) {
            szDest[i] = Src.getBytes()[i];
        }
        return szDest;
    }

    /**
     * StringtoGBBytes
     * @param szDest byte[]
     * @param Src String
     * @return byte[]
     * @throws Exception
     */
    public static byte[] String2GBBytes(byte[] szDest, String Src) throws
            Exception {
        // Same copy as StringtoBytes but encoded as GBK, where a Chinese character takes two
        // bytes, so truncation at szDest.length can split one character; an unknown charset
        // surfaces as the declared exception.
        int j, nTemp1, nTemp2;
        nTemp1 = szDest.length;
        if (Src == null) {
            nTemp2 = 0;
        }
        else {
            nTemp2 = Src.getBytes("gbk").length;
        }
        j = nTemp1 < nTemp2 ? nTemp1 : nTemp2;
        for (int i = 0; i < j; i++) {
            szDest[i] = Src.getBytes("gbk")[i];
        }
        return szDest;
    }

    /**
     * String2UTF8Bytes
     * @param szDest byte[]
     * @param Src String
     * @return byte[]
     * @throws Exception
     */
    public static byte[] String2UTF8Bytes(byte[] szDest, String Src) throws
            Exception {
        // "UnicodeBigUnmarked" is UTF-16 big-endian with no byte-order mark, two bytes per BMP
        // character, so a 3-character string needs 6 bytes of szDest to fit whole.
        int j, nTemp1, nTemp2;
        nTemp1 = szDest.length;
        if (Src == null) {
            nTemp2 = 0;
        }
        else {
            nTemp2 = Src.getBytes("UnicodeBigUnmarked").length;
        }
        j = nTemp1 < nTemp2 ? nTemp1 : nTemp2;
        for (int i = 0; i < j; i++) {
            szDest[i] = Src.getBytes("UnicodeBigUnmarked")[i];
        }
        return szDest;
    }

    /**
     * @param mt SUBMIT
     * @return String
     */
    public static String sendSMS(SUBMIT mt) {
        SimpleDateFormat df;
        // A connection flag of 1 means the link is not ready; nothing is queued and the caller
        // gets "2".
        if (powerFlag.getConnFlag() == 1) {
            logger.error("connection was not prepared!");
            return "2";
        }
        // A rejection by the flow check returns "3" before any counter is advanced or mt is
        // changed.
        if (!judgeFluxSms.judge()) {
            return "3";
        }
        df = new SimpleDateFormat("yyyyMMddhhmmss");
        // An empty or "0" service id is replaced by the configured default; a null one is left as
        // it is.
        if ("".equals(mt.getServiceID()) || "0".equals(mt.getServiceID())) {
            mt.setServiceID(config.getINTERSERVICEID());
        }
        String msgContent = mt.getMsgContent();
        // Tested on the unpadded text; padding adds only spaces, so the result also holds for the
        // padded text.
        boolean asciiFlag = isPureAscii(msgContent);
        // msgCharLength counts characters and decides between short and long sending. msgLength
        // counts GBK bytes and is used only as the short-message length.
        int msgCharLength = mt.getMsgContent().length();
        int msgLength = 0;
        try {
            msgLength = mt.getMsgContent().getBytes("gbk").length;
        }
        catch (java.io.UnsupportedEncodingException e1) {
            logger.error(e1);
        }

        // The sequence number and, when missing, a fresh send id are written onto mt; the parts of
        // a long message copy this send id but each draws its own sequence number.
        mt.head.setSeqno(getSequence());
        if (mt.getSendId() == null || mt.getSendId().equals("")) {
            String sendId = getSendIndex();
            mt.setSendId(sendId);
            mt.inData.UMsgID = sendId;
        }

        // Parsed on every call, so a non-numeric configuration value throws NumberFormatException
        // here.
        int normalSmsLen = Integer.parseInt(config.getNormalSmsLen());
        String spaces =
                "                                                                                                          ";
        // pad content to 68 characters so it is sent as a two-part long message
        if ( (msgCharLength > normalSmsLen) && (msgCharLength < 67)) {
            // spaces must hold at least 67 of them, the padding needed for one-character content.
            // The padded 68 characters still need LongSms_Len above 68, or the send returns "4".
            mt.setMsgContent(mt.getMsgContent() + spaces.substring(0, 67 - msgCharLength + 1));
            msgContent = mt.getMsgContent() + spaces.substring(0, 67 - msgCharLength + 1);
            msgCharLength = mt.getMsgContent().length();
            try {
                msgLength = mt.getMsgContent().getBytes("gbk").length;
            }
            catch (java.io.UnsupportedEncodingException e1) {
                logger.error(e1);
            }
        }
        // Short path: a single packet whose MsgLength is the GBK byte count, with format 0 for
        // pure ASCII and 15 otherwise; the fee terminal is the destination itself.
        if (msgCharLength <= normalSmsLen) {
            mt.head.commandid = VBOSS.APP_SUBMIT;
            mt.setMessageType(0);
            mt.setMsgLength( (byte) msgLength);
            mt.setPkTotal( (byte) 1);
            mt.setPkNumber( (byte) 1);
            mt.setFeeTerminalID(mt.getDestID());
            if (asciiFlag) {
                mt.setMsgFmt( (byte) 0);
            }
            else {
                mt.setMsgFmt( (byte) 15);
            }
            // The pool must be strictly below containCount: with a limit of 100 and 99 queued the
            // packet is added, with 100 queued the caller gets "1".
            if (smsPool.getSubmitSize() < containCount) {
                smsPool.addSUBMIT(mt);
                return mt.getSendId();
            }
            else {
                logger.error("the SubmitPool was full.");
                return "1";
            }
        }
        else {
            // Content of LongSms_Len characters or more is refused with "4" and nothing is queued.
            int configLen = Integer.parseInt(config.getLongSms_Len());
            if (msgCharLength < configLen) {
                // Part count is msgCharLength / 67 rounded up: 150 characters give 2 remainder 16,
                // so three parts of 67, 67 and 16; the padded 68 characters give parts of 67 and
                // 1.
                int total = msgCharLength / 67;
                if ( (msgCharLength % 67) != 0) {
                    total++;
                }
                String[] msgStr = new String[total];
                for (int i = 0; i < total; i++) {
                    int contentLength = (i == (total - 1)) ?
                                        msgCharLength - i * 67 : 67;
                    msgStr[i] = msgContent.substring(i * 67,
                            i * 67 + contentLength);
                }
                // Advanced once per message, so all parts below carry the same reference and can
                // be reassembled together.
                longSmsRef++;
                if (longSmsRef == 99) {
                    longSmsRef = 0;
                }
                for (int i = 0; i < total; i++) {
                    SUBMIT smt = new SUBMIT();
                    smt.setFlag("1");
                    smt.setSrcID(mt.getSrcID());
                    smt.setDestID(mt.getDestID());
                    smt.setFeeType(mt.getFeeType());
                    smt.setFeeCode(mt.getFeeCode());
                    smt.setLinkID(mt.getLinkID());
                    if (asciiFlag) {
                        mt.setMsgFmt( (byte) 0);
                    }
                    else {
                        // Non-ASCII parts use format 8, two bytes per character, unlike the 15 of
                        // the short path.
                        smt.setMsgFmt( (byte) 8);
                    }
                    smt.setServiceID(mt.getServiceID());
                    smt.head.commandid = VBOSS.APP_SUBMIT;
                    smt.setMessageType(0);
                    smt.setPkTotal( (byte) total);
                    smt.setPkNumber( (byte) (i + 1));
                    // concatenated message header: reference, total parts, part number
                    byte[] msgHead = new byte[6];
                    // The first three bytes follow the concatenated-SMS user data header with an
                    // 8-bit reference: header length 5, element id 0, element length 3.
                    msgHead[0] = (byte) 0x05;
                    msgHead[1] = (byte) 0x00;
                    msgHead[2] = (byte) 0x03;
                    msgHead[3] = (byte) longSmsRef;
                    msgHead[4] = (byte) total;
                    msgHead[5] = (byte) (i + 1);
                    smt.setLongmsgHead(msgHead);
                    smt.setMsgContent(msgStr[i]);
                    // Two bytes per character plus the six header bytes: a full 67-character part
                    // gives 140, a one-character tail gives 8.
                    smt.setMsgLength( (byte) (msgStr[i].length() * 2 + 6));
                    smt.setDestType(mt.getDestType());
                    smt.setFeeTerminalType(mt.getFeeTerminalType());
                    smt.setFeeUserType(mt.getFeeUserType());
                    smt.setFeeTerminalID(mt.getDestID());
                    // Room for every part is checked before the first is queued, so a pool that
                    // cannot hold them all queues none of them.
                    if (i == 0 && checkPoolRemain(total)) {
                        return "1";
                    }
                    else {
                        // Each queued part gets a fresh sequence number but the same send id as
                        // mt.
                        smt.head.setSeqno(getSequence());
                        smt.setSendId(mt.getSendId());
                        smt.inData.UMsgID = mt.getSendId();
                        smsPool.addSUBMIT(smt);
                    }
                }
                // The caller receives one send id that covers every part.
                return mt.getSendId();
            }
            else {
                return "4";
            }
        }
    }

    /**
     * @param mt SUBMIT
     * @return List
     */
    public static List sendSMSList(SUBMIT mt) {
        // Element 0 of the returned list is a status code; only status "0" is followed by send
        // ids, one per destination in destination order.
        List sendIDList = new ArrayList();
        String massTel = mt.getDestID();
        // A single number with no comma is refused with "6".
        if (massTel.indexOf(",") < 0) {
            sendIDList.add("6");
            return sendIDList;
        }
        // String.split drops trailing empty entries, so "a,b," counts as two destinations, while
        // an empty entry in the middle such as "a,,b" is kept and gets its own packet.
        String[] telArr = massTel.split(",");
        int destSize = telArr.length;
        // Exceeding MassSendMax returns "5" before the connection is even checked.
        if (destSize > Integer.parseInt(config.getMassSendMax())) {
            sendIDList.add("5");
            return sendIDList;
        }
        if (powerFlag.getConnFlag() == 1) {
            logger.error("connection was not prepared!");
            sendIDList.add("2");
            return sendIDList;
        }
        if ("".equals(mt.getServiceID()) || "0".equals(mt.getServiceID())) {
            mt.setServiceID(config.getINTERSERVICEID());
        }
        String msgContent = mt.getMsgContent();
        boolean asciiFlag = isPureAscii(msgContent);
        int msgCharLength = mt.getMsgContent().length();
        int msgLength = 0;
        try {
            msgLength = mt.getMsgContent().getBytes("gbk").length;
        }
        catch (java.io.UnsupportedEncodingException e1) {
            logger.error(e1);
        }
        int normalSmsLen = Integer.parseInt(config.getNormalSmsLen());
        String spaces =
                "                                                                                                          ";
        if ( (msgCharLength > normalSmsLen) && (msgCharLength < 67)) {
            mt.setMsgContent(mt.getMsgContent() + spaces.substring(0, 67 - msgCharLength + 1));
            msgContent = mt.getMsgContent() + spaces.substring(0, 67 - msgCharLength + 1);
            msgCharLength = mt.getMsgContent().length();
            try {
                msgLength = mt.getMsgContent().getBytes("gbk").length;
            }
            catch (java.io.UnsupportedEncodingException e1) {
                logger.error(e1);
            }
        }
        // Short path: mt is the template whose length, part count and format are set once and
        // copied into a new SUBMIT per destination; mt itself is never queued.
        if (msgCharLength <= normalSmsLen) {
            mt.setMessageType(0);
            mt.setMsgLength( (byte) msgLength);
            mt.setPkTotal( (byte) 1);
            mt.setPkNumber( (byte) 1);
            if (asciiFlag) {
                mt.setMsgFmt( (byte) 0);
            }
            else {
                mt.setMsgFmt( (byte) 15);
            }
            // Capacity is checked for every destination at once, so either all copies are queued
            // or none are and the result is just ["1"].
            boolean fullValue = checkPoolRemain(destSize);
            if (fullValue) {
                sendIDList.add("1");
            }
            else {
                sendIDList.add("0");
                for (int i = 0; i < destSize; i++) {
                    SUBMIT listSubmit = new SUBMIT();
                    listSubmit.head.commandid = VBOSS.APP_SUBMIT;
                    listSubmit.setMessageType(0);
                    listSubmit.setMsgLength(mt.getMsgLength());
                    listSubmit.setPkTotal(mt.getPkTotal());
                    listSubmit.setPkNumber(mt.getPkNumber());
                    listSubmit.setDestType(mt.getDestType());
                    listSubmit.setDestID(telArr[i]);
                    listSubmit.setSrcID(mt.getSrcID());
                    listSubmit.setServiceID(mt.getServiceID());
                    listSubmit.setMsgContent(mt.getMsgContent());
                    // FeeTerminalType carries the batch size and DestType the 1-based position,
                    // overwriting the DestType copied from mt a few lines above.
                    listSubmit.setFeeTerminalType( (byte) destSize);
                    listSubmit.setDestType( (byte) (i + 1));
                    listSubmit.setFeeUserType(mt.getFeeUserType());
                    listSubmit.setFeeTerminalID(telArr[i]);
                    listSubmit.setFeeUserType(mt.getFeeUserType());
                    // Each copy draws its own mass id from getMassID.
                    listSubmit.setAppName(getMassID());
                    listSubmit.setMsgFmt(mt.getMsgFmt());
                    listSubmit.inData.MsgId = 1;
                    // getSendIdForList advances num on each call, so every destination gets a
                    // distinct suffix.
                    String sendId = getSendIdForList();
                    listSubmit.setSendId(sendId);
                    listSubmit.inData.UMsgID = sendId;
                    listSubmit.head.setSeqno(getSequence());
                    sendIDList.add(sendId);
                    smsPool.addSUBMIT(listSubmit);
                }
            }
        }
        else {
            // Long path: the same 67-character split as sendSMS, built once and reused for every
            // destination.
            int configLen = Integer.parseInt(config.getLongSms_Len());
            int total = 0;
            if (msgCharLength < configLen) {
                total = msgCharLength / 67;
                if ( (msgCharLength % 67) != 0) {
                    total++;
                }
                String[] msgStr = new String[total];
                for (int i = 0; i < total; i++) {
                    int contentLength = (i == (total - 1)) ?
                                        msgCharLength - i * 67 : 67;
                    msgStr[i] = msgContent.substring(i * 67,
                            i * 67 + contentLength);
                }
                // Room is needed for destSize × total packets: three destinations of a
                // 150-character text need 9 free slots.
                boolean fullValue = checkPoolRemain(destSize * total);
                if (fullValue) {
                    sendIDList.add("1");
                }
                else {
                    sendIDList.add("0");
                    for (int j = 0; j < destSize; j++) {
                        // Each destination gets one send id and its own longSmsRef, shared by all
                        // of its parts, so successive destinations carry successive references.
                        String sendId = getSendIdForList();
                        sendIDList.add(sendId);
                        longSmsRef++;
                        if (longSmsRef == 99) {
                            longSmsRef = 0;
                        }
                        for (int i = 0; i < total; i++) {
                            SUBMIT smt = new SUBMIT();
                            smt.setFlag("1");
                            smt.setSrcID(mt.getSrcID());
                            smt.setDestID(telArr[j]);
                            smt.setFeeType(mt.getFeeType());
                            smt.setFeeCode(mt.getFeeCode());
                            smt.setLinkID(mt.getLinkID());
                            if (asciiFlag) {
                                mt.setMsgFmt( (byte) 0);
                            }
                            else {
                                smt.setMsgFmt( (byte) 8);
                            }
                            smt.setServiceID(mt.getServiceID());
                            smt.head.commandid = VBOSS.APP_SUBMIT;
                            smt.setMessageType(0);
                            smt.setPkTotal( (byte) total);
                            smt.setPkNumber( (byte) (i + 1));
                            // Batch size and 1-based destination position, as in the short path.
                            smt.setFeeTerminalType( (byte) destSize);
                            smt.setDestType( (byte) (j + 1));
                            smt.inData.MsgId = 1;
                            byte[] msgHead = new byte[6];
                            msgHead[0] = (byte) 0x05;
                            msgHead[1] = (byte) 0x00;
                            msgHead[2] = (byte) 0x03;
                            msgHead[3] = (byte) longSmsRef;
                            msgHead[4] = (byte) total;
                            msgHead[5] = (byte) (i + 1);
                            smt.setLongmsgHead(msgHead);
                            smt.setMsgContent(msgStr[i]);
                            smt.setMsgLength( (byte) (msgStr[i].length() * 2 + 6));
                            smt.setFeeUserType(mt.getFeeUserType());
                            smt.setFeeTerminalID(telArr[j]);
                            smt.head.setSeqno(getSequence());
                            smt.setSendId(sendId);
                            smt.inData.UMsgID = sendId;
                            smsPool.addSUBMIT(smt);
                        }
                    }
                }
            }
            else {
                // Only the "4" code is returned; nothing has been queued and no send id drawn.
                sendIDList.add("4");
                return sendIDList;
            }
        }
        return sendIDList;
    }

    /**
     * list[0]:SendId;list[1]:content
     * @param mt SUBMIT
     * @return List
     */
    public static List sendFormatSMS(SUBMIT mt) {
        // Returns a two-element list: element 0 is the status list ("0" then one send id per
        // destination, or a single code), and element 1 holds the expanded texts gathered so far.
        List infoList = new ArrayList();
        List sendIDList = new ArrayList();
        List contentList = new ArrayList();
        List mtList = new ArrayList();
        List formatList = new ArrayList();
        // convertFormatSMS fills formatList with one FormatBean per destination; any failure code
        // it returns reaches the caller as "6".
        String flag = convertFormatSMS(mt.getDestID(), mt.getMsgContent(),
                                       formatList);
        if (!flag.equals("00")) {
            sendIDList.add("6");
            infoList.add(sendIDList);
            infoList.add(contentList);
            return infoList;
        }
        int destSize = formatList.size();
        if (destSize > Integer.parseInt(config.getMassSendMax())) {
            sendIDList.add("5");
            infoList.add(sendIDList);
            infoList.add(contentList);
            return infoList;
        }
        if (powerFlag.getConnFlag() == 1) {
            logger.error("connection was not prepared!");
            sendIDList.add("2");
            infoList.add(sendIDList);
            infoList.add(contentList);
            return infoList;
        }
        if ("".equals(mt.getServiceID()) || "0".equals(mt.getServiceID())) {
            mt.setServiceID(config.getINTERSERVICEID());
        }
        // Packets are collected in mtList and queued only after every destination is built, so a
        // failure partway leaves the pool untouched.
        sendIDList.add("0");
        for (int z = 0; z < destSize; z++) {
            FormatBean bean = (FormatBean) formatList.get(z);
            String msgContent = bean.getContent();
            contentList.add(msgContent);
            boolean asciiFlag = isPureAscii(msgContent);
            int msgCharLength = msgContent.length();
            int msgLength = 0;
            try {
                msgLength = msgContent.getBytes("gbk").length;
            }
            catch (java.io.UnsupportedEncodingException e1) {
                logger.error(e1);
            }
            int normalSmsLen = Integer.parseInt(config.getNormalSmsLen());
            String spaces =
                    "                                                                                                          ";
            // mt serves as scratch for each destination: its content, length and format are
            // overwritten per bean, so after the call it holds the last destination's text.
            if ( (msgCharLength > normalSmsLen) && (msgCharLength < 67)) {
                mt.setMsgContent(msgContent + spaces.substring(0, 67 - msgCharLength + 1));
                msgContent = mt.getMsgContent() + spaces.substring(0, 67 - msgCharLength + 1);
                msgCharLength = mt.getMsgContent().length();
                try {
                    msgLength = mt.getMsgContent().getBytes("gbk").length;
                }
                catch (java.io.UnsupportedEncodingException e1) {
                    logger.error(e1);
                }
            }
            else {
                // Content that needs no padding is still copied into mt, because the short path
                // below reads it back from mt.
                mt.setMsgContent(msgContent);
            }
            if (msgCharLength <= normalSmsLen) {
                mt.setMessageType(0);
                mt.setMsgLength( (byte) msgLength);
                mt.setPkTotal( (byte) 1);
                mt.setPkNumber( (byte) 1);
                if (asciiFlag) {
                    mt.setMsgFmt( (byte) 0);
                }
                else {
                    mt.setMsgFmt( (byte) 15);
                }
                SUBMIT listSubmit = new SUBMIT();
                listSubmit.head.commandid = VBOSS.APP_SUBMIT;
                listSubmit.setMessageType(0);
                listSubmit.setMsgLength(mt.getMsgLength());
                listSubmit.setPkTotal(mt.getPkTotal());
                listSubmit.setPkNumber(mt.getPkNumber());
                listSubmit.setDestType(mt.getDestType());
                listSubmit.setDestID(bean.getTel());
                listSubmit.setSrcID(mt.getSrcID());
                listSubmit.setServiceID(mt.getServiceID());
                listSubmit.setMsgContent(mt.getMsgContent());
                listSubmit.setFeeTerminalType( (byte) destSize);
                listSubmit.setDestType( (byte) (z + 1));
                listSubmit.setFeeUserType(mt.getFeeUserType());
                listSubmit.setFeeTerminalID(bean.getTel());
                listSubmit.setFeeUserType(mt.getFeeUserType());
                listSubmit.setMsgFmt(mt.getMsgFmt());
                // One send id per destination, drawn in destination order.
                String sendId = getSendIdForList();
                listSubmit.inData.UMsgID = sendId;
                listSubmit.inData.MsgId = 1;
                listSubmit.head.setSeqno(getSequence());
                listSubmit.setSendId(sendId);
                sendIDList.add(sendId);
                mtList.add(listSubmit);
            }
            else {
                int configLen = Integer.parseInt(config.getLongSms_Len());
                int total = 0;
                if (msgCharLength < configLen) {
                    total = msgCharLength / 67;
                    if ( (msgCharLength % 67) != 0) {
                        total++;
                    }
                    String[] msgStr = new String[total];
                    for (int i = 0; i < total; i++) {
                        int contentLength = (i == (total - 1)) ?
                                            msgCharLength - i * 67 : 67;
                        msgStr[i] = msgContent.substring(i * 67,
                                i * 67 + contentLength);
                    }
                    // One send id and one reference per destination, shared by all of its parts.
                    String sendId = getSendIdForList();
                    sendIDList.add(sendId);
                    longSmsRef++;
                    if (longSmsRef == 99) {
                        longSmsRef = 0;
                    }
                    for (int i = 0; i < total; i++) {
                        SUBMIT smt = new SUBMIT();
                        smt.setFlag("1");
                        smt.setSrcID(mt.getSrcID());
                        smt.setDestID(bean.getTel());
                        smt.setFeeType(mt.getFeeType());
                        smt.setFeeCode(mt.getFeeCode());
                        smt.setLinkID(mt.getLinkID());
                        if (asciiFlag) {
                            mt.setMsgFmt( (byte) 0);
                        }
                        else {
                            smt.setMsgFmt( (byte) 8);
                        }
                        smt.setServiceID(mt.getServiceID());
                        smt.head.commandid = VBOSS.APP_SUBMIT;
                        smt.setMessageType(0);
                        smt.setPkTotal( (byte) total);
                        smt.setPkNumber( (byte) (i + 1));
                        smt.setFeeTerminalType( (byte) destSize);
                        smt.setDestType( (byte) (z + 1));
                        smt.inData.MsgId = 1;
                        smt.head.setSeqno(getSequence());
                        byte[] msgHead = new byte[6];
                        msgHead[0] = (byte) 0x05;
                        msgHead[1] = (byte) 0x00;
                        msgHead[2] = (byte) 0x03;
                        msgHead[3] = (byte) longSmsRef;
                        msgHead[4] = (byte) total;
                        msgHead[5] = (byte) (i + 1);
                        smt.setLongmsgHead(msgHead);
                        smt.setMsgContent(msgStr[i]);
                        smt.setMsgLength( (byte) (msgStr[i].length() * 2 + 6));
                        smt.setFeeUserType(mt.getFeeUserType());
                        smt.setFeeTerminalID(bean.getTel());
                        smt.head.setSeqno(getSequence());
                        smt.setSendId(sendId);
                        smt.inData.UMsgID = sendId;
                        mtList.add(smt);
                    }
                }
                else {
                    // A destination whose text reaches LongSms_Len aborts the whole call with
                    // ["4"]; send ids already drawn are discarded and nothing has been queued.
                    List idList = new ArrayList();
                    idList.add("4");
                    infoList.add(idList);
                    infoList.add(contentList);
                    return infoList;
                }
            }
        }
        int mtSize = mtList.size();
        // One capacity check covers every packet of every destination; on "1" nothing is queued,
        // though the expanded texts are still returned.
        boolean fullValue = checkPoolRemain(mtSize);
        if (fullValue) {
            List idList = new ArrayList();
            idList.add("1");
            infoList.add(idList);
            infoList.add(contentList);
            return infoList;
        }
        else {
            // Packets enter the pool in build order, each destination's parts together.
            for (int k = 0; k < mtSize; k++) {
                SUBMIT fmt = (SUBMIT) mtList.get(k);
                smsPool.addSUBMIT(fmt);
            }
        }
        infoList.add(sendIDList);
        infoList.add(contentList);
        return infoList;
    }

    /**
     * masstelString construct： leftParam+#+$("$" could be
     * more than one！!)+...+$,....like:leftParam1#param2,leftParam2#param2...
     * @param dest String
     * @param content String
     * @param formatList List
     * @return String
     */
    private static String convertFormatSMS(String dest, String content,
                                           List formatList) {
        try {
            // Each destination is "tel#value1#value2..." and destinations are separated by commas.
            // Each '$' in content is replaced in order by the next value, taken as it is. Codes:
            // "01" no comma, "02" a destination without '#', "03" value count differs from the
            // number of '$', "04" the formatting failed.
            if (dest.indexOf(",") < 0) {
                logger.error("格式化短信应该以‘,’分隔。");
                return "01";
            }
            String[] destArr = dest.split(",");
            int destSize = destArr.length;
            int paramNum = 0;
            int contentLen = content.length();
            // Counts '$' in the template; each destination must then supply exactly that many
            // values after its number.
            for (int i = 0; i < contentLen; i++) {
                String singleChar = String.valueOf(content.charAt(i));
                if (singleChar.equals("$")) {
                    paramNum++;
                }
            }
            for (int i = 0; i < destSize; i++) {
                String singleDest = destArr[i];
                if (singleDest.indexOf("#") < 0) {
                    logger.error("参数值应该以‘#’进行分隔。");
                    return "02";
                }
                // With template "Hi $, code $" and destination "a#Tom#12", paramNum is 2, paramArr
                // has three entries, and the bean gets tel "a" and text "Hi Tom, code 12"; since
                // split drops trailing empty values, "a##" yields one entry and fails with "03".
                String[] paramArr = singleDest.split("#");
                if (paramArr.length != paramNum + 1) {
                    logger.error("参数个数与变量的个数不一致。");
                    return "03";
                }
                FormatBean bean = new FormatBean();
                bean.setTel(paramArr[0]);
                String singleContent = content;
                for (int j = 1; j < (paramNum + 1); j++) {
                    // quoteReplacement makes '$' and '\' inside a value literal text rather than
                    // group references.
                    singleContent = singleContent.replaceFirst("\\$",
                            Matcher.quoteReplacement(paramArr[j]));
                }
                bean.setContent(singleContent);
                formatList.add(bean);
            }
            return "00";
        }
        catch (Exception e) {
            // For example a null dest or content ends up here and yields "04".
            logger.error(new StringBuffer("格式化短信的时候异常：").append(e).toString());
        }
        return "04";
    }

    /**
     * ordinary sendId
     * @return String
     */
    private static synchronized String getSendIdForList() {
        // The id is twelve time digits followed by num left-padded to four digits: num 42 gives
        // the suffix "0042". num is advanced here and runs 0 to 9999, then 0 again.
        SimpleDateFormat df = new SimpleDateFormat("yyMMddhhmmss");
        // "hh" is the 12-hour clock, so ids made at 01:00 and 13:00 share their time digits;
        // getSendIndex uses the 24-hour "HH".
        String sendId = df.format(new Date());
        // The value before incrementing is used, so the first id ends in "0000".
        String tempNum = String.valueOf(num);
        num++;
        if (num > 9999) {
            num = 0;
        }
        while (tempNum.length() < 4) {
            tempNum = new StringBuffer("0").append(tempNum).toString();
        }
        sendId = sendId + tempNum;
        return sendId;
    }

    /**
     * whether the SubmitPool is more than containCount
     * @return boolean
     */
    private static boolean checkPoolRemain() {
        // True means the pool cannot take one more packet, the same test as checkPoolRemain(1).
        if (smsPool.getSubmitSize() + 1 > containCount) {
            return true;
        }
        return false;
    }

    /**
     * whether the SubmitPool is more than containCount
     * @PARAM size int
     * @return boolean
     */
    private static boolean checkPoolRemain(int size) {
        // True means the batch does not fit: with 95 queued, containCount 100 and size 6, 101 >
        // 100 gives true, while size 5 gives false.
        if (smsPool.getSubmitSize() + size > containCount) {
            return true;
        }
        return false;
    }

    /**
     * whether the smsContent is pure ASCII?
     * @param smsContent String
     * @return boolean
     */
    static boolean isPureAscii(String smsContent) {
        for (int i = 0; i < smsContent.length(); i++) {
            char ch = smsContent.charAt(i);
            // char is unsigned in Java, so only the first test can match; code 127 and above
            // counts as non-ASCII, and an empty string counts as pure ASCII.
            if (ch >= 127 || ch < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * getSubmitResp
     * @return SUBMIT_RESP
     */
    public static SUBMIT_RESP getSubmitResp() {
        // Takes the next SUBMIT_RESP out of the shared pool; the result for an empty pool is
        // whatever SmsPool returns.
        return smsPool.removeSUBMITRESP();
    }

    /**
     * getSMS
     * @return DELIVER
     */
    public static DELIVER getSMS() {
        // Takes the next DELIVER out of the shared pool, in the same way as getSubmitResp.
        return smsPool.removeDELIVER();
    }

    /**
     * getCommandid
     * @param commandid int
     * @return String
     */
    public static String getCommandid(int commandid) {
        switch (commandid) {
            case VBOSS.APP_BIND:
                return "APP_BIND";

            case VBOSS.APP_UNBIND:
                return "APP_UNBIND";

            case VBOSS.APP_ACTIVE_TEST:
                return "APP_ACTIVE_TEST";

            case VBOSS.APP_SUBMIT:
                return "APP_SUBMIT";

            case VBOSS.APP_DELIVER:
                return "APP_DELIVER";

            case VBOSS.APP_NotifyReceipt:
                return "APP_NotifyReceipt";

            case VBOSS.APP_MMSSUBMIT:
                return "APP_MMSSUBMIT";

            case VBOSS.APP_MMSDELIVER:
                return "APP_MMSDELIVER";

            case VBOSS.APP_SENDWAPPUSH:
                return "APP_SENDWAPPUSH";

            case VBOSS.APP_BIND_RESP:
                return "APP_BIND_RESP";

            case VBOSS.APP_UNBIND_RESP:
                return "APP_UNBIND_RESP";

            case VBOSS.APP_ACTIVE_TEST_RESP:
                return "APP_ACTIVE_TEST_RESP";

            case VBOSS.APP_SUBMIT_RESP:
                return "APP_SUBMIT_RESP";

            case VBOSS.APP_DELIVER_RESP:
                return "APP_DELIVER_RESP";

            case VBOSS.APP_NotifyReceipt_RESP:
                return "APP_NotifyReceipt_RESP";

            case VBOSS.APP_MMSSUBMIT_RESP:
                return "APP_MMSSUBMIT_RESP";

            case VBOSS.APP_MMSDELIVER_RESP:
                return "APP_MMSDELIVER_RESP";

            case VBOSS.APP_SENDWAPPUSH_RESP:
                return "APP_SENDWAPPUSH_RESP";

            default:
                // Unknown ids come back as bare hex with no prefix: 0x20 gives "20", and a
                // negative id gives eight hex digits.
                return Integer.toHexString(commandid);
        }
    }

    /**
     * get Sequence
     * @return int
     */
    private static synchronized int getSequence() {
        // Returns the value before incrementing; when sequence reaches 9999 it resets to 1 and 0
        // is returned, so the cycle is 1 to 9998, then 0, then 1 again.
        sequence++;
        if (sequence > 9999) {
            sequence = 1;
        }
        return sequence - 1;
    }

    /**
     * get massID
     * @return String
     */
    private static synchronized String getMassID() {
        // Same pattern as getSequence: "1" up to "99998", then "0", then "1" again.
        massID++;
        if (massID > 99999) {
            massID = 1;
        }
        return String.valueOf(massID - 1);
    }

    /**
     * get sendIndex
     * @return String
     */
    private static synchronized String getSendIndex() {
        // Twelve 24-hour time digits plus sendIndex before incrementing, left-padded to four
        // digits; the first call ends in "0001", and the index cycles 1 to 9998, then 0.
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        String currentTime = df.format(new Date());
        sendIndex++;
        if (sendIndex > 9999) {
            sendIndex = 1;
        }
        String index = String.valueOf(sendIndex - 1);
        while (index.length() < 4) {
            index = new StringBuffer("0").append(index).toString();
        }
        String sendID = currentTime + index;
        return sendID;
    }

}
