/*
 * Central table of HTTP endpoint addresses for the shopping app, held as static string constants
 * that other code reads directly. Most constants are built at class initialization by passing a
 * production address through getTargetUrl, which swaps the host for a test host when URL_TYPE is 3
 * and otherwise returns the address unchanged. Java runs static initializers in textual order, so
 * URL_TYPE is already set before any constant is computed, and each constant is fixed once.
 * Changing URL_TYPE afterwards alters neither the existing constants nor COMMON_SESSION_ID, only
 * later direct calls to getTargetUrl. Constants written as bare literals skip the rewrite
 * entirely.
 */
package cn.com.melneria.shopping.common.config;

/**
 * 管理所有网络请求接口
 */
public class Urls {

    /**
     * 接口环境，3：测试环境，其它：正式环境
     */
    public static int URL_TYPE = 1;

    /**
     * Picks the session cookie prefix from URL_TYPE once, at class initialization. The value 1
     * gives "common_session_id=", and any other value, including the test value 3, gives
     * "common_session_id1=".
     */
    public static String COMMON_SESSION_ID = URL_TYPE == 1 ? "common_session_id=" : "common_session_id1=";

    /**
     * Unlike the constants below, these four slide-captcha addresses are not final, so any code
     * can reassign them after class initialization. Their starting values still come from
     * getTargetUrl and so follow URL_TYPE as it was at load time.
     */
    public static String SLIDE_CAPTCHA_FLUSH = getTargetUrl("https://captcha.melneria.com.cn/captcha/slidecaptcha_flush.jsp");
    public static String SLIDE_CAPTCHA_IMG = getTargetUrl("https://captcha.melneria.com.cn/captcha/slideCaptchaImg");
    public static String SLIDE_CAPTCHA_THUMB = getTargetUrl("https://captcha.melneria.com.cn/captcha/slideCaptchaThumb");
    public static String SLIDE_CAPTCHA_CHECK = getTargetUrl("https://captcha.melneria.com.cn/captcha/slidecaptcha_check.jsp");
    public static final String GET_PHOTO_CAPTCHA = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/sendVerificationCode.jsp");
    public static final String CONFIRM_PHONE_NUM = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/validate_mobile.jsp");
    public static final String CAPTCHA_URL = getTargetUrl("https://captcha.melneria.com.cn/captcha/captcha_flush.jsp");
    public static final String CAPTCHA_THUMB = getTargetUrl("https://captcha.melneria.com.cn/captcha/captchaThumb");
    public static final String CAPTCHA_IMG = getTargetUrl("https://captcha.melneria.com.cn/captcha/captchaImg");
    public static final String CAPTCHA_CHECK = getTargetUrl("https://captcha.melneria.com.cn/captcha/captcha_check.jsp");
    public static final String MOBILE_BIND = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/mobile_bind2.jsp");
    public static final String CAPTCHA_BASE = getTargetUrl("https://captcha.melneria.com.cn/captcha/v.jpg");
    public static final String SYNC_NICKNAME = getTargetUrl("https://my.melneria.com.cn/intf/syncNickName.jsp");
    public static final String UPLOAD_HEAD = getTargetUrl("https://upc.melneria.com.cn/upload_head.jsp");
    public static final String RESET_PASSWORD_BY_PHONE = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/reset_password.jsp");
    public static final String USER_WISH_LIST = getTargetUrl("https://csc.melneria.com.cn/s-300/buy/user/getUserWishList.xsp");
    public static final String MESSAGE_INFO = getTargetUrl("https://csc.melneria.com.cn/s-86400/buy/user/getMsgInfo.xsp");
    /**
     * Resolves to the same address as MOBILE_BIND, so both constants reach the same endpoint in
     * either environment.
     */
    public static final String PHONE_BIND2 = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/mobile_bind2.jsp");
    public static final String GET_PHONE_CAPTCHA2 = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/sendVerificationCode2.jsp");
    public static final String PHONE_BIND_NEW = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/mobile_bind_new.jsp");
    /**
     * Same address as GET_PHOTO_CAPTCHA and PHONE_CAPTCHA.
     */
    public static final String PHONE_MODIFY_BIND_CAPTURE = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/sendVerificationCode.jsp");
    /**
     * Same address as CONFIRM_PHONE_NUM.
     */
    public static final String VALIDATE_MOBILE = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/validate_mobile.jsp");
    public static final String MOBILE_OVER_BIND = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/mobile_over_bind.jsp");
    public static final String CHECK_BIND = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/login_xauth.jsp");
    /**
     * For csc addresses only the host prefix is rewritten. Path segments such as "s" or "s-86400"
     * stay exactly as written in every environment.
     */
    public static final String GET_USER_INFO_URL = getTargetUrl("https://csc.melneria.com.cn/s/buy/user/getUserInfo.xsp");
    public static final String QUICK_BIND_URL = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/registerOpen4App.jsp");
    public static final String FREE_LOGIN_URL = getTargetUrl("https://passport3.melneria.com.cn/passport3/passport/mobile_login.jsp");
    public static final String PHONE_CAPTCHA = getTargetUrl("https://passport3.melneria.com.cn/passport3/api/sendVerificationCode.jsp");
    public static final String ACCOUNT_LOGIN = getTargetUrl("https://passport3.melneria.com.cn/passport3/rest/login.jsp");
    /**
     * The query string is joined at compile time, so getTargetUrl sees the full address. The
     * repeated command parameter passes through unchanged, because only the host prefix is
     * replaced.
     */
    public static final String FEEDBACK_UPLOAD_PIC = getTargetUrl("https://upc.melneria.com.cn/upload_quick.jsp?" +
            "application=itbbs&command=10001&command=10002&command=10004&command=9&keepSrc=yes");
    public static final String ABOUT_US = getTargetUrl("https://csc.melneria.com.cn/s-86400/buy/user/getAboutUsInfo.xsp");
    public static final String USER_AGREEMENT = getTargetUrl("https://csc.melneria.com.cn/s-86400/buy/user/getUserAccordInfo.xsp");
    public static final String SHOP_DETAIL = getTargetUrl("https://csc.melneria.com.cn/s-300/buy/recommend/getSkuInfo.xsp");
    public static final String GET_SKU_COLLECT = getTargetUrl("https://csc.melneria.com.cn/s/buy/collect/getSkuCollect.xsp");
    public static final String GET_SKU_DETAIL = getTargetUrl("https://csc.melneria.com.cn/s/buy/recommend/getSkuDetail.xsp");
    public static final String UPDATE_USER_INFO = getTargetUrl("https://csc.melneria.com.cn/api/user/updateUserInfo.do");
    public static final String HOME_CATEGORY = getTargetUrl("https://csc.melneria.com.cn/s-600/buy/config/getHomeCates.xsp");
    public static final String MSG_NOTICE = getTargetUrl("https://csc.melneria.com.cn/s/buy/user/getInMsgNotice.xsp");
    /** 获取用户ID（逗号分隔加密）参数sku */
    public static final String LOCAL_UID = getTargetUrl("https://csc.melneria.com.cn/api/user/register.do");
    /** 首页的各个子列表获取 页面路由#feed?tid=%s&cids=%s&index=%s&line=%s*/
    public static final String HOME_SUB_LIST = getTargetUrl("https://csc.melneria.com.cn/s-120/buy/find/getHomeFlow.xsp");
    /** 热点头条*/
    public static final String HEADLINES_HOME = getTargetUrl("https://csc.melneria.com.cn/s-300/buy/find/getFocusList.xsp");
    /** 文章内的猜你喜欢*/
    public static final String ARTICLE_RECOMMEND = getTargetUrl("https://csc.melneria.com.cn/s/buy/recommend/getArticleRecommend.xsp");
    /** 文章详情 路由 #detail/news?tid=%s&aid=%s&date=%s*/
    public static final String ARTICLE_INFO = getTargetUrl("https://csc.melneria.com.cn/s-300/buy/recommend/getArticleInfo.xsp");
    /** 获取文章的收藏状态 aid=1121 111 222*/
    public static final String GET_ARTICLE_COLLECT = getTargetUrl("https://csc.melneria.com.cn/s/buy/collect/getArticleCollect.xsp");
    /** 推荐列表 路由 #recommend?line=list&cid=%s&title=%s*/
    public static final String RECOMMEND_LIST = getTargetUrl("https://csc.melneria.com.cn/s-600/buy/recommend/getListRecommend.xsp");
    /** 运营单的详情 路由#recommend?line=detail&lid=%s*/
    public static final String OPERATE_DETAIL = getTargetUrl("https://csc.melneria.com.cn/s-300/buy/recommend/getQingdanInfo.xsp");
    /** 获取清单的收藏状态 aid=1121 111 222*/
    public static final String GET_LIST_COLLECT = getTargetUrl("https://csc.melneria.com.cn/s/buy/collect/getQingDanCollect.xsp");
    /** 推荐的二级列表获取 路由 #feed?line=subObj&tid=%s&sid=%s*/
    public static final String RECT_SUB_LIST = getTargetUrl("https://csc.melneria.com.cn/s/buy/recommend/getRecommendList.xsp");
    /** 搜索文章 参数word*/
    public static final String SEARCH = getTargetUrl("https://csc.melneria.com.cn/s/buy/search/searchNewsList.xsp");
    /** 搜索清单 参数word*/
    public static final String SEARCH_SKU = getTargetUrl("https://csc.melneria.com.cn/s/buy/find/getSkuList.xsp");
    /** #sku?line=parity&skuId=%s&url=%s&rebateSign=%s*/
    public static final String SHOP_PARITY = getTargetUrl("https://csc.melneria.com.cn/s-300/buy/recommend/getSkuPriceList.xsp");
    /** 什么便宜买什么 参数priceType*/
    public static final String CABBAGE_LIST = getTargetUrl("https://csc.melneria.com.cn/s-300/buy/find/getCheapList.xsp");

