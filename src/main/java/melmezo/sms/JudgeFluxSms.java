/*
 * Limits sending per wall-clock second. The instance counts calls that fall in the same "mmss"
 * second and refuses them once the count reaches standardFlux, the limit Connect reads from the
 * bind reply.
 */
package melmezo.sms;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import melmezo.Config;

/**
 * <p> Description: 监测每秒发送的短信数是否小于网关规定的短信流量 </p>
 */
public class JudgeFluxSms {

    public static Logger logger = Logger.getLogger(JudgeFluxSms.class);
    private static Config config = Config.getInstance();

    private static JudgeFluxSms instance = new JudgeFluxSms();

    private int fluxNum = 0;
    /**
     * Stays 0 until a bind succeeds; at 0 only the first call of each second is allowed.
     */
    public static int standardFlux = 0;
    private String oldTime = "";

    public static JudgeFluxSms getInstance() {
        return instance;
    }

    public JudgeFluxSms() {
        SimpleDateFormat sdf = new SimpleDateFormat("mmss");

        oldTime = sdf.format(new Date());
    }

    public boolean judge() {
        SimpleDateFormat sdf = new SimpleDateFormat("mmss");
        String newTime = sdf.format(new Date());

        // The first call in a new second resets the count and passes without being counted. With
        // standardFlux 3, the calls at reset, count 1 and count 2 pass, and the fourth call, at
        // count 3, is refused.
        if (oldTime.equals(newTime)) {
            fluxNum++;

            if (fluxNum < standardFlux) {
                logger.debug("the flux is below.");

                return true;
            } else {
                logger.debug("the flux is over.");

                return false;
            }
        } else {
            oldTime = newTime;
            fluxNum = 0;
            logger.debug("refurbish time and fluxNum.");

            return true;
        }
    }

    public boolean judge(int size) {
        SimpleDateFormat sdf = new SimpleDateFormat("mmss");
        String newTime = sdf.format(new Date());

        if (oldTime.equals(newTime)) {
            // Works like judge() but adds size, so one call can use up several units; the call
            // that resets the count passes whatever its size.
            fluxNum += size;

            if (fluxNum < standardFlux) {
                logger.debug("the flux is below.");

                return true;
            } else {
                logger.debug("the flux is over.");

                return false;
            }
        } else {
            oldTime = newTime;
            fluxNum = 0;
            logger.debug("refurbish time and fluxNum.");

            return true;
        }
    }
}
