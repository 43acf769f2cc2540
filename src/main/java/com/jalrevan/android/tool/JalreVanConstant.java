/*
 * Holds the app-wide constants: local storage paths built under one root from
 * FileUtils.getStoragePath(), server endpoint strings built by appending servlet names to
 * ROOT_URL, and integer codes for trip line types and handler messages. The only logic is getData,
 * which turns the line type codes into a list of named TripLineType entries. All fields are static
 * finals, and each path or URL is plain string concatenation of fields declared above it. Java
 * rejects forward references in static initializers, so a field can only be built from fields that
 * appear earlier.
 */
package com.jalrevan.android.tool;

import com.jalrevan.android.bean.content.TripLineType;

import java.util.ArrayList;

public class JalreVanConstant {

	// 缓存路径
	public static final String ROOT_PATH = FileUtils.getStoragePath() + "Jalrevan/";
	/**
	 * Concatenation adds no separator, so ROOT_PATH is only a proper directory when getStoragePath
	 * returns a path ending in one. Given that, this yields ".../Jalrevan/cache/".
	 */
	public static final String CULTRP_CACHE_PATH = ROOT_PATH + "cache/";
	public static final String IMG_CACHE = ROOT_PATH + "image/";

	// 本地账号头像和驴证照片临时目录
	public static final String ACCOUNT_DIR = ROOT_PATH + "image/";
	/**
	 * ACCOUNT_DIR is the same string as IMG_CACHE, so these fixed-name temporary images for the
	 * head picture and the two ID card photos sit in the image cache directory.
	 */
	public static final String ACCOUNT_HEAD_IMAGE_TEMP = ACCOUNT_DIR
			+ "headImg_temp.png";
	public static final String IDCARD1_IMAGE_TEMP = ACCOUNT_DIR
			+ "idcard1_temp.png";
	public static final String IDCARD2_IMAGE_TEMP = ACCOUNT_DIR
			+ "idcard2_temp.png";

	// 下载软件目录
	public static final String APK_FILE = ROOT_PATH + "jalreVan.apk";

	// 缓存文件地址
	public static final String HOME_LIST_FILE = CULTRP_CACHE_PATH
			+ "recommendedDaily";
	/**
	 * Every cache file below is a bare name with no extension inside CULTRP_CACHE_PATH. For
	 * example, HOME_LINE_FILE becomes ".../Jalrevan/cache/homeLine".
	 */
	public static final String HOME_LINE_FILE = CULTRP_CACHE_PATH + "homeLine";
	public static final String ALL_LINE_JSON = CULTRP_CACHE_PATH + "allline";
	public static final String MUSEUM_LINE_JSON = CULTRP_CACHE_PATH
			+ "museumline";
	public static final String INTERCEPTION_LINE_JSON = CULTRP_CACHE_PATH
			+ "interceptionline";
	public static final String STORY_LINE_JSON = CULTRP_CACHE_PATH
			+ "storyline";
	public static final String EAT_LINE_JSON = CULTRP_CACHE_PATH + "eatline";
	public static final String TOUR_JSON = CULTRP_CACHE_PATH + "tourlist";
	public static final String GUIDE_LINE_JSON = CULTRP_CACHE_PATH + "guidelinelist";
	public static final String DATAVERSION=CULTRP_CACHE_PATH+"dataversion";
	
	//区分线路类型，0点睛，1博物 ，2眼睛， 3说书 ，4吃客
	public static final int ALL_LINE = 0;
	/**
	 * These codes run from 0 to 4 and are the IDs that getData assigns, so a new line type needs a
	 * new code here and a new entry there.
	 */
	public static final int MUSEUM_LINE = 1;
	public static final int INTERCEPTION_LINE = 2;
	public static final int STORY_LINE = 3;
	public static final int EAT_LINE = 4;
	
	// 服务器地址
	public static final String ROOT_URL = "http://www.youngtravel.example/YoungTravel/";

	// 提示登录常量
	public static final String NEED_LOGIN = "login";

