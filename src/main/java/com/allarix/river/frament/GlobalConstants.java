/*
 * Collects the server endpoint addresses as string constants, each formed by appending an action
 * path to SERVER_URL, so changing SERVER_URL moves every address built from it. Callers such as
 * the home fragment pass these strings directly to an HTTP client as request targets. The first
 * path segment shows which server module answers each request: riversApp, orderApp, userApp,
 * chiefApp, infoApp, count, userMobile or riversMobile. The three info list entries share one
 * action and differ only in their info.type query value.
 */
package com.allarix.river.frament;

/**
 * Holds only static final String fields built from constants, so each is a compile-time constant
 * that Java inlines into referencing classes; classes using a value need recompiling after it
 * changes.
 */
public class GlobalConstants {
	/**
	 * 服务器根地址
	 */
	public static final String SERVER_URL = "http://river-service.example/";
	/**
	 * 河流列表请求地址
	 */
	public static final String RIVERLIST_URL = SERVER_URL+"/riversApp/jRiversList.action";
	/**
	 * 到达关联的河流请求地址
	 */
	public static final String BYRIVERS_URL = SERVER_URL+"/orderApp/jOrderListByRiverId.action";
	/**
	 * 河流详情请求地址
	 */
	public static final String RIVERLISTBYID_URL = SERVER_URL+"/riversApp/jRiversInfo.action";
	/**
	 * 水质日志请求地址
	 */
	public static final String LOGLISTBYID = SERVER_URL+"/orderApp/jLogListByRiverId.action";
	/**
	 * 断面列表请求地址
	 */
	public static final String JSITELISTMOBILE_URL = SERVER_URL+"/riversApp/jSiteList.action";

	/**
	 * Site water quality by id, served by the rivers module like the site list above it.
	 */
	public static final String JSQUALITYLISTBYID =  SERVER_URL+"/riversApp/jSQualityListById.action";



	/**
	 * 水环境质量详情请求地址
	 */
	public static final String QUALIST_URL = SERVER_URL+"/riversApp/jWaQualityListById.action";
	/**
	 * 地图详情请求路径
	 */
	public static final String MAP_URL = SERVER_URL+"/riversApp/riverMapListById.action";
	/**
	 * 意见反馈详情请求路径
	 */
	public static final String SUBMITSUGGEST_URL = SERVER_URL+"/orderApp/submitSuggest.action";
	/**
	 * 登录请求路径
	 */
	public static final String USER_URL = SERVER_URL+"/userApp/doLogin.action";
	/**
	 * 获取用户信息请求路径
	 */
	public static final String USERINFO_URL = SERVER_URL+"/userApp/jViewWebUserById.action";
	/**
	 * 发送信息请求路径
	 */
	public static final String MESS_URL = SERVER_URL+"/userApp/sendMessage.action";

	/**
	 * 发送信息请求路径
	 */
	public static final String MESS_URL2 = SERVER_URL+"/userApp/sendMessage2.action";
	/**
	 *  管理员列表请求路径
	 */
	public static final String JADMINCLIST = SERVER_URL + "/orderApp/jAdminCList.action";
	/**
	 * 显示发送事宜列表(河长获取工单列表) 请求路径
	 */
	public static final String ORDERSLIST_URL = SERVER_URL+"/orderApp/jOrderList.action";
	/**
	 * 获取到详情请求路径
	 */
	public static final String ORDERVIEW = SERVER_URL+"/orderApp/jViewOrder.action";
	/**
	 * 同意回复事宜请求路径
	 */
	public static final String HANDLEORDER =SERVER_URL+"/orderApp/handleOrder.action";
	/**
	 * 发送事宜请求路径
	 */
	public static final String SUBMITOrder_URL =SERVER_URL+"/orderApp/submitOrder.action";
	/**
	 * 显示最新河流
	 */
	public static final String TOPRIVER_URL = SERVER_URL+"/riversApp/topRiversList.action";

