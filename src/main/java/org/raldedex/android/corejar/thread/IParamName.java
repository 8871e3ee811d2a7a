/*
 * Collects the strings used as parameter names when building requests and reading responses, plus
 * a few fixed values and separators, so that every caller spells each key the same way. As
 * interface fields they are implicitly public, static and final, and the compiler inlines them, so
 * changing a value means recompiling the code that uses it. Many names share one value; for
 * example TYPE, MSGPUSH_TYPE and TYPE_IR are all "type". Such names are interchangeable, and as
 * keys in one parameter map they would overwrite each other.
 */
package org.raldedex.android.corejar.thread;

/** 主要用于统一参数名称  */
public interface IParamName {
	
	/**
	 * CODE ("code") and RESPCODE ("respcode") are separate keys, so a lookup with the wrong one
	 * misses.
	 */
	public static final String RESULT = "result";
	public static final String CODE = "code";
	public static final String RESPCODE = "respcode";
	public static final String MSG = "msg";
	public static final String DATA = "data";
	public static final String REASON="reason";
	public static final String F_PS="f_ps";
	
	/** 手机号码  */
	public static final String PPID = "ppid";
	/** 手机在ppid的key  */
	public static final String KEY = "key";
	/** 风格人群 */
	public static final String AUTH = "auth";
	/** 用户登录密码 */
	public static final String PASSWD = "passwd";
	/** client_type=1 代表 4.0之前合并的用户中心 */
	public static final String CLIENT_TYPE = "client_type";
	public static final String HEADER = "header";
	/** 上传IP  */
	public static final String IP = "ip";
	
	/**请求参数*/
	public static final String LIMIT = "limit";
	/**
	 * Values are case-sensitive: ALBUMID is sent as "albumId", while ID is plain "id".
	 */
	public static final String ALBUMID = "albumId";
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String SUBTYPE = "subtype";
	public static final String PNAME = "pname";
	public static final String BOARD = "board";
	public static final String MANUFACTURER = "manufacturer";
	public static final String BRAND = "brand";
	public static final String MODEL = "model";
	public static final String PRODUCT = "product";
	public static final String DEVICE = "device";
	public static final String DISPLAY = "display";
	public static final String ABI = "abi";
	public static final String OS = "os";
	public static final String UA = "ua";
	public static final String NETWORK = "network";
	public static final String OPERATOR = "operator";
	public static final String APPVERSION = "appversion";
	/**
	 * The Java name does not match the value; the key actually sent is "mv01".
	 */
	public static final String AREA_ID = "mv01";
	public static final String MACADDRESS = "macaddress";
	public static final String NETTYPE = "nettype";
	public static final String ACP = "acp";
	/**
	 * The CARTOON_UC_ prefix exists only on the Java side; the values are plain short keys, and
	 * CARTOON_UC_CID equals CID further down.
	 */
	public static final String CARTOON_UC_ACT_TYPE = "act_type";
	public static final String CARTOON_UC_AID = "aid";
	public static final String CARTOON_UC_AREA = "area";
	public static final String CARTOON_UC_CID = "cid";
	public static final String CARTOON_UC_PPUID = "ppuid";
	/** 横竖屏 */
	public static final String SCREEN_STATUS = "screen_status";
	/** 是否登录 0:未登录，1:登陆了  */
	public static final String ISLOGIN = "isLogin";
	/**
	 * LOGIN ("login") and ISLOGIN ("isLogin") are different keys and must not be mixed.
	 */
	public static final String LOGIN = "login";
	/** 是否越狱（isJailBreak） 0 越狱  1 未越狱 */
	public static final String ISJAILBREAK = "isJailBreak";
	/** 输出json字符串  */
	public static final String REQ_TYPE = "req_type";
	public static final String DID = "did";
	/**
	 * The name TOKEN maps to the key "authtoken".
	 */
	public static final String TOKEN = "authtoken";
	public static final String ACCESS_TYPE = "access_type";
	/** 用户udid  */
	public static final String UDID = "udid";
	public static final String ATTEUID = "atteuid";
	public static final String ALL = "all";
	public static final String ALL_FIELDS = "all_fields";
	public static final String SORT = "sort";
	/**
	 * PLATFORM_CLIENT and the payment and game platform constants below all hold this same
	 * "platform" string.
	 */
	public static final String PLATFORM = "platform";
	public static final String TS = "ts";
	public static final String TSH = "tsh";
	public static final String ZHIFUTYPE = "zhifutype";
	public static final String AMOUNT = "amount";
	public static final String FROM = "from";
	/**
	 * Same value as the payment-type key further down, so either one produces the same parameter.
	 */
	public static final String PAY_TYPE = "payType";
	public static final String II = "ii";
	public static final String PRICE = "price";
	public static final String PAY_PARAM_MOBILE = "payParamMobile";
	public static final String USER = "user";
	public static final String USERTYPE = "usertype";
	/** 版本号  */
	public static final String VERSION = "version";
	/** 应用信息是0平台给的唯一标示UUID */
	public static final String UUID = "uuid";
	public static final String CATEGORY_MUSIC = "5";
	public static final String CATEGORY_ID = "category_id";
	public static final String INCLUDE_ALL = "include_all";
	public static final String HWD = "hwd";
	public static final String LCD = "lcd";
	public static final String SCDENSITY = "scdensity";
	public static final String GPU = "gpu";
	public static final String CPU = "cpu";
	/** 广告id */
	public static final String AD_ID = "ad_id";
	/** 动画汇id */
	public static final String BUNLDID = "bunldId";
	/**下一话的label标签*/
	public static final String LABEL = "label";
	/**金额*/
	public static final String ORIGINPRICE = "originPrice";
	/**(1代表过会儿再买（等待），否则是买几期漫画)*/
	public static final String SELECTMOUTHS = "selectMonths";
	public static final String FEE = "fee";;
	/**优惠券*/
	public static final String TOPALBUMS = "topAlbums";
	
	
	
