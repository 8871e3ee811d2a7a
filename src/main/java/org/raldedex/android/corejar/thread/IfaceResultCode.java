package org.raldedex.android.corejar.thread;

/** IFACE_CODE_为处理接口过后返回的code  */
public interface IfaceResultCode {
	
	/*****************************************************通用CODE 开始*****************************************************/
	/** 接口请求成功 */
	public static final int SUCCESS_RESPCODE = 0;
	/** 未检测到广告可展示 */
	public static final int NO_AD_SHOW_RESPCODE = 281;
	/** 接口暂停对外服务 */
	public static final int SERVICE_STOP_RESPCODE = -1000;
	/*****************************************************通用CODE 结束*****************************************************/


	/*****************************************************业务CODE 开始*****************************************************/
	/** 新广告接口返回 */
	public static final int IFACE_CODE_NEWADINFO_1 = -1;
	/** 新广告接口返回 */
	public static final int IFACE_CODE_NEWADINFO_999 = -999;
	/** 统计新广告接口返回 */
	public static final int IFACE_CODE_NEWADINFO_1000 = -1000;
	/** 处理GPS信息接口返回  */
	public static final int IFACE_CODE_GETGPSINFO_122 = 122;
	/** 正确获取收藏信息  */
	public static final String IFACE_CODE_Q00301 = "Q00301";
	/** 正确添加收藏  */
	public static final String IFACE_CODE_Q00302 = "Q00302";
	/** 错误返回 */
	public static final String IFACE_CODE_Q00303 = "Q00303";
	/** 正确删除收藏信息 */
	public static final String IFACE_CODE_Q00304 = "Q00304";
	/** 无效Token */
	public static final String IFACE_CODE_Q00305 = "Q00305";
	/** 正确获取PPTV服务信息 */
	public static final String IFACE_CODE_Q00317 = "Q00317";
	/** 正确开通PPTV服务 */
	public static final String IFACE_CODE_Q00318 = "Q00318";
	/** 开通PPTV服务用户不存在 */
	public static final String IFACE_CODE_Q00324 = "Q00324";
	/** 已经订购过 */
	public static final String IFACE_CODE_Q00325 = "Q00325";
	/** 本地存储 记录 code 实际上没有用到   */
	public static final String IFACE_CODE_Q00327 = "Q00327";
	/** 本地存储 没有记录 code 实际上没有用到   */
	public static final String IFACE_CODE_Q00328 = "Q00328";
	/** 本地存储 删除失败 code 实际上没有用到   */
	public static final String IFACE_CODE_Q00329 = "Q00329";
	/** 本地存储 获取失败 code 实际上没有用到   */
	public static final String IFACE_CODE_Q00335 = "Q00335";
	/** 本地存储 获取成功 code 实际上没有用到   */
	public static final String IFACE_CODE_Q00336 = "Q00336";
	/** 本地存储 删除成功 code 实际上没有用到   */
	public static final String IFACE_CODE_Q00337 = "Q00337";
	/** 本地存储 删除 失败, 不存在data的code 实际上没有用到   */
	public static final String IFACE_CODE_Q00338 = "Q00338";
	/** 已经开通PPTV服务  */
	public static final String IFACE_CODE_Q00346 = "Q00346";
	/** 处理接口错误码P00102 失败 信息不正确  */
	public static final String IFACE_CODE_P00102 = "P00102";
	/** 处理接口错误码P00104 失败Servlet错误  */
	public static final String IFACE_CODE_P00104 = "P00104";
	/** 处理接口错误码P00105 失败 未登录  */
	public static final String IFACE_CODE_P00105 = "P00105";
	/** 用户中心改  普通请求成功 统一 */
	public static final String IFACE_CODE_A00000 = "A00000";
	/** 用户中心改 请求成功 有参数定义错误 */
	public static final String IFACE_CODE_A00005 = "A00005";
	/**
	 * String codes like this one need equals(), because == compares references. Among the int
	 * codes, SERVICE_STOP_RESPCODE and IFACE_CODE_NEWADINFO_1000 are both -1000. A received -1000
	 * cannot tell them apart, and both cannot be case labels in one switch. The digits in
	 * IFACE_CODE_NEWADINFO_ names drop the sign, so _999 is -999.
	 */
	public static final String IFACE_CODE_A00101 = "A00101";
	/*****************************************************业务CODE 结束*****************************************************/
}