	// 获得线路类别数据
	public static ArrayList<TripLineType> getData() {
		// Each call builds and returns a new list of five entries, so callers can modify their
		// copy without affecting later calls.
		ArrayList<TripLineType> lineTypes = new ArrayList<TripLineType>();
		TripLineType pointedEyes = new TripLineType();
		pointedEyes.setLineTypeID(ALL_LINE);
		pointedEyes.setLineName("点睛");
		lineTypes.add(pointedEyes);
		TripLineType museumLine = new TripLineType();
		museumLine.setLineTypeID(MUSEUM_LINE);
		museumLine.setLineName("博物馆的秘密");
		lineTypes.add(museumLine);
		TripLineType interception = new TripLineType();
		interception.setLineTypeID(INTERCEPTION_LINE);
		interception.setLineName("眼皮下的风景");
		lineTypes.add(interception);
		// The list is not in ID order, because the eating line is added before the story line.
		// Index 3 holds ID 4 (EAT_LINE) and index 4 holds ID 3 (STORY_LINE), so callers must read
		// getLineTypeID rather than use the list position as the type.
		TripLineType eat = new TripLineType();
		eat.setLineTypeID(EAT_LINE);
		eat.setLineName("食客聊斋");
		lineTypes.add(eat);
		TripLineType storyLine = new TripLineType();
		storyLine.setLineTypeID(STORY_LINE);
		storyLine.setLineName("传说故事");
		lineTypes.add(storyLine);
		return lineTypes;
	}

	// 支持的城市列表
	public static final String ALLCITY_LIST = ROOT_URL
			+ "SupportCityServlet";
	/**
	 * URLs ending in "?" expect their query parameters to be appended directly, with no leading
	 * separator.
	 */
	public static final String APPLY_CITYLINE=ROOT_URL+"GetRouteListByCity?";

	// 首页数据
	public static final String HOME_LIST_URL = ROOT_URL + "FirstServlet";
	/**
	 * These two codes mark home page data and are separate from the 4097–4100 handler result codes
	 * below.
	 */
	public static final int HOME_LIST_DATA = 8193;
	public static final int HOME_LINE_DATA = 8194;

	// Handler消息
	public static final int GET_DATA_SUCCESS = 4097;
	/**
	 * The four handler codes are consecutive from 4097 to 4100, so each outcome (success, failure,
	 * network exception, empty) has a distinct value.
	 */
	public static final int GET_DATA_FAILD = 4098;
	public static final int NET_EXCEPTION = 4099;
	public static final int GET_DATA_EMPTY = 4100;
	// 未登录状态
	public static final int NO_LOGIN_STATUE = -1;
	
	// 线路列表
	public static final String LINE_URL = ROOT_URL + "AllRouteServlet?";
	/**
	 * These URLs already carry a type parameter and end in "&", so more parameters are appended
	 * directly. For example, LINE_MUSEUM + "page=1" gives "...FootPrintServlet?type=1&page=1".
	 */
	public static final String LINE_MUSEUM = ROOT_URL + "FootPrintServlet?type=1&";
	public static final String LINE_ATTRACTION = ROOT_URL + "FootPrintServlet?type=2&";
	/**
	 * The same CollectionServlet serves both lists, with type=0 here for lines and type=1 in
	 * GUIDE_COLLECTION for guides.
	 */
	public static final String LINE_COLLECTION = ROOT_URL + "CollectionServlet?type=0&";
	public static final String TOUR_LIST = ROOT_URL + "GuideServlet?";
	public static final String GUIDE_COLLECTION = ROOT_URL + "CollectionServlet?type=1&";

	// 用户注册
	public static final String REGISTER_USER = ROOT_URL + "RegistServlet?";

	// 用户登录
	public static final String LOGIN_URL = ROOT_URL + "LoginServlet?";

	// 第三方登陆
	public static final String OTHER_LOGIN_URL = ROOT_URL + "OtherLoginServlet";

	// 短信登陆和注册
	public static final String MESSAGE_CODE = ROOT_URL + "SendMessageServlet";