	/********************咨询接口相关接口*****************************/
	public static final String PLATFORM_CLIENT = "platform";//iphone端
	/**
	 * SIZE is "size", distinct from PAGE_SIZE ("page_size") further down.
	 */
	public static final String SIZE = "size";//刷新了多少条
	public static final String BASEINFO = "baseInfo";
	public static final String API_PLATFORM = "api_platform";//客户端平台
	public static final String PROCESSOR = "processor";//硬件信息
	public static final String RESOLUTION = "resolution";// 屏幕（手机）分辨率
	public static final String IOSVERSION = "iosVersion";
	public static final String DEVICEID = "deviceID";
	public static final String MSGID = "msgID";
	public static final String EXCEPTION = "exception";//崩溃日志
	public static final String ISATTENTION = "isattention";//开通关注按钮
	public static final String USERAGENT = "userAgent";//ios
	/***************咨询接口相关结束********************************/

	
	/** 站外首页用参数  */
	public static final String AD_L_ID = "ad_l_id";
	public static final String FAV_AID = "fav_aid";
	/**
	 * Same string as the payment-section P00001 constant below.
	 */
	public static final String P00001 = "P00001";
	
	
	public static final String GPS = "gps";
	public final static String PTYPE = "ptype";		//取值范围:2,3,4.2--神州行、全球通卡支付；3--支付宝支付;4--YEEPAY北京电话通信有限快捷支付
	
	/**PPS IR*/
	public static final String IPAREA = "iparea";
	public static final String MSGPUSH = "msgpush";
	/**
	 * Another alias of "type"; it collides with TYPE when both go into one map.
	 */
	public static final String MSGPUSH_TYPE = "type";
	public static final String CID = "cid";
	public static final String PID = "pid";
	/**
	 * PLATFORM_VALUE holds "33", while PLATFORM holds the key "platform"; the two are different
	 * strings.
	 */
	public static final String PLATFORM_VALUE = "33";
	public static final String NEED_VIDEO_IMG = "need_video_img";
	public static final String TVID = "tvId";
	/**简版传1,全版传0,默认是0*/
	public static final String SOLO = "solo";
	
	/**收藏漫画*/
	public static final String TYPE_JSON = "type=json";
	public static final String CB="cb";//回调方法名
    
    public static final String RECORD_ISDOWNLOAD = "isdownload";
    public static final String RECORD_REMIND = "remind";
    
    /** OEM渠道/厂商 */
	public static final String OEM="oem";
	public static final String RESPONSE = "response";
	
	/**请求参数*/
	public static final String VIP="vip";
	/**
	 * Separators for query strings: each pair is name + EQ + value, pairs are joined with AND, and
	 * Q goes before the first pair, as in "?" + "limit=10" + "&" + "sort=1".
	 */
	public static final String AND="&";
	public static final String EQ="=";
	public static final String S = "s";
	public static final String HOST ="host";
	/**所有预览集数   */
	public static final String ALL_EPISODE="all_episode";
	/**0:不包含预告集，1:包含预告集*/
	public static final String NEED_RECOMMEND="need_recommend";
	
	
	/***************app更新*****************/
	public static final String V2_NET="v2_net";//是否用移动号码登录。是-1或0，否-1或-1
	
