/*
 * Endpoint paths for network requests, each relative to one of two base addresses. Both bases end
 * in a slash and no path starts with one, so a base followed by a path joins at exactly one slash.
 * The paths are grouped by area: seller account and SMS, home page data, goods and pictures,
 * customer groups, orders and logistics, notifications and version checks, wallet and bank cards,
 * certification and upload, shop decoration, and short links with activity notices. ORDER_DETAIL
 * alone ends in a slash, so it works as a prefix that takes a further path segment rather than as
 * a full path.
 */
package com.nortenix.frame.entity.constant;

/**
 * @description 网络请求——地址
 */
public class Url
{
    /**
     * Debug base. Nothing in this class chooses between it and BASE_URL; that choice lies with
     * whatever code builds the request.
     */
    public static final String DEBUG_URL = "http://192.168.41.220/";
    /**
     * Main base, which is joined with the relative paths below to form full request addresses.
     */
    public static final String BASE_URL = "http://api.mall.example/";

    /** 获取短信token */
    public static final String SMS_TOKEN = "plugins/sms/token";
    /** 发送短信 */
    public static final String SMS = "plugins/sms/send";
    /** 注册 */
    public static final String SELLER_REGISTER = "whale/seller/register";
    /** 注册审核状态 */
    public static final String SELLER_REGISTER_STATUS = "whale/seller/registerStatus";
    /** 登录 */
    public static final String SELLER_LOGIN = "whale/seller/login";
    /** 卖家信息 */
    public static final String SELLER_DETAIL = "whale/seller/find/id";

    /** 首页——今日数据 */
    public static final String SELLER_TODAY_DATA = "whale/seller/today/data";

    /** 首页——最新消息 */
    public static final String GET_RECENT_NEWS = "promotion/whale/subject/recent/news";
    /** 商品类目 */
    public static final String GOODS_CATEGORY = "whale/goods/whaleCategory/all";
    /** 图片分类列表 */
    public static final String GET_PICTURE_CATEGORY = "whale/folder/find/position";
    /** 图片列表 */
    public static final String GET_PICTURE_LIST = "whale/file/find/folder";
    /** 商品列表 */
    public static final String GET_GOODS_LIST = "whale/goodsPrice/find/all";

    /** 商品详情 */
    public static final String GET_PRODUCT_DETAIL = "whale/goodsPrice/goods/detailBySellerId";
    /** 修改商品 */
    public static final String UPDATE_GOODS_PROFILE = "whale/goodsPrice/update/profile";

    /** 全部用户组 */
    public static final String CUSTOMER_GROUP = "whale/group/all";
    /** 新增用户组 */
    public static final String ADD_CUSTOMER_GROUP = "whale/group/add";
    /** 更新用户组 */
    public static final String UPDATE_CUSTOMER_GROUP = "whale/group/update";
    /** 分页取用户组 */
    public static final String CUSTOMER_GROUP_LIST = "whale/group/list";
    /** 删除客户分组 */
    public static final String DELETE_CUSTOMER_GROUP = "whale/group/delete";

    /** 用户设置分组 */
    public static final String SET_CUSTOMER_GROUP = "whale/customer/set/group";

    /** 客户详情 */
    public static final String CUSTOMER_DETAIL = "whale/customer/detail";

    /** 订单列表 */
    public static final String ORDER_LIST = "whale/order/seller/all";
    /** 订单详情 */
    public static final String ORDER_DETAIL = "order/order/";
    /** 请求物流信息（轨迹） */
    public static final String REQUEST_LOGISTICS_INFO = "order/order/shipping/tracking";

    /** 系统通知 */
    public static final String SYSTEM_NOTIFICATION = "plugins/notify/page";

    /** 版本检测 */
    public static final String CHECK_UPDATE = "system/application/version";

    /** 钱包余额 */
    public static final String INCOME = "whale/wallet/income";
    /** 提现申请 */
    public static final String WITHDRAWAL = "whale/withdrawal/save";
    /** 绑定银行卡 */
    public static final String BIND_BANK_CARD = "whale/seller/bind/card";
    /** 获取已绑定的卡 */
    public static final String GET_BIND_BANK_CARD = "whale/seller/binded/card";
    /** 银行列表 */
    public static final String BANK_TYPE_LIST = "system/bank/list";

    /** 交易记录 */
    public static final String TRANSACTION_LIST = "whale/wallet/all";
    /** 交易类型 */
    public static final String TRANSACTION_TYPE = "whale/wallet/all/type";

    /** 解绑银行卡 */
    public static final String UNBIND_BANK_CARD = "whale/seller/unbind/card";
    /** 获取认证类型 */
    public static final String GET_CERTIFICATION_TYPE = "whale/seller/get/credentials/types";
    /** 提交认证信息 */
    public static final String COMMIT_CERTIFICATION = "whale/seller/real/auth";

    /** 上传 */
    public static final String UPLOAD = "plugins/oss/upload";

    /** 获取装修数据 */
    public static final String DECORATION_DATA = "whale/shop/decorate/data";
    /** 编辑装修数据 */
    public static final String EDIT_DECORATION = "whale/shop/edit/decorate";
    /** 修改Logo */
    public static final String ALTER_LOGO = "whale/shop/edit/logo";
    /** 修改招牌 */
    public static final String ALTER_SIGNBOARD = "whale/shop/edit/signboard";
    /** 修改店铺名 */
    public static final String ALTER_NAME = "whale/shop/edit/name";
    /** 修改公告 */
    public static final String ALTER_ANNOUNCEMENT = "whale/shop/edit/announcement";
    /** 修改联系电话 */
    public static final String ALTER_TELEPHONE = "whale/shop/edit/telephone";
    /** 修改地址 */
    public static final String ALTER_ADDRESS = "whale/shop/edit/address";

    /** 长链转短链 */
    public static final String CONVERT_URL = "plugins/short/url/convert";
    /** 活动通知 */
    public static final String ACTIVITY_NOTIFICATION = "promotion/subject/list";
}