    /** 猜你想搜热词*/
    public static final String HOT_SEARCH_HOTWORD = getTargetUrl("https://csc.melneria.com.cn/s-600/buy/find/getFindInfo.xsp");

    /** 搜索助手 #helper?line=s*/
    public static final String SEARCH_LINK_HELPER = getTargetUrl("https://csc.melneria.com.cn/s-86400/buy/wish/getAddSkuLinkInfo.xsp");

    /** 热门关注词*/
    public static final String SUBSCRIBE_HOT_WORD = getTargetUrl("https://csc.melneria.com.cn/s-3600/buy/recommend/getHotWord.xsp");

    /** 关注、取消关注 sub、unSub wireless 的值为ANDROID*/
    public static final String ACTION_FOR_SUBSCRIBE = getTargetUrl("https://csc.melneria.com.cn/api/subscription/updateSub.do");

    /** 逛一逛关注页的关注列表*/
    public static final String SUBSCRIBE_LIST = getTargetUrl("https://csc.melneria.com.cn/s/buy/subscribe/getSubscribeList.xsp");

    /** 关注详情页的产品列表 word*/
    public static final String GET_SUBSCRIBE_ITEM = getTargetUrl("https://csc.melneria.com.cn/s/buy/recommend/getSubscribeItem.xsp");

