/*
 * Keeps one process-wide map from caller-chosen tag to status, so that only one piece of work per
 * tag runs at a time. isCanRequest stores an unknown tag as PROCESSING and returns true, and it
 * returns false while that entry exists. notifyRequestStatusChanged with a non-PROCESSING status
 * deletes the entry so the tag can be taken again. If the caller never calls it, the tag stays
 * blocked.
 */
package org.raldedex.android.corejar.syncRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncRequestManager {
	
	private static final String LOG_CLASS_NAME = "SyncRequestManager";
	
	private static SyncRequestManager _manager;
	private static Map<String , R_STATUS> map;
	
	private void init(){
		if(map == null){
			map = new ConcurrentHashMap<String , R_STATUS>(); 
		}
	}
	
	private SyncRequestManager(){
		init();
	}
	
	public synchronized static SyncRequestManager getInstance(){
		if(_manager == null){
			_manager = new SyncRequestManager();
		}
		return _manager;
	}
	
	/**
	 * 请求业务需判断发送请求请求前,判断当前是否有相同的业务正在处理<br\>
	 * 常用做法是在发起请求的地方,新建1个tag,并传递给该方法.<br\>
	 * 使用 isCanRequest()方法过后,业务逻辑处理完后需要调用notifyRequestStatusChanged(tag,DONE)
	 * 以便有相同的后续相同的业务可以发起处理
	 * @param tag 标签,需唯一
	 * @return true 当前没有相同的业务正在处理
	 */
	public synchronized boolean isCanRequest(String tag){
		R_STATUS status = map.get(tag);
		if(status == null){
			addRequest(tag,R_STATUS.PROCESSING);
			return true;
		}else if(status == R_STATUS.PROCESSING){
			// 跳过
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 业务处理完,需要调用该方法r通知SyncRequestManager<br\>
	 * @param tag
	 * @param status
	 * @return true 通知成功
	 */
	public synchronized boolean notifyRequestStatusChanged(String tag,R_STATUS status){
		R_STATUS status2 = map.get(tag);
		if(status2 == null){
			// An unknown tag returns false, for example on a second notify after the first one
			// already removed the entry.
			return false;
		}else{
			// Passing PROCESSING keeps the entry and still returns true, so the tag stays blocked.
			if(status != R_STATUS.PROCESSING){
				map.remove(tag);
			}
			return true;
		}
	}
	
	private synchronized void addRequest(String tag,R_STATUS status){
		map.put(tag, status);
	}

	public static enum R_STATUS{
		PROCESSING,
		DONE;
	}
}