	/**
	 * 显示最新断面
	 */
	public static final String TOPSITE_URL = SERVER_URL+"/riversApp/topSiteList.action";
	/**
	 * 发送事宜请求路径
	 */
	public static final String  JORDERLISTBYCHIEF = SERVER_URL+"/orderApp/jOrderListToChief.action";
	/**
	 * 信息公告
	 */
	public static final String  INFOACTIVE_URL = SERVER_URL+"/infoApp/jInfoList.action?info.type=1";
	/**
	 * 在线问答
	 */
	public static final String  INFODAYQA_URL = SERVER_URL+"/infoApp/jInfoList.action?info.type=3";
	/**
	 * 当地政策
	 */
	public static final String  INFOPOST_URL = SERVER_URL+"/infoApp/jInfoList.action?info.type=2";
	/**
	 * 获取市/市辖区村名
	 */
	public static final String AREALISTBYID = SERVER_URL+"/riversApp/areaListById.action";
	/**
	 * 提交用户意见
	 */
	public static final String SUBMITADMIN = SERVER_URL+"/orderApp/submitOrderToAdmin.action";
	/**
	 * 提交用户意见
	 */
	public static final String SUBMITORDERTOADMIN = SERVER_URL+"/orderApp/submitOrderToAdmin.action";
	/**
	 * 获取河长意见公告
	 */
	public static final String SuggestChief = SERVER_URL+"/orderApp/jSuggestListToChief.action";
	/**
	 *  验证用户信息
	 */
	public static final String vaildUser = SERVER_URL+"/userApp/vaildUser.action";
	/**
	 *  验证用户信息
	 */
	public static final String vaildChief = SERVER_URL+"/userApp/vaildChief.action";
	/**
	 * 河流icon地图
	 */
	public static final String JREACHESTREE = SERVER_URL + "/riversApp/jReachesTree.action";

	/**
	 * 河流地图数据
	 */
	public static final String JCREACHESLIST = SERVER_URL + "/riversApp/jCReachesList.action";
	/**
	 * 河流数据
	 */
	public static final String JNEXTREACHES = SERVER_URL + "/riversApp/jNextReaches.action";
	/**
	 * 关联政策
	 */
	public static final String JRNOTICELIST = SERVER_URL + "/infoApp/jRNoticeList.action";
	/**
	 * 河长的意见
	 */
	public static final String JSUGGESTLISTBYUSER = SERVER_URL + "/orderApp/jSuggestListByUser.action";
	/**
	 * 河长 请求提交工单页面  根据区域查询该区域所有部门
	 */
	public static final String JDEPTLIST = SERVER_URL + "/orderApp/jDeptList.action";
	/**
	 * 回复意见
	 */
	public static final String feedbackSuggest = SERVER_URL + "/orderApp/feedbackSuggest.action";
	/**
	 * 部门工单
	 */
	public static final String JRIVERSORDERLIST = SERVER_URL + "/orderApp/jRiversOrderList.action";
	/**
	 * 发布河流事宜
	 */
	public static final String submitAppPropose = SERVER_URL + "/orderApp/submitAppPropose.action";

	/**
	 * 会长的未处理的主件个数
	 */
	public static final String jNotHandleCount = SERVER_URL + "/orderApp/jNotHandleCount.action";
	/**
	 * 河长的管理工件发送数据
	 */
	public static final String JORDERLISTBYADMIN = SERVER_URL + "/orderApp/jOrderListByAdmin.action";
	/**
	 * 河长的管理工件接收
	 */
	public static final String JORDERLISTBYUSER = SERVER_URL + "/orderApp/jOrderListByUser.action";
	/**
	 * 河长修改信息
	 */
	public static final String modifyChiefPwd = SERVER_URL + "/orderApp/modifyChiefPwd.action";
	/**
	 * 是否收藏
	 */
	public static final String ISFAVORITE = SERVER_URL + "userApp/isFavorite.action";
	/**
	 * 取消收藏
	 */
	public static final String REMOVEFAVORITE = SERVER_URL + "/userApp/removeFavorite.action";
	/**
	 * 请求收藏
	 */
	public static final String DOFAVORITE = SERVER_URL + "/userApp/doFavorite.action";
	/**
	 * 我的收藏
	 */
	public static final String JFAVORITELIST = SERVER_URL + "/userApp/jFavoriteList.action";
	/**
	 * 部门处理后评价
	 */
	public static final String EVALUATEORDER = SERVER_URL + "/orderApp/evaluateOrder.action";
	/**
	 *  修改密码
	 */
	public static final String FORGOT = SERVER_URL + "/userMobile/modifyPassword.action";
	/**
	 *  用户注册
	 */
	public static final String REGIST = SERVER_URL + "/userMobile/regist.action";

	/**
	 * 用户申诉和打回
	 */
	public static final String APPEALORDER = SERVER_URL + "/orderApp/appealOrder.action";

	/**
	 * Feedback on an existing order; with APPEALORDER and EVALUATEORDER it forms the set of
	 * follow-up actions on an order.
	 */
	public static final String FEEDBACKORDER = SERVER_URL + "/orderApp/feedbackOrder.action";