    /** 个人中心关注的关注列表 */
    public static final String MY_SUBSCRIBE_LIST = getTargetUrl("https://csc.melneria.com.cn/s/buy/user/getUserSubscribe.xsp");

    /** 获取搜索要关注的第一个关注词 参数 word*/
    public static final String SUBSCRIBE_SEARCH_RESULT = getTargetUrl("https://csc.melneria.com.cn/s/buy/search/searchSubscribe.xsp");

    /** 猜你喜欢列表 无效 sku*/
    public static final String LIKE_SHOP_LIST = getTargetUrl("https://csc.melneria.com.cn/s-600/buy/recommend/getSimilarPage.xsp");
    /** 我的收藏列表*/
    public static final String MY_COLLECTION_LIST = getTargetUrl("https://csc.melneria.com.cn/s-86400/buy/collect/getCollectList.xsp");
    /** 收藏、取消收藏。 收藏参数objId、objType(sku、article)、collectAction ( insert、cancel)  删除当前页面的所有无效数据deleteType=cleanSkuCollect*/
    public static final String COLLECTION_ACTION = getTargetUrl("https://csc.melneria.com.cn/api/collect/collect.do");
    /** 删除所有无效数据 type wish*/
    public static final String DELETE_ALL_INVALID = getTargetUrl("https://csc.melneria.com.cn/api/wish/cleanWishSku.do");
    /** 价格推送列表*/
    public static final String PUSH_PRICE_LIST = getTargetUrl("https://csc.melneria.com.cn/s/buy/wish/pushList.xsp");
    /** 价格推送设置 sku、url*/
    public static final String PRICE_PUSH_SETTING = getTargetUrl("https://csc.melneria.com.cn/api/collect/updateSkuCollect.do");
    /** 收藏的文章列表*/
    public static final String GET_NEWS_COLLECT = getTargetUrl("https://csc.melneria.com.cn/s/buy/collect/getNewsCollect.xsp");
    /** 文章详情 id*/
    public static final String NEWS_DETAIL = getTargetUrl("https://csc.melneria.com.cn/s-300/buy/find/getNewsDetail.xsp");
    /** 消息中心列表*/
    public static final String MESSAGE_CENTER = getTargetUrl("https://csc.melneria.com.cn/s-1800/buy/user/getMsgCenterList.xsp");
    /** 上报点击量接口*/
    public static final String DETAIL_CLICK_COUNT = getTargetUrl("https://csc.melneria.com.cn/recommend/api/click_count");
    /** 上报列表浏览量接口*/
    public static final String LIST_VIEW_COUNT = getTargetUrl("https://csc.melneria.com.cn/recommend/api/view_count");
    /** 广告位接口*/
    public static final String HOME_ADV = getTargetUrl("https://csc.melneria.com.cn/s-900/buy/ad/advPlace.xsp");
    /** 文章详情不感兴趣接口 参数 ：`{'skuId':skuId 或者 newsId':newsId}`*/
    public static final String NO_INTEREST_FEEDBACK = getTargetUrl("https://csc.melneria.com.cn/recommend/api/no_interest");
    /** 淘宝列表 参数 keyword */
    public static final String TAOBAO = "https://s.m.taobao.com/search";
    /** 京东列表 参数 keyword */
    public static final String JINGDONG = "https://so.m.jd.com/ware/searchList.action";
    /** 苏宁列表 %s */
    public static final String SUNING_SEARCH = "https://m.suning.com/search/%s/";
    /** 天猫列表 参数 q */
    public static final String TIANMAO = "https://list.tmall.com/m/search_items.htm";

