/*
 * Holds the command ids for two wire protocols, the APP_* application interface and the CMPP_*
 * gateway interface, plus a logger name. Each response id is its request id with the top bit set,
 * so submit 0x00000003 pairs with 0x80000003. The two sets reuse the same small numbers, so an id
 * only has meaning together with the protocol the connection speaks.
 */
package smsmessage;

public class VBOSS {
	public static final String SUMMARY_LOGGER_NAME = "vboss.summary";

	//应用系统连接管理接口
	//连接认证
	public static final int SUBMIT = 0x00000000;
	/**
	 * APP_BIND has the same value, 0, as SUBMIT, so one switch cannot use both as case labels, and
	 * a packet with id 0 cannot be told apart by its id alone.
	 */
	public static final int APP_BIND = 0x00000000;
	public static final int APP_BIND_RESP = 0x80000000;
	
	public static final int APP_UNBIND = 0x00000001;
	public static final int APP_UNBIND_RESP = 0x80000001;
	
	//测试连接
	public static final int APP_ACTIVE_TEST = 0x00000002;
	public static final int APP_ACTIVE_TEST_RESP = 0x80000002;
	
	//应用系统短消息接口
	//提交短消息
	public static final int APP_SUBMIT = 0x00000003;
	public static final int APP_SUBMIT_RESP = 0x80000003;
	
	//主动接收MO短消息
	public static final int APP_DELIVER = 0x00000004;
	
	public static final int APP_DELIVER_RESP = 0x80000004;

	
	//提交多媒体消息
	public static final int APP_MMSSUBMIT = 0x00000006;
	public static final int APP_MMSSUBMIT_RESP = 0x80000006;

	//主动接收多媒体消息
	public static final int APP_MMSDELIVER = 0x00000007;
	public static final int APP_MMSDELIVER_RESP = 0x80000007;

	//提交WAP PUSH消息
	public static final int APP_SENDWAPPUSH = 0x00000008;
	public static final int APP_SENDWAPPUSH_RESP = 0x80000008;
	
	//通知报告
	public static final int APP_NotifyReceipt = 0x00000005;
	public static final int APP_NotifyReceipt_RESP = 0x80000005;
	
	//CMPP命令id
	//网关连接管理接口
	//连接登录认证
	public static final int CMPP_CONNECTION = 0x00000001;
	public static final int CMPP_CONNECTION_RESP = 0x80000001;
	
	//终止连接
	public static final int CMPP_TERMINATE = 0x00000002;
	public static final int CMPP_TERMINATE_RESP = 0x80000002;
	
	//网关短消息接口
	//发送短消息
	public static final int CMPP_SUBMIT = 0x00000004;
	public static final int CMPP_SUBMIT_RESP = 0x80000004;
	
	//短信网关重送短消息
	public static final int CMPP_DELIVER = 0x00000005;
	public static final int CMPP_DELIVER_RESP = 0x80000005;
	
	//短消息流向统计
	public static final int CMPP_QUERY = 0x00000006;
	public static final int CMPP_QUERY_RESP = 0x80000006;
	
	//短消息删除
	public static final int CMPP_CANCEL = 0x00000007;
	public static final int CMPP_CANCEL_RESP = 0x80000007;
	
	//激活测试
	public static final int CMPP_ACTIVE_TEST = 0x00000008;
	public static final int CMPP_ACTIVE_TEST_RESP = 0x80000008;
	
	//消息前转
	public static final int CMPP_FWD = 0x00000009;
	public static final int CMPP_FWD_RESP = 0x80000009;
	
	//下行路由添加
	public static final int CMPP_MT_ROUTE  = 0x00000010;
	public static final int CMPP_MT_ROUTE_RESP  = 0x80000010;
	
	//上行路由添加
	public static final int CMPP_MO_ROUTE  = 0x00000011;
	public static final int CMPP_MO_ROUTE_RESP  = 0x80000011;

	//获取路由
	public static final int CMPP_GET_ROUTE = 0x00000012;
	public static final int CMPP_GET_ROUTE_RESP = 0x80000012;

	//下行路由更新
	public static final int CMPP_MT_ROUTE_UPDATE = 0x00000013;
	public static final int CMPP_MT_ROUTE_UPDATE_RESP = 0x80000013;

	//上行路由更新
	public static final int CMPP_MO_ROUTE_UPDATE = 0x00000014;
	public static final int CMPP_MO_ROUTE_UPDATE_RESP = 0x80000014;

	//下行路由更新推送
	public static final int CMPP_PUSH_MT_ROUTE_UPDATE = 0x00000015;
	public static final int CMPP_PUSH_MT_ROUTE_UPDATE_RESP = 0x80000015;
	
	//上行路由更新推送
	public static final int CMPP_PUSH_MO_ROUTE_UPDATE = 0x00000016;
	public static final int CMPP_PUSH_MO_ROUTE_UPDATE_RESP = 0x80000016;
}