	/**
	 * Upload action in the rivers module; how the file is encoded is left to the caller.
	 */
	public static final String uploadFile = SERVER_URL + "/riversApp/uploadFile.action";

	/**
	 * Points at the Myloa action in the rivers module.
	 */
	public static final String riverByMyloa = SERVER_URL + "/riversApp/Myloa.action";
	/**
	 * 个人信息后台显示内容
	 */
	public static final String jViewNoticeLog = SERVER_URL + "/infoApp/jViewNotice.action";
	/**
	 * 获取该区域管理员的所有电话
	 */
	public static final String AdminPhone = SERVER_URL + "/riversApp/jListAdmin3.action";
	/**
	 * 河长日志
	 */
	public static final String JRLOGLISTBYID = SERVER_URL + "/chiefApp/jRLogListByMe.action";
	/**
	 * 添加修改日志
	 */
	public static final String ADDOREDITDIARY = SERVER_URL + "/chiefApp/addOrEditdiary.action";
	/**
	 * 获取日志内容
	 */
	public static final String JDIARTLISTBYCHIEF =SERVER_URL + "/chiefApp/jDiaryListByChief.action";

	/**
	 * The only constant here under the riversMobile prefix; every other rivers path goes through
	 * riversApp.
	 */
	public static final String WEBMAPURL=SERVER_URL+"/riversMobile/zhengce.action";

	/**
	 * Differs from JORDERLISTBYCHIEF only in letter case of the name, yet targets a different
	 * action: jOrderListByChief here, jOrderListToChief there.
	 */
	public static final String  jOrderListByChief = SERVER_URL+"/orderApp/jOrderListByChief.action";

	/**
	 * Likewise distinct from SuggestChief, which targets jSuggestListToChief rather than
	 * jSuggestListByChief.
	 */
	public static final String  jSuggestListByChief = SERVER_URL+"/orderApp/jSuggestListByChief.action";

	/**
	 * Adds a river log through the chief module; jRiversLogInfo below reads a single one back.
	 */
	public static final String  ADDRIVERSLOG = SERVER_URL+"/chiefApp/addRiversLog.action";

	/**
	 * Detail of one suggestion, complementing the suggestion list endpoints above.
	 */
	public static final String  jViewSuggest = SERVER_URL+"/orderApp/jViewSuggest.action";

	/**
	 * Single diary entry, alongside ADDOREDITDIARY for writing and JDIARTLISTBYCHIEF for listing.
	 */
	public static final String  jDiaryInfo = SERVER_URL+"/chiefApp/jDiaryInfo.action";

	/**
	 * Lists sign logs for a chief; CHIEFSIGNLOG at the end of the class is the matching submit
	 * action.
	 */
	public static final String SingLogList = SERVER_URL+"/chiefApp/jlistSignLogByChief.action";

	/**
	 * One of only two constants under the count module prefix; the other is the variant below.
	 */
	public static final String  chiefRiverLogData = SERVER_URL+"/count/chiefRiverLogData.action";

	/**
	 * Second variant of the chief river log statistics action, at a separate path.
	 */
	public static final String  chiefRiverLogData2 = SERVER_URL+"/count/chiefRiverLogData2.action";

	/**
	 * Detail of one river log, read through the chief module.
	 */
	public static final String  jRiversLogInfo = SERVER_URL+"/chiefApp/jRiversLogInfo.action";

	/**
	 * Marks a question complete through the chief module.
	 */
	public static final String Question = SERVER_URL + "/chiefApp/completeQuestionByChief.action";

	/**
	 * Despite its name, this targets the transferRiversLog action, so it moves a river log rather
	 * than posting a question.
	 */
	public static final String SubQuestion = SERVER_URL +"/chiefApp/transferRiversLog.action";

	/**
	 * Reply to a question through the chief module.
	 */
	public static final String replayQuestion = SERVER_URL+"/chiefApp/replayQuestion.action";

	//拉取列表接口

	public static final String listDepartmentByAreaId = SERVER_URL + "/chiefApp/listDepartmentByAreaId.action";

	/**
	 * Admin list keyed by area, paired with the department list keyed by area just above.
	 */
	public static final String listAdminByAreaId = SERVER_URL + "/chiefApp/listAdminByAreaId.action";

	/**
	 * Notice sending through the info module.
	 */
	public static final String  sendNoticeByR = SERVER_URL + "/infoApp/sendNoticeByR.action";

	/**
	 * Submits a chief sign log; SingLogList lists them.
	 */
	public static final String  CHIEFSIGNLOG = SERVER_URL + "/chiefApp/chiefSignLog.action";
}
