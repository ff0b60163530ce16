/*
 * Keeps one shared set of first-in-first-out queues for outgoing SUBMIT messages, SUBMIT
 * responses, incoming DELIVER messages and EXT packets, plus a map of SUBMITs stored under a
 * sequence key. Producers call the add methods; consumers poll with the remove methods, which
 * return the oldest item or null when the queue is empty. Only the synchronized methods touch the
 * map.
 */
package melmezo.sms;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import melmezo.ComFun;
import melmezo.SmsClient;

import smsmessage.EXT;
import smsmessage.sms.DELIVER;
import smsmessage.sms.SUBMIT;
import smsmessage.sms.SUBMIT_RESP;

/**
 * for client pool.
 */
public class SmsPool {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static SmsPool instance = new SmsPool();
	private static Logger logger = Logger.getLogger(SmsPool.class);
	/**
	 * Wrapped lists let add and remove run safely from different threads without the instance
	 * lock.
	 */
	private List submitPool = Collections.synchronizedList(new LinkedList());
	/**
	 * Plain HashMap, reached only through the synchronized methods below; keys match by equals, so
	 * an Integer sequence finds an entry stored under an equal Integer.
	 */
	private HashMap submitSavePool = new HashMap();
	private List extPool = Collections.synchronizedList(new LinkedList());
	private List deliverPool = Collections.synchronizedList(new LinkedList());
	private List submitRespPool = Collections.synchronizedList(new LinkedList());
	private SmsClient appClient;
	

	public static SmsPool getInstance() {
		return instance;
	}

	private SmsPool() {
	}

	/**
	 * The instance lock keeps the size check and remove(0) together among pollers, so two of them
	 * can't both pass the check when only one item is left.
	 */
	public synchronized SUBMIT removeSUBMIT() {
		if (submitPool.size() > 0) {
			logger.debug("" + submitPool.size());
			SUBMIT mt = (SUBMIT) submitPool.remove(0);
			
			logger.debug("SUBMIT SMS:" + mt);	
			System.out.println(mt.getDestID());
			return mt;
		}
		return null;
	}
	public void addSUBMIT(SUBMIT mt) {
		submitPool.add(mt);
		logger.debug("Add MT to mtPool, size=" + submitPool.size() + ". "  + mt);
	}

	public synchronized SUBMIT_RESP removeSUBMITRESP() {
		if (submitRespPool.size() > 0) {
			logger.debug("" + submitRespPool.size());
			SUBMIT_RESP mtResp = (SUBMIT_RESP) submitRespPool.remove(0);
			logger.debug("Remove MT_RESP from mtRespPool, size="
					+ submitRespPool.size() + "." + mtResp);
			return mtResp;
		}
		return null;
	}

	public void addSUBMIT_RESP(SUBMIT_RESP mtResp) {
		submitRespPool.add(mtResp);
		logger.debug("Add MTResp to mtRespPool, size="
				+ submitRespPool.size() + "." + mtResp);
	}

	public synchronized DELIVER removeDELIVER() {
		if (deliverPool.size() > 0) {
			DELIVER dev = (DELIVER) deliverPool.remove(0);
			logger.debug("Remove DELIVER from deliverPool, size="
					+ deliverPool.size() + ". " + dev);
			return dev;
		}
		return null;
	}

	public void addDELIVER(DELIVER dev) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe; the stamp is
		// the local enqueue time, date and time separated by a space.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		String receiveTime = df.format(new Date());
		dev.setAriveTime(receiveTime);
		deliverPool.add(dev);
		logger.debug("Add DELIVER to deliverPool, size=" + deliverPool.size()
				+ ". " + dev);
	}

	public synchronized EXT removeEXT() {
		if (extPool.size() > 0) {
			EXT ext = (EXT) extPool.remove(0);
			logger.debug("Remove EXT from extPool, size=" + extPool.size()
					+ ". " + ComFun.getCommandid(ext.head.commandid));
			return ext;
		}
		return null;
	}

	public void addEXT(EXT ext) {
		extPool.add(ext);
		logger.debug("Add EXT to extPool, size=" + extPool.size() + ". "+ ComFun.getCommandid(ext.head.commandid));
	}
	
	public int getSubmitSize(){
		return submitPool.size();
	}
	
	/**
	 * Drops every pending EXT packet at once.
	 */
	public void clearEXT(){
		extPool.clear();
	}

	public int getDeliverSize() {
		return deliverPool.size();
	}

	public int getExtPoolSize() {
		return extPool.size();
	}

	public int getSUBMITRespSize() {
		return submitRespPool.size();
	}
	
	public int getSubmitSavePoolSize(){
		return submitSavePool.size();
	}

	/**
	 * Returns 0 when the SUBMIT was stored and 1 when the key already held one; an existing entry
	 * is never overwritten.
	 */
	public synchronized int addSubmitSave(Object sequence,SUBMIT mt){
		if (null == getSubmitSavePool().get(sequence)) {
			getSubmitSavePool().put(sequence, mt);
			return 0;
		} else {
			return 1;
		}
	}
	
	public synchronized SUBMIT getSubmitSave(Object sequence){
		SUBMIT mt = (SUBMIT)getSubmitSavePool().get(sequence);
		return mt;
	}

	public synchronized HashMap getSubmitSavePool() {
		return submitSavePool;
	}

	/**
	 * Returns 0 and removes the entry when the key is present, and 1 otherwise.
	 */
	public synchronized int haveAndmoveMsgid(Object sequence){
		if (null != getSubmitSavePool().get(sequence)) {
			getSubmitSavePool().remove(sequence);
			return 0;
		} else {
			return 1;
		}
	}
	
	/**
	 * Lookup and removal under one lock, so only one caller receives a given SUBMIT; later calls
	 * return null.
	 */
	public synchronized SUBMIT getAndMoveSubmitSave(Object sequence){
		SUBMIT mt = (SUBMIT) getSubmitSavePool().get(sequence);
		if(null != mt){
			getSubmitSavePool().remove(sequence);
			return mt;
		}else{
			return null;
		}
	}
	
	

}