    /**
     * JD_SEARCH and the other third-party store addresses around it are plain literals and are
     * never passed to getTargetUrl. They are therefore identical in every environment, and
     * getTargetUrl has no rule for these hosts anyway.
     */
    public static final String JD_SEARCH = "https://so.m.jd.com/ware/search.action";
    /** m.gome.com.cn 国美接口，上面有搜索接口，不是m.gome.cn*/
    public static final String GOME_SEARCH = "https://m.gome.com.cn/category.html";

    /** 京东关键词热搜*/
    public static final String JD_KEYWORD_LIST = "https://wq.jd.com/bases/searchdropdown/getdropdown";

    /** 天猫限时购接口 参数：collectType=taobao */
    public static final String TMALL_LIMIT_BUY = "https://csc.melneria.com.cn/s-300/buy/secondkill/getTaobaoList.xsp";
    /** 京东限时购接口 参数：collectType=jd   */
    public static final String JD_LIMIT_BUY = "https://csc.melneria.com.cn/s-300/buy/secondkill/getJdList.xsp";
    /** 苏宁限时购接口 参数：collectType=suning */
    public static final String SUNING_LIMIT_BUY = "https://csc.melneria.com.cn/s-300/buy/secondkill/getSuningList.xsp";
    /** 优惠券列表接口 参数：currCouponsType[全部:all、天猫:taobao、京东:jd、唯品会:woshop、苏宁:suning、拼多多:pintao]、sortField、orderField */
    public static final String COUPON_LIST = "https://csc.melneria.com.cn/s/buy/tbk/searchCoupons.xsp";
    /** 链接换产品接口 参数：goodUrl  */
    public static final String GET_SHOP_INFO_BY_LINK = "https://csc.melneria.com.cn/s/buy/search/getSkuByLink.xsp";