	public static final String F="f";
	/***************平台版本号*****************/
	public static final int C_TYPE_QIYIVIDEO = 1;
	/**
	 * The int constant above is not a String, so it needs converting before it can be sent as the
	 * value under this "ctype" key.
	 */
	public static final String C_TYPE = "ctype";
	public static final String SS="ss";
	public static final String PS="ps";
	public static final String PN="pn";
	public static final String TN="tn";
	/**
	 * Duplicates PASSWD, and EMAIL below duplicates EMAIL_PASSPART; each pair holds one identical
	 * key.
	 */
	public static final String PASSWD_PASSPART = "passwd";
	public static final String EMAIL_PASSPART = "email";
	public static final String EMAIL = "email";
	public static final String AUTHCOOKIE_PASSPART = "authcookie";
	/** 用户代理（useragent） 0 未知 1 14 电脑 2 3，4，5，6都是 android 平台 手机 3 7，8，9，10 都是 iphone平台 4 11，12 都是iphone平台 Ipod 5 都是 iphone 平台 Ipad 6 13 电 视 ; 7 18 机顶盒*/
	public static final String AGENTTYPE_PASSPART = "agenttype";
	/** 用户来源（从哪个频道发起的登录请求）  */
	public static final String FROM_TYPE = "from_type";
	//搜索
	public static final String LIST_LIKE = "like";
	public static final String KEYWORD = "keyword";
	
	/** 渠道号 */
	public static final String PCAT = "pcat";
	
	/** 生成订单参数  */
	public static final String MOBILE_FEE = "mobile_fee";
	/** 支付类型 */
	public static final String ALIPAY_PAYTYPE = "payType";
	/**
	 * These payment keys repeat generic values such as "type", "pid", "aid", "cid", "amount" and
	 * "platform", so they cannot coexist with the generic keys in one map.
	 */
	public static final String ALIPAY_TYPE = "type";
	public static final String ALIPAY_P00001 = "P00001";
	public static final String ALIPAY_PID = "pid";
	public static final String ALIPAY_AID = "aid";
	public static final String ALIPAY_CID = "cid";
	public static final String ALIPAY_AMOUNT = "amount";
	public static final String ALIPAY_PLATFORM = "platform";
	public static final String ALIPAY_RETURN_URL = "return_url";
	/** 版本号 */
	public static final String ALIPAY_FC = "fc";
	/**
	 * Same value as VERSION.
	 */
	public static final String ALIPAY_VERSION = "version";
	public static final String ALIPAY_SIGN = "sign";
	public static final String ALIPAY_CONTENT = "content";
	/** 支付版本 */
	public static final String PAY_VERSION="payversion";
	
	/**微信支付*/
	public static final String WEIXIN_NOTIFY_ID = "notify_id";
	public static final String WEIXIN_OUT_TRADE_NO = "out_trade_no";
	public static final String WEIXIN_PARTNER= "partner";
	
	/**获取随机重置密码短信*/
	public static final String TYPE_IR = "type";
	/**搜索参数*/
	public static final String TAGS = "tags";
	/**
	 * Same value as PRODUCT, just as TYPE_IR equals TYPE, so the _IR suffix changes nothing in the
	 * request.
	 */
	public static final String PRODUCT_IR = "product";
	
	public static final String MKEY = "mkey";
	public static final String TIMEAREA = "timearea";
	public static final String ANDROID_ID="android_id";
	public static final String UID="uid";
    /**
     * Paging keys use snake case; for example, page 2 with 20 items per page sends
     * page_number=2&page_size=20.
     */
    public static final String PAGE_NUMBER = "page_number";
    public static final String PAGE_SIZE = "page_size";
    public static final String SEARCH_TYPE = "search_type";
    /***常用参数***/
    public static final String DEVICE_ID="device_id";
    public static final String CLI_VER="cli_ver";
    public static final String INIT_TYPE="init_type";
    public static final String OS_VERSION="os_version";
    /***埋点统计的参数***/
    public static final String PLATFORM_CODE_GPHONE = "bb136ff4276771f3";//手机端的平台code
    /***app更新的参数***/
    public static final String ADAPPID = "adappid";
    /***随便点一点参数***/
    public static final String ONLY_TOTAL = "only_total";
    public static final String DATE_TYPE = "date_type";
	
	
	/*====================pps_game需要接口参数 start===============================*/
	public static final String PPS_GAME_ACTION = "action";
	/**
	 * Another "platform" alias, next to the game "action" key.
	 */
	public static final String PPS_GAME_PLATFORM = "platform";
	/*====================pps_game需要接口参数 end===============================*/
    
    /////////////////////////////////////////////
    public static final String GPad = "GPad";
    public static final String GPhone = "GPhone";
    
   ///////////////////////  字符连接  /////////////////////////////////////
   public static final String Q = "?";
   
    /*****************************************************分界线***********************************************************/
    
     public static final String JSON = "json";
     public static final String LOCALUID = "localuid";
     /**
      * The Java name starts in lower case, unlike the other constants, but it is used just like
      * them.
      */
     public static final String openUDID = "openudid";
     /**
      * macAddress holds "uniqid" while MACADDRESS holds "macaddress"; the two names differ only in
      * case, yet they send different keys.
      */
     public static final String macAddress = "uniqid";
     
     
   /*****************************************************接口定义***********************************************************/  
     public static final String SLOTID = "slotid";
   
}
