/*
 * Holds constants for data tasks: a request-type id, timeouts in milliseconds, and the nested
 * callback base whose hooks the task base class forwards to. Only onPostExecuteCallBack is
 * abstract; the other hooks do nothing by default, so subclasses override just what they need.
 */
package org.raldedex.android.corejar.thread;

/***************************************************************************
 * 耗时任务需实现该接口
 **************************************************************************/
public interface IDataTask {
	
	/** Iface方法块-通过传递一个 服务器接口类型 来标识不同的网络请求  */
	public static final int IFACE_GET_CONTENT = 4098;//(0X1002)
	/** Iface方法块 end */
	
	
	/*********************** 异步任务网络接口定义  开始  ********************************/
	/** IFACE_TIME_OUT_#_代表多少秒的超时 ,在使用本常量的地方,如需改超时,务必同时修改常量和注释*/
	public static final int IFACE_TIME_OUT_3 = 3 * 1000;
	/**
	 * 10 * 1000 = 10000 ms; the number in the name must stay equal to the seconds.
	 */
	public static final int IFACE_TIME_OUT_10 = 10 * 1000;
	public static final int IFACE_TIME_OUT_30 = 30 * 1000;
	/*********************** 异步任务网络接口定义 结束  ********************************/
	
	
	/*********************** 操作异步任务网络接口时回调接口定义 开始  ********************************/
	abstract class AbsOnAnyTimeCallBack{

		public void onPreExecuteCallBack(Object... params){
		}
		
		public void onProgressUpdateCallBack(Integer... values){
		}
		
		abstract public void onPostExecuteCallBack(Object... result);
		
		public void onCancelledCallBack(Object... params){
			
		}
		
		public void onNetWorkException(Object... params){
			
		}
	}
	/*********************** 操作异步任务网络接口回调接口定义 端 结束  ********************************/
}