    /**
     * Returns url with its production host swapped for a test host when URL_TYPE is 3. For any
     * other URL_TYPE the argument, even null, is returned as is. The method is public, so callers
     * can also rewrite addresses built at runtime, and those rewrites use the current URL_TYPE.
     */
    public static String getTargetUrl(String url) {
        //测试环境
        if (URL_TYPE == 3) {  //替换为测试域名
            // This first chain applies at most one of the passport3, captcha or csc rewrites,
            // tested in that order. The https and http csc forms are separate cases so that the
            // scheme is kept. Because contains checks the whole string, a host that appears inside
            // a query parameter also triggers the rewrite, and replace changes every occurrence.
            // With URL_TYPE 3, a null url throws NullPointerException here.
            if (url.contains("https://passport3.melneria.com.cn/passport3/")) {
                // The match includes the "/passport3/" path, so only passport3 addresses under
                // that path are rewritten. Other paths on the same host fall through to the later
                // checks.
                url = url.replace("https://passport3.melneria.com.cn/passport3/", "https://t-passport3.melneria.com.cn/passport3/");
            } else if (url.contains("https://captcha.melneria.com.cn/")) {
                url = url.replace("https://captcha.melneria.com.cn/", "https://t-captcha.melneria.com.cn/");
            } else if (url.contains("https://csc.melneria.com.cn/")) {
                url = url.replace("https://csc.melneria.com.cn/", "https://t-csc.melneria.com.cn/");
            } else if (url.contains("http://csc.melneria.com.cn/")) {
                url = url.replace("http://csc.melneria.com.cn/", "http://t-csc.melneria.com.cn/");
            }
            // This is a separate if, not an else-if, so a URL already rewritten above is tested
            // again against the second group. Within this group only the first matching host is
            // rewritten.
            if (url.contains("https://mrobot.melneria.com.cn/")) {
                url = url.replace("https://mrobot.melneria.com.cn/", "https://t-mrobot.melneria.com.cn/");
            } else if (url.contains("https://live.pcvideo.com.cn/")) {
                url = url.replace("https://live.pcvideo.com.cn/", "https://v67.melneria.com.cn/live/");
            } else if (url.contains("https://my.melneria.com.cn/")) {
                url = url.replace("https://my.melneria.com.cn/", "https://t-my.melneria.com.cn/");
            } else if (url.contains("https://upc.melneria.com.cn/")) {
                url = url.replace("https://upc.melneria.com.cn/", "https://t-upc.melneria.com.cn/");
            }
        }
        // Returns the possibly rewritten string. Because String is immutable, the caller's
        // original reference still holds the production address.
        return url;
    }
}