	// 微站协议
	public static final String WEBPAGE_AGREEMENT = ROOT_URL + "protocol.jsp";
	// 微站服务条款
	public static final String WEBPAGE_TERM_SERVICE = ROOT_URL + "service.jsp";
	// 微站用户手册
	public static final String WEBPAGE_USER_MANUAL = ROOT_URL + "manual.jsp";
	// 微站成为导游
	public static final String WEBPAGE_BECOME_GUIDE = ROOT_URL
			+ "man/become_guide.action?id=";
	// 意见建议
	public static final String WEBPAGE_SUGGEST = ROOT_URL + "SuggestServlet";
	
	// 用户信息
	public static final String USER_INFO = ROOT_URL + "UserInfoServlet?myid=";
	
	// 导游详细信息，游客
	public static final String VISITOR_INFO = ROOT_URL + "MyServlet?identity=0&id=";
	
	// 导游详细信息，导游
	public static final String TOUR_INFO = ROOT_URL + "MyServlet?identity=1&";

	// context用状态存储
	public static final String COLLECTION_TRUE = "true";
	/**
	 * The collection state is kept as the strings "true" and "false", not booleans, so comparisons
	 * must use equals on the string value.
	 */
	public static final String COLLECTION_FALSE = "false";

	// 查看是收藏状态
	public static final String COLLECTION_STATU = ROOT_URL + "RouteStoreStatuServlet?";
	
	// 收藏
	public static final String COLLECTION_LINE_TOUR = ROOT_URL + "AddCollectionServlet";
	// 取消收藏
	public static final String NOT_COLLECTION_LINE_TOUR = ROOT_URL + "DeleteCollectionServlet";
	
	// 线路
	public static final String LINE_INFO = ROOT_URL + "RouteDetailServlet?";
	
	// 导游线路
	public static final String LINE_GUIDE = ROOT_URL + "RouteGuideServlet?";
	
	// 线路评论
	public static final String ALL_COMMENTS = ROOT_URL + "CommentServlet?";
	
	//编辑个人信息
	public static final String SAVE_EDIT_USERINFO = ROOT_URL + "UpdateInfoServlet";
	
	//导游申请信息
	public static final String APPLY_GUIDE = ROOT_URL + "BecomeGuideServlet";
	
	//注销服务器
	public static final String LOGOUT_URL = ROOT_URL + "LogoutServlet";
	
	//重置密码
	public static final String RESET_PWD = ROOT_URL + "FindPasswordServlet";
	
	//游记，编辑界面提交服务器
	public static final String SAVE_STORY = ROOT_URL + "UpdateStoryServlet";
	
	//写点评
	public static final String WRITE_COMMENTS = ROOT_URL + "AddCommentServlet";
	
	//更新软件
	public static final String UPDATE_SOFT = ROOT_URL + "UpdateVersionServlet";
	
	//游客订单列表
	public static final String VISITOR_ORDER_LIST = ROOT_URL + "OrderServletForTour?";
	
	//导游订单列表
	public static final String GUIDE_ORDER_LIST = ROOT_URL + "OrderServletForGuide?";
	
	//导游或者驴确定或者关闭联系服务器
	public static final String CLOSE_ORDER = ROOT_URL + "OrderOpServlet";
	
	//导游生成新的订单，或者重新发起联系
	public static final String NEW_ORDER = ROOT_URL + "OrderOpServlet";
	
	//玩驴取消新的订单
	public static final String CANCLE_NEW_ORDER = ROOT_URL + "CanclePayServlet";
	
	//玩驴发表订单点评
	public static final String ORDER_COMMENT = ROOT_URL + "AddGuideCommentServlet";
	
	//玩驴取消旅程
	public static final String CANCLE_ORDER = ROOT_URL + "cancel.jsp";
	
	//导游详细行程介绍
	public static final String LINE_Specific_itinerary= ROOT_URL + "GuideRouteDetailServlet?";
	
	//设置时间
	public static final String SET_WEEKTIME= ROOT_URL + "GuideTimeAddServlet";
	
	//获取时间
	public static final String WEEK_TIME= ROOT_URL + "GuideTimeServlet?";
	
	//更新缓存数据
	public static final String DATAVERSION_URL= ROOT_URL + "UpdateCacheServlet";
	
	//用户留言
	public static final String USER_MESSAGE = ROOT_URL + "ChatInfoServlet?ids=";
}
