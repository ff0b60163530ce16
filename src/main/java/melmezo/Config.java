/*
 * Holds the SMS gateway settings as strings. Each setting starts from a hard-coded default, and
 * some are overwritten from the diy09SMS resource bundle when the class is initialized. One shared
 * instance is built eagerly by the static initializer and handed out by getInstance. The
 * constructor is public, so each further new Config() rereads the bundle into a separate object.
 * Only fourteen keys are looked up in the bundle; every other field keeps its default until a
 * setter changes it. Nothing is parsed or checked here, so callers must convert the values and
 * cope with non-numeric text.
 */
package melmezo;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class Config {
	/**
	 * Static fields initialize top to bottom, so this logger already exists when the constructor
	 * runs for config below. If the two lines were swapped, a missing key would hit logger.info on
	 * a null reference during class initialization.
	 */
	private static Logger logger = Logger.getLogger(Config.class);
	/**
	 * Built once at class initialization, so the bundle is read a single time for all getInstance
	 * callers. The values held here do not follow later changes to the bundle.
	 */
	private static Config config = new Config();

	/**
	 * Returns the shared eager instance, so a setter called through it changes what every other
	 * getInstance caller sees.
	 */
	public static Config getInstance() {
		return config;
	}

	/**
	 * Only used inside the constructor. It stays null when the bundle cannot be loaded.
	 */
	private ResourceBundle pro = null;

	// property SERVER_IP是服务器的IP
	private String SERVER_IP = "";

	// property ACTIVETEST_INTERVAL是链路测试连续的空闲时间
	private String ACTIVETEST_INTERVAL = "30";

	// property USERNAME是SP的用户名,SGIP协议也称为代理商标识编号
	private String USERNAME = "";

	// property PASSWORD是SP登陆到服务器的密码
	private String PASSWORD = "";

	// property SERVER_PORT是服务器端口号(SMS)
	private String SERVER_PORT = "7890";

	// property THREADNUM是选择SGIP协议端用多少个线程传送数据(SMS)
	private String THREADNUM = "1";

	// property INTERSERVICEID是短信接入码的前缀(SMS)
	private String INTERSERVICEID = "10";

	// property USERNAME是SP的用户名,SGIP协议也称为代理商标识编号(MMS)
	private String USERNAME_MMS = "";

	// property PASSWORD是SP登陆到服务器的密码(MMS)
	private String PASSWORD_MMS = "";

	// property SERVER_PORT是服务器端口号(MMS)
	private String MMS_SERVER_PORT = "7891";

	// property THREADNUM是选择SGIP协议端用多少个线程传送数据(MMS)
	private String MMS_THREADNUM = "1";

	// property INTERSERVICEID是短信接入码的前缀(MMS)
	private String MMS_INTERSERVICEID = "5";

	// property MAX_APPENDIX是彩信最大附件数
	private String MAX_APPENDIX = "20";

	// property MAX_SIZE是彩信单邮件最大长度
	private String MAX_SIZE = "100";

	// property USERNAME是SP的用户名,SGIP协议也称为代理商标识编号(WAPPUSH)
	private String USERNAME_WAPPUSH = "";

	// property PASSWORD是SP登陆到服务器的密码(WAPPUSH)
	private String PASSWORD_WAPPUSH = "";

	// property SERVER_PORT是服务器端口号(WAPPUSH)
	private String WapPush_SERVER_PORT = "7892";

	// property THREADNUM是选择SGIP协议端用多少个线程传送数据(WAPPUSH)
	private String WapPush_THREADNUM = "1";

	// property INTERSERVICEID是短信接入码的前缀(WAPPUSH)
	private String WapPush_INTERSERVICEID = "10";

	// Property longSms_Len是长短信分条的最大字节数
	private String longSms_Len = "670";

	// Property default_poolNum是默认短信池的长度
	private String default_poolNum = "500";

	// Property default_submitSleep是连续发送该ASCII字符数后sleep getConnLongSmsSleep()数
	private String default_submitSleep = "0";

	// Property resend_Count是消息最大重发次数
	private String resend_Count = "0";

	// Property default_reConn是重发计数
	private String default_reConn = "1000";

	// Property useSubmitResp是否检测submit response消息
	private String useSubmitResp = "0";

	// Property overtime是发送消息最大等待时间
	private String overtime = "600000";

	// Property startCheckMsg是等待前面发送消息最大条数
	private String startCheckMsg = "100";

	// Property connLongSmsSleep是连续发送长短信sleep时间
	private String connLongSmsSleep = "180";

	// Property normalSmsLen是普通短信长度
	private String normalSmsLen = "140";

	// Property massSendMax是群发中手机号个数
	private String massSendMax = "100";

	// Property massMmsSendMax是群发中彩信手机号个数
	private String massMmsSendMax = "10";

	// Property massWapSendMax是群发中手机号个数
	private String massWapSendMax = "100";

	// Property submit_rep_log记录发送到到多少字节后就开始简化记录，提示consume
	private String submit_rep_log = "0";

	public String getSubmit_rep_log() {
		return submit_rep_log;
	}

	public void setSubmit_rep_log(String submit_rep_log) {
		this.submit_rep_log = submit_rep_log;
	}

	/**
	 * massMmsSendMax is not looked up in the bundle, so this returns "10" unless setMassMmsSendMax
	 * was called.
	 */
	public String getMassMmsSendMax() {
		return massMmsSendMax;
	}

	public void setMassMmsSendMax(String massMmsSendMax) {
		this.massMmsSendMax = massMmsSendMax;
	}

	/**
	 * massWapSendMax is not looked up in the bundle, so this returns "100" unless set explicitly.
	 */
	public String getMassWapSendMax() {
		return massWapSendMax;
	}

	public void setMassWapSendMax(String massWapSendMax) {
		this.massWapSendMax = massWapSendMax;
	}

	public String getMassSendMax() {
		return massSendMax;
	}

	public void setMassSendMax(String massSendMax) {
		this.massSendMax = massSendMax;
	}

	/**
	 * Each key is read in its own try. A missing key makes getString throw
	 * MissingResourceException, which only logs and keeps that field's default while the remaining
	 * keys are still read. For example, a bundle holding only SERVER_IP and SERVER_PORT leaves
	 * USERNAME at "" and longSms_Len at "670".
	 */
	public Config() {
		try {
			// Looked up by base name with the default locale. If no bundle is found, the exception
			// jumps straight to the outer catch and skips every key, so all fields keep their
			// defaults.
			pro = ResourceBundle.getBundle("diy09SMS");
			try {
				// On success the bundle text replaces the default as it stands, with no numeric or
				// range check.
				SERVER_IP = pro.getString("SERVER_IP");
			} catch (Exception e) {
				logger.info(new StringBuffer("The API's property SERVER_IP was not found!!")
						.append(e).toString());
			}
			try {
				ACTIVETEST_INTERVAL = pro.getString("ACTIVETEST_INTERVAL");
			} catch (Exception e) {
				logger
						.info(
								new StringBuffer(
										"The API's property ACTIVETEST_INTERVAL was not found!!")
										.append(e).toString());
			}
			try {
				USERNAME = pro.getString("USERNAME");
			} catch (Exception e) {
				logger.info(new StringBuffer("The API's property USERNAME was not found!!")
						.append(e).toString());
			}
			try {
				PASSWORD = pro.getString("PASSWORD");
			} catch (Exception e) {
				logger.info(new StringBuffer("The API's property PASSWORD was not found!!")
						.append(e).toString());
			}
			try {
				SERVER_PORT = pro.getString("SERVER_PORT");
			} catch (Exception e) {
				logger.info(new StringBuffer("The API's property SERVER_PORT was not found!!")
						.append(e).toString());
			}
			try {
				INTERSERVICEID = pro.getString("INTERSERVICEID");
			} catch (Exception e) {
				logger
						.info(new StringBuffer(
								"The API's property INTERSERVICEID was not found!!").append(e)
								.toString());
			}
			try {
				longSms_Len = pro.getString("longSms_Len");
			} catch (Exception e) {
				logger.info(new StringBuffer("The API's property longSms_Len was not found!!")
						.append(e).toString());
			}
			try {
				default_poolNum = pro.getString("default_poolNum");
			} catch (Exception e) {
				logger
						.info(new StringBuffer(
								"The API's property default_poolNum was not found!!")
								.append(e).toString());
			}
			try {
				default_submitSleep = pro.getString("default_submitSleep");
			} catch (Exception e) {
				logger.info(new StringBuffer(
						"The API's property default_submitSleepwas not found!!").append(e)
						.toString());
			}
			try {
				default_reConn = pro.getString("default_reConn");
			} catch (Exception e) {
				logger.info(new StringBuffer(
						"The API's property default_reConn was not found!!").append(e)
						.toString());
			}
			try {
				normalSmsLen = pro.getString("normalSmsLen");
			} catch (Exception e) {
				logger.info(new StringBuffer(
						"The API's property normalSmsLen was not found!!").append(e).toString());
			}
			try {
				connLongSmsSleep = pro.getString("connLongSmsSleep");
			} catch (Exception e) {
				logger.info(new StringBuffer(
						"The API's property connLongSmsSleep was not found!!").append(e).toString());
			}
			try {
				massSendMax = pro.getString("massSendMax");
			} catch (Exception e) {
				logger.info(new StringBuffer(
						"The API's property massSendMax was not fountd!!").append(e).toString());
			}
			try {
				submit_rep_log = pro.getString("submit_rep_log");
			} catch (Exception e) {
				logger.info(new StringBuffer(
						"The API's property submit_rep_log was not fountd!!").append(e).toString());
			}
		} catch (Exception e) {
			// Reached when getBundle fails. The object is still created with every default in
			// place, so a missing configuration never makes construction throw.
			logger.info(new StringBuffer("The API's property was not found!!").append(e)
					.toString());
		}
	}

	public String getACTIVETEST_INTERVAL() {
		return ACTIVETEST_INTERVAL;
	}

	public void setACTIVETEST_INTERVAL(String activetest_interval) {
		ACTIVETEST_INTERVAL = activetest_interval;
	}

	public String getDefault_poolNum() {
		return default_poolNum;
	}

	public void setDefault_poolNum(String default_poolNum) {
		this.default_poolNum = default_poolNum;
	}

	public String getDefault_reConn() {
		return default_reConn;
	}

	public void setDefault_reConn(String default_reConn) {
		this.default_reConn = default_reConn;
	}

	public String getDefault_submitSleep() {
		return default_submitSleep;
	}

	public void setDefault_submitSleep(String default_submitSleep) {
		this.default_submitSleep = default_submitSleep;
	}

	public String getINTERSERVICEID() {
		return INTERSERVICEID;
	}

	public void setINTERSERVICEID(String interserviceid) {
		INTERSERVICEID = interserviceid;
	}

	public String getLongSms_Len() {
		return longSms_Len;
	}

	public void setLongSms_Len(String longSms_Len) {
		this.longSms_Len = longSms_Len;
	}

	/**
	 * MAX_APPENDIX is never loaded from the bundle; it stays "20" until setMAX_APPENDIX is called.
	 */
	public String getMAX_APPENDIX() {
		return MAX_APPENDIX;
	}

	public void setMAX_APPENDIX(String max_appendix) {
		MAX_APPENDIX = max_appendix;
	}

	/**
	 * MAX_SIZE is never loaded from the bundle; it stays "100" until set explicitly.
	 */
	public String getMAX_SIZE() {
		return MAX_SIZE;
	}

	public void setMAX_SIZE(String max_size) {
		MAX_SIZE = max_size;
	}

	/**
	 * Not read from the bundle; returns "5" unless setMMS_INTERSERVICEID was called. It is
	 * independent of INTERSERVICEID, which is loaded.
	 */
	public String getMMS_INTERSERVICEID() {
		return MMS_INTERSERVICEID;
	}

	public void setMMS_INTERSERVICEID(String mms_interserviceid) {
		MMS_INTERSERVICEID = mms_interserviceid;
	}

	/**
	 * Not read from the bundle; returns "7891" unless set. Only SERVER_PORT comes from the key
	 * SERVER_PORT.
	 */
	public String getMMS_SERVER_PORT() {
		return MMS_SERVER_PORT;
	}

	public void setMMS_SERVER_PORT(String mms_server_port) {
		MMS_SERVER_PORT = mms_server_port;
	}

	/**
	 * overtime is not a bundle key here, so this is "600000" unless setOvertime was called.
	 */
	public String getOvertime() {
		return overtime;
	}

	public void setOvertime(String overTime) {
		this.overtime = overTime;
	}

	public String getPASSWORD() {
		return PASSWORD;
	}

	public void setPASSWORD(String password) {
		PASSWORD = password;
	}

	/**
	 * Never loaded: PASSWORD_MMS stays "" until setPASSWORD_MMS is called, unlike getPASSWORD,
	 * which reads the key PASSWORD.
	 */
	public String getPASSWORD_MMS() {
		return PASSWORD_MMS;
	}

	public void setPASSWORD_MMS(String password_mms) {
		PASSWORD_MMS = password_mms;
	}

	public String getPASSWORD_WAPPUSH() {
		return PASSWORD_WAPPUSH;
	}

	public void setPASSWORD_WAPPUSH(String password_wappush) {
		PASSWORD_WAPPUSH = password_wappush;
	}

	/**
	 * resend_Count is not read from the bundle and stays "0" unless set.
	 */
	public String getResend_Count() {
		return resend_Count;
	}

	public void setResend_Count(String resend_Count) {
		this.resend_Count = resend_Count;
	}

	public String getSERVER_IP() {
		return SERVER_IP;
	}

	public void setSERVER_IP(String server_ip) {
		SERVER_IP = server_ip;
	}

	public String getSERVER_PORT() {
		return SERVER_PORT;
	}

	public void setSERVER_PORT(String server_port) {
		SERVER_PORT = server_port;
	}

	/**
	 * startCheckMsg is not read from the bundle and stays "100" unless set.
	 */
	public String getStartCheckMsg() {
		return startCheckMsg;
	}

	public void setStartCheckMsg(String startCheckMsg) {
		this.startCheckMsg = startCheckMsg;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String username) {
		USERNAME = username;
	}

	/**
	 * USERNAME_MMS is not loaded and stays "" unless set. The key USERNAME fills only the USERNAME
	 * field.
	 */
	public String getUSERNAME_MMS() {
		return USERNAME_MMS;
	}

	public void setUSERNAME_MMS(String username_mms) {
		USERNAME_MMS = username_mms;
	}

	/**
	 * USERNAME_WAPPUSH is not loaded and stays "" unless set.
	 */
	public String getUSERNAME_WAPPUSH() {
		return USERNAME_WAPPUSH;
	}

	public void setUSERNAME_WAPPUSH(String username_wappush) {
		USERNAME_WAPPUSH = username_wappush;
	}

	/**
	 * useSubmitResp is not a bundle key here, so this is "0" unless setUseSubmitResp was called.
	 */
	public String getUseSubmitResp() {
		return useSubmitResp;
	}

	public void setUseSubmitResp(String useSubmitResp) {
		this.useSubmitResp = useSubmitResp;
	}

	/**
	 * Not read from the bundle; returns "10" unless set. That matches the SMS INTERSERVICEID
	 * default, but the two fields are separate.
	 */
	public String getWapPush_INTERSERVICEID() {
		return WapPush_INTERSERVICEID;
	}

	public void setWapPush_INTERSERVICEID(String wapPush_INTERSERVICEID) {
		WapPush_INTERSERVICEID = wapPush_INTERSERVICEID;
	}

	/**
	 * Not read from the bundle; returns "7892" unless setWapPush_SERVER_PORT was called.
	 */
	public String getWapPush_SERVER_PORT() {
		return WapPush_SERVER_PORT;
	}

	public void setWapPush_SERVER_PORT(String wapPush_SERVER_PORT) {
		WapPush_SERVER_PORT = wapPush_SERVER_PORT;
	}

	/**
	 * @return the connLongSmsSleep
	 */
	public String getConnLongSmsSleep() {
		return connLongSmsSleep;
	}

	/**
	 * @param connLongSmsSleep the connLongSmsSleep to set
	 */
	public void setConnLongSmsSleep(String connLongSmsSleep) {
		this.connLongSmsSleep = connLongSmsSleep;
	}

	/**
	 * @return the normalSmsLen
	 */
	public String getNormalSmsLen() {
		return normalSmsLen;
	}

	/**
	 * @param nomalSmsLen the normalSmsLen to set
	 */
	public void setNormalSmsLen(String nomalSmsLen) {
		this.normalSmsLen = nomalSmsLen;
	}
}
