/*
 * Singleton of int flags shared by the sending threads. A nonzero flag stops CheckMsgThread's loop
 * and ends Connect.getConn's retries. connFlag is set by Connect: 0 after a successful bind, 1
 * after a failed reply read. startCheckMsg is set by CheckMsgThread from the queue size.
 */
package melmezo.sms;

import org.apache.log4j.Logger;

/**
 * <p> Description: 运行控制标志类，各个线程的结束等等都靠它，是一个单例 </p>
 */
public class PowerFlag {

    private static PowerFlag instance = new PowerFlag();
    private static Logger logger = Logger.getLogger(PowerFlag.class);
    //线程开关
    private int flag = 0; // 0，不停
    private int exceptionFlag = 0;
    private int connFlag = 1; //网关连接标志,0为连接，1为断开，初始为断开

    private int fluxTail = 0;

    /**
     * At 1, CheckMsgThread runs its passes without the overTime/3 wait.
     */
    private int startCheckMsg = 0; //是否开始检测，0，不开始检测，1，开始检测

    public static PowerFlag getInstance() {
        return instance;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setExceptionFlag(int flag) {
        exceptionFlag = flag;
    }

    public int getExceptionFlag() {
        return exceptionFlag;
    }

    public int getConnFlag() {
        return connFlag;
    }

    public void setConnFlag(int connFlag) {
        this.connFlag = connFlag;
    }

    public int getFluxTail() {
        return fluxTail;
    }

    public void setFluxTail(int fluxTail) {
        this.fluxTail = fluxTail;
    }

    public int getStartCheckMsg() {
        return startCheckMsg;
    }

    public void setStartCheckMsg(int startCheckMsg) {
        this.startCheckMsg = startCheckMsg;
    }
}
