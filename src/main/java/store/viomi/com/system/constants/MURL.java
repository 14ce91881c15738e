/*
 * Defines every service endpoint as a string constant. Most are built by joining a Config base URL
 * with a service path, so changing Config.BaseUrl, BaseUrl2 or BaseUrl_LOGIN moves those endpoints
 * with it. A few are written out in full, and these do not follow Config. Screens pass these
 * constants to the request helpers; for example, AOrderProfileFragment sends SALESREPORTLIST1 with
 * a type parameter.
 */
package store.viomi.com.system.constants;

/**
 * contact net environment
 * */
public class MURL {
	/**
	 * These aliases are used only for LOGINURL and the home endpoints; most other constants refer
	 * to Config.BaseUrl directly, and the result is the same string.
	 */
	public static final String BaseUrl = Config.BaseUrl;
	public static final String BaseUrl2 = Config.BaseUrl2;
	/**
	 * Plain http and written out in full, so it does not follow Config.
	 */
	public static final String DeviceBaseUrlRelese = "http://ms.shop.example/plugins/model/findModelPlugin";
	// 更新的接口地址
	public static final String UPDATE = "https://iot-app.shop.example/getdata";
	/*请求数据*/	
	public static final String LOGINURL = BaseUrl+"channel/login/1.json";//老接口
	/**
	 * Built on the separate login host instead of BaseUrl, unlike the older LOGINURL above it.
	 */
	public static final String LOGINURL_NEW = Config.BaseUrl_LOGIN+"auth-web/services/user/login/pwd/1.json";//新登录接口

	/*产品销售*/
	public static final String PRODUCTDATAHEADFORM=Config.BaseUrl+"report/waresSales/query/salesDateStat.json";//销售报表-表头
	public static final String PRODUCTDATADETAILLIST= Config.BaseUrl+"report/waresSales/query/salesReport.json";//销售报表-详情列表

	/*问题反馈*/
	public static final String SENDCODE= Config.BaseUrl+"channel/login/sendAuthCode";//问题反馈-发送验证码接口
	public static final String RESTPASSWORD= Config.BaseUrl+"channel/login/recoverPassword";//问题反馈-找回密码接口

	/*分销管理*/
	public static final String CHANNELLIST= Config.BaseUrl+"channel/info/listSubChannels.json";//渠道列表

	/**
	 * Ends in '/', so it is a prefix that a path segment is added to, not a complete endpoint.
	 */
	public static final String CHANNELDETAIL= Config.BaseUrl+"channel/info/queryChannelInfo/";//渠道详情

	public static final String CHANNELIMG= Config.BaseUrl+"channel/info/queryChannelAuthAttr";//渠道证件图片

	public static final String CLERKLIST= Config.BaseUrl+"channel/user/listChannelUser";//分销员列表


	/*订单轨迹*/
	public static final String TRACKING=Config.BaseUrl+"orders/info/tracking/purchase.json";//快递信息轨迹

	/*订单管理成本销售预付*/
	public static final String ORDERDATALIST= Config.BaseUrl+"fd/order/list.json";//全部订单

	public static final String ORDERDATALISTC= Config.BaseUrl+"orders/info/queryOrderProfitList.json";//订单列表

	public static final String THIRDORDERLIST= Config.BaseUrl+"order/third/list.json";//第三方订单列表

	/**
	 * Like ORDERDETAILC and QUERYSPLITINFO, ends in '/' and is completed by the caller.
	 */
	public static final String ORDERDETAIL= Config.BaseUrl+"fd/order/";//订单详情

	public static final String ORDERDETAILC= Config.BaseUrl+"orders/info/queryOrderDetail/";//订单详情

	public static final String LOGISTICS_IFORMMATION= Config.BaseUrl+"orders/info/tracking/purchase.json";//物流信息

	public static final String PREPAYMENT_ORDER= Config.BaseUrl+"channel/purchase/order/list.json";//预付订单

	public static final String QUERYSPLITINFO= Config.BaseUrl+"channel/purchase/order/queryAllSplitInfo/";//子订单详情

	public static final String ORDER_PURCHASECHARTDETAIL=
			Config.BaseUrl+"analysis/report/channel/purchaseChartDetail.json";//成本进货统计详情

	/**
	 * Written out with the same host and prefix as Config.BaseUrl, so a change to Config.BaseUrl
	 * does not reach it.
	 */
	public static final String ORDER_AREA="https://s.shop.example/services/dictionary/queryChannelBusinessDivision";//订单区域

	public static final String MODIFYPASSWORD= Config.BaseUrl+"channel/user/changePassword";//修改密码

	/*品牌排名*/
	public static final String STOREDAILY= Config.BaseUrl+"channel/report/listChannelDailyReport.json";//单店绩效-查询
	/*分销商绩效*/
	public static final String AGENCYDAILY= Config.BaseUrl+"channel/report/queryChannelChart";//分销商绩效

	public static final String AGENCYDAILYSELECT= Config.BaseUrl+"channel/report/listChannelDailyReport";//分销商绩效-查询

	public static final String AGENCYDAILYSEARCH= Config.BaseUrl+"channel/report/queryChannelChartDetail";//分销商绩效-搜索-详情

	/*成本销售预付*/
	public static final String ADVANCELIST= Config.BaseUrl+"channel/report/queryPurchaseChart";//成本进货统计-列表

	public static final String ADVANCESEARCH= Config.BaseUrl+"channel/report/listPurchaseDailyReport";//成本进货统计-查询

	public static final String ADVANCEDETAIL= Config.BaseUrl+"channel/report/queryPurchaseChartDetail";//成本进货统计-搜索-详情

	/**
	 * Requested by AOrderProfileFragment with a "type" body parameter; its "datas" rows give one
	 * channel each.
	 */
	public static final String SALESREPORTLIST1= Config.BaseUrl+"channel/report/salesReportNew/subs.json";//销售报表

	public static final String SALESREPORTLIST= Config.BaseUrl+"channel/report/salesReportNew.json";//销售报表

	public static final String SALESREPORTHEADER= Config.BaseUrl+"channel/report/salesReportNew/eachLevel.json";//销售报表 头部显示

	public static final String SALERIMPROVE = "http://faq.shop.example/gradedesc/gradeDesc.html";//销售员提升

	//数据统计
	public static final String ORDERCHART = Config.BaseUrl+"reports/channelPurchase/orderChart";//数据统计

	public static final String ORDERCHARTDETAIL = Config.BaseUrl+"reports/channelPurchase/orderChartDetail";//数据统计各省详情

	//数据统计
	public static final String WARES_SALES = Config.BaseUrl+"reports/wares/sales";//数据统计--商品销量

	/**
	 * Like the next line, this is a full literal URL rather than one built from Config.BaseUrl.
	 */
	public static final String WARES_SALESSTOCK = "https://s.shop.example/services/reports/wares/stock";//数据统计--商品销量入库数量
	public static final String WARES_SALESDETAIL = "https://s.shop.example/services/reports/wares/salesDetail";//数据统计--商品销量分销详情

	public static final String WARES_CATLOG= Config.BaseUrl+"wares/catalog/query/304.json";//产品型号

	/*登录首页*/
	public static final String HOME_TOTAL = BaseUrl2+"home/total";
	public static final String HOME_PAGE = BaseUrl2+"home/page";
	public static final String HOME_MENU = BaseUrl2+"sys/app/menu";


}
