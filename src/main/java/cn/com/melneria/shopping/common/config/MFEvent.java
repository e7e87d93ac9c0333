/*
 * Holds numeric IDs for the Mofang statistics library and thin wrappers that report them. onPage
 * sends a "page" record and onEvent an "event" record, both through Mofang.onExtEvent, which
 * receives the context, the ID, an alias (events only) and a key string. The shorter overloads
 * delegate to longer ones with nulls. Every path adds the current user id from AccountUtils except
 * onPage with an explicit key, which sends that key as given. The IDs are plain numbers passed
 * through unchanged, so editing one changes which record is reported.
 */
package cn.com.melneria.shopping.common.config;

import android.content.Context;

import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.StrMofangEventUtils;

import com.imofan.android.basic.Mofang;

/**
 * 魔方数据事件统计ID
 */
public class MFEvent {

    //首页
    public static final int HOME = 9716;
    /**
     * Page IDs lie between 9716 and 9773 with gaps (HOME is 9716, GLOBAL_SEARCH 9718), so they
     * cannot be computed from their position in the list.
     */
    public static final int GLOBAL_SEARCH = 9718;
    public static final int SEARCH_RESULT_CHOICE = 9719;   //严选
    public static final int SEARCH_RESULT_NEWS = 9720;
    public static final int SEARCH_RESULT_LIST = 9721;
    public static final int SEARCH_RESULT_ART = 9722;
    public static final int SEARCH_RESULT_SKU = 9723;
    public static final int HISTORY_PRICE = 9724;  //历史价格
    public static final int COUPON_SEARCH = 9728;  //优惠搜索
    public static final int COUPON_SEARCH_RESULT = 9729;  //优惠搜索
    public static final int CABBAGE_PRICE = 9730;  //白菜价
    public static final int LIMIT_BUY_TMALL = 9732;
    public static final int LIMIT_BUY_JD = 9733;
    public static final int LIMIT_BUY_SUNING = 9734;

    public static final int NEWS_DETAIL = 9735;
    public static final int RECOMMEND = 9736;    //推荐
    public static final int SKU_DETAIL = 9737;

    public static final int SKU_PARITY = 9738;
    public static final int SKU_LIKE = 9739;

    /**
     * The subscription IDs 9741–9745 are consecutive, one per constant in this group.
     */
    public static final int SUBSCRIBE_LOGOUT = 9741;    //用户退出登入（订阅了）
    public static final int SUBSCRIBE_LOGIN = 9742;    //用户登入(订阅了)
    public static final int SUBSCRIBE_ADD = 9743;    //订阅嘲了
    public static final int SUBSCRIBE_SEARCH_RESULT = 9744;    //搜索结果
    public static final int SUBSCRIBE_MANAGE = 9745;    //订阅嘲了

    public static final int HEADLINES = 9746;         //大头条

    public static final int ART_LIST = 9747;
    public static final int ART_DETAIL = 9748;
    public static final int GOODS_LIST = 9749;
    public static final int LIST_DETAIL = 9750;

    //个人中心
    public static final int PERSONAL_CENTER = 9752;        //个人中心
    public static final int FAST_LOGIN = 9754;             //手机快速登入
    public static final int PHONE_REGISTER = 9755;         //手机注册界面
    public static final int PASSPORT_LOGIN = 9756;         //passport中的登入界面
    public static final int USER_PROTOCOL = 9757;         //选中价格提醒协议

    //价格提醒(个人中心)
    public static final int PRICE_REMIND = 9758;
    public static final int PRICE_REMIND_COURSE = 9759;

    //我的收藏
    public static final int MY_COLLECT_SKU = 9761;   //我的收藏(商品)
    public static final int MY_COLLECT_NEWS = 9762;   //我的收藏(文章)
    public static final int MY_COLLECT_LIST = 9763;   //我的收藏(清单)
    public static final int MY_COLLECT_ART = 9764;   //我的收藏(视频)

    //用户信息
    public static final int MODIFY_DATA = 9766;    //修改资料
    public static final int MODIFY_NICK_NAME = 9767;    //修改昵称
    public static final int MODIFY_TAG = 9768;         //个人标签
    public static final int MESSAGE_DETAIL = 9769;      //消息详情
    public static final int MODIFY_PASSWORD = 9770;   //更改密码
    public static final int FEEDBACK = 9771;   //反馈
    public static final int ABOUT_US = 9772;
    public static final int MESSAGE_LIST = 9773;      //消息列表


    /**
     * 事件统计
     */

    public static final int GLOBAL_SEARCH_URL = 10949;    //全局搜索-链接搜索

    /**
     * From here on the values are event IDs of 10133 and up rather than the 97xx page IDs. Both
     * onPage and onEvent take a plain int, so nothing in the types keeps the two sets apart.
     */
    public static final int SKU_PRICE_HISTORY = 10951;  //商品详情-历史价格
    public static final int NEWS_FINISH_PRICE_PUSH = 10953;     //新闻-底部点击消除开启价格推送

    public static final int SKU_FINISH_PRICE_PUSH = 10954;      //商品详情页面顶部点击开启价格推送

    public static final int LAUNCH_AD = 10955;       //启动广告
    public static final int HOME_BIG_AD_OPEN = 10957;   //首页大图广告：打开
    public static final int HOME_BIG_AD_CLOSE = 10958;  //首页大图广告：关闭
    public static final int HOME_SMALL_AD = 10959;      //首页小图广告

    /**
     * File order is not numeric order: PRICE_SETTING at 10937 sits before HOME_SEARCH at 10133, so
     * scan the whole class before choosing a new value.
     */
    public static final int PRICE_SETTING = 10937;      //商品详情-价格提醒
    public static final int HOME_SEARCH = 10133;		//搜索框搜索
    public static final int SUBSCRIBE_SEARCH = 10135; //订阅入口-商品搜索
    public static final int HEADLINES_SEARCH = 10136; //头条-搜内容
    public static final int COUPON_SEARCH_EVENT = 10137;  //优惠搜索-查优惠
    public static final int ADD_SUBSCRIBE_SEARCH = 10138;  //订阅入口-添加订阅-搜索
    public static final int AUTO_PASTE_LINK = 10140;
    public static final int PASTE_BOARD_LINK = 10141;      //从粘贴板直接取
    public static final int NEWS_PRICE_REMIND = 10142;      //文章-价格提醒
    public static final int SKU_PRICE_REMIND = 10143;      //商品详情-价格提醒
    public static final int SUBSCRIBE_SEARCH_REMIND = 10144;      //商品搜索详情-价格提醒
    public static final int PRICE_REMIND_FINISH = 10145;     // 价格提醒界面  设置成功的事件：设置后点击那个‘X’按键的时候上传(一次设置多次新增成功和失败)
    public static final int LIMIT_BUY_EVENT = 10146;      //限时购
    public static final int NEWS_SELECT = 10147;      //文章详情-点击入选理由
    public static final int NEWS_PRICE_HISTORY = 10148;    //文章详情-历史价格
    public static final int NEWS_TO_BUY = 10150;        //文章详情-我要购买
    public static final int SKU_TO_BUY = 10151;        //商品详情-我要购买
    public static final int COUPON_TO_BUY = 10152;        //优惠页-我要购买
    public static final int LIMIT_TO_BUY = 10153;        //限时购-我要购买
    public static final int CABBAGE_TO_BUY = 10154;        //白菜价-我要购买
    public static final int SKU_PRICE_COMPARE = 10156;  //商品详情-比价
    public static final int SEARCH_PRICE_COMPARE = 10157;  //搜索详情-比价
    public static final int RECOMMEND_SIMILAR = 10158;  //为你推荐-相似
    public static final int COLLECT_SIMILAR = 10159;  //我的收藏-相似
    public static final int COLLECT_ADD_EVENT = 10161;  //收藏，
    public static final int COLLECT_CANCEL_EVENT = 10162;  //取消收藏

    /**
     * RECOMMEND_SEARCH at 10134 fills the gap between HOME_SEARCH at 10133 and SUBSCRIBE_SEARCH at
     * 10135 above.
     */
    public static final int RECOMMEND_SEARCH = 10134; //为你推荐-搜索

    public static final int SUBSCRIBE_KEYWORD_SEARCH = 10164; //关键词推荐
    public static final int SUBSCRIBE_KEYWORD_ADD = 10165; //未登入点击关键词推荐
    public static final int SUBSCRIBE_KEYWORD_SEARCH_RESULT= 10166; //未登入订阅结果店家添加订阅
    public static final int SUBSCRIBE_KEYWORD_LOGOUT= 10167; //未登入订阅结果未登入关闭当前页面
    public static final int SUBSCRIBE_KEYWORD_LOGIN= 10168; //未登入订阅结果登入
    //品牌
    public static final int SUBSCRIBE_BRAND_SEARCH= 10170; //搜索
    public static final int SUBSCRIBE_BRAND_ADD= 10171; //点击添加品牌
    public static final int SUBSCRIBE_BRAND_SEARCH_RESULT= 10172; //点击一条搜索结果
    //品类
    public static final int SUBSCRIBE_CATEGORY_SEARCH= 10174; //搜索
    public static final int SUBSCRIBE_CATEGORY_ADD= 10175; //点击添加品类
    public static final int SUBSCRIBE_CATEGORY_SEARCH_RESULT= 10176; //点击一条搜索结果
    //商场
    public static final int SUBSCRIBE_MALL_SEARCH= 10178; //搜索
    public static final int SUBSCRIBE_MALL_SEARCH_RESULT= 10179; //点击一条搜索结果
    public static final int REPLACE_KEYWORD= 10180; //点击替换的关键词
    public static final int SUBSCRIBE_REFRESH= 10181; //点击刷新


    //订阅统计事件关键字
    public static final int ADD_SUBSCRIBE_EVENT= 10183; //添加关键词
    public static final int SEARCH_SUBSCRIBE_EVENT= 10184; //搜索关键词
    /**
     * These four are declared without final, so they are not compile-time constants. They cannot
     * serve as switch case labels, and any code can reassign them at run time.
     */
    public static int SUBSCRIBE_DELETE_MANAGE= 10186; //点击编辑按钮
    public static int SUBSCRIBE_DELETE_ADD= 10187; //点击完成按钮
    public static int SUBSCRIBE_DELETE_SEARCH_RESULT= 10188; //点击搜索结果
    public static int SUBSCRIBE_DELETE_EMPTY= 10189; //点击一键清空

    //分享
    public static int SHARE_WEIXIN= 10191; //微信
    /**
     * The SHARE_ IDs are non-final ints as well, with the same limits.
     */
    public static int SHARE_WEIXIN_CIRCLE= 10192; //微信朋友圈
    public static int SHARE_WEIBO= 10193; //微博
    public static int SHARE_QQ= 10194; //QQ
    public static int SHARE_COPY_LINK= 10195; //复制链接

    public static final int EVALUATE_SELECT = 10196;     //商品详情-入选理由
    public static final int EVALUATE_KEYWORD = 10197;    //点击搜索结果中词库关键词分词

    public static final int SKU_LIST_OPEN = 10199;     //商品详情-购物单
    public static final int SKU_LIST_CLOSE = 10200;    //关闭购物单

    public static final int PASSPORT_LOGIN_EVENT = 10202;
    public static final int WECHAT_LOGIN_EVENT = 10203;
    public static final int QQ_LOGIN_EVENT = 10204;
    public static final int SINA_LOGIN_EVENT = 10205;
    public static final int FAST_LOGIN_EVENT = 10206;

    //个人中心
    public static final int MODIFY_DATA_EVENT = 10208;  //修改资料
    public static final int MESSAGE_CENTER_EVENT = 10209;   //消息中心
    public static final int MODIFY_PASSWORD_EVENT = 10210;  //修改密码
    public static final int ABOUT_US_EVENT = 10212;    //关于我们
    /**
     * FEEDBACK_EVENT (10211) is declared after ABOUT_US_EVENT (10212), so this group covers
     * 10208–10212 with the last two in reverse order.
     */
    public static final int FEEDBACK_EVENT = 10211;    //反馈

    public static final int PRICE_REMIND_DELETE = 10213;    //价格提醒-删除

    public static final int CAPTCHA_CLICK = 11282;      //获取验证码
    public static final int CAPTCHA_SEND = 11285;       //发送验证码(两个地方触发：输入完成，或获取到服务器返回)
    public static final int CAPTCHA_SEND_OK = 11286;    //发送验证码成功
    public static final int CAPTCHA_SEND_FAIL = 11287;  //发送验证码失败

    public static final int FORGET_PASSWORD = 10828;    //忘记密码
    public static final int CONFIRM_PASSWORD = 10829;    //确认密码

    public static final int H5_HOMEPAGE_OPERATE = 10463;   //H5首页运营位
    public static final int H5_HOMEPAGE_FOCUS = 11246;        //H5首页焦点图
    public static final int H5_RECOMMEND_BANNER = 11247;      //H5推荐页面banner
    public static final int H5_RECOMMEND_COMMODITY_2 = 11249; //H5银牌推荐
    public static final int H5_RECOMMEND_COMMODITY_6 = 11250; //H5金牌推荐
    public static final int H5_RECOMMEND_COMMODITY_11 = 11251;//H5钻石推荐

    /**
     * The six headline focus IDs are consecutive, so slot n (1–6) has ID 11252 + n; for example,
     * slot 3 gives 11255.
     */
    public static final int H5_HEADLINE_FOCUS_1 = 11253;      //头条焦点图1
    public static final int H5_HEADLINE_FOCUS_2 = 11254;      //头条焦点图2
    public static final int H5_HEADLINE_FOCUS_3 = 11255;      //头条焦点图3
    public static final int H5_HEADLINE_FOCUS_4 = 11256;      //头条焦点图4
    public static final int H5_HEADLINE_FOCUS_5 = 11257;      //头条焦点图5
    public static final int H5_HEADLINE_FOCUS_6 = 11258;      //头条焦点图6

    public static final int H5_HEADLINE_FLOW = 11259;         //头条-列表


    public static final int PUSH_LIST_FINISH_PRICE_PUSH = 10984;   //消息列表-开启价格推送


    public static final int PRICE_TREND_LAND = 11239;    //价格趋势-点击横屏按钮
    public static final int PRICE_TREND_PORT = 11240;    //价格趋势-点击竖屏按钮
    public static final int PRICE_TREND_CLOSE = 11241;   //价格趋势-点击关闭按钮

    public static final int GLOBAL_SEARCH_HOT = 11242;   //全局搜索-热门搜索
    public static final int GLOBAL_SEARCH_HISTORY = 11243;   //全局搜索-历史搜索
    public static final int LIST_KEYWORD = 11244;        //清单页-链接关键词搜索

    /**
     * These two continue the run that ends with PRICE_REMIND_DELETE at 10213.
     */
    public static final int SEARCH_SELECT = 10214;        //商品页应收
    public static final int SEARCH_SKU_SELECT = 10215;    //资讯页应收

    /**
     * 魔方页面
     * @param context
     * @param pageId
     */
    public static void onPage(Context context, int pageId) {
        // Delegates with all five ids null, so the key is still built from the user id by
        // StrMofangEventUtils instead of being null.
        onPage(context, pageId, null, null, null, null, null);
    }

    /**
     * 魔方页面
     * @param context
     * @param pageId
     * @param logentKey
     */
    public static void onPage(Context context, int pageId, String logentKey) {
        // Sends logentKey as given, with no uid added, unlike the other onPage overload and every
        // onEvent. A null key reaches Mofang as null.
        Mofang.onExtEvent(context, pageId, "page", null, 0, null, null, logentKey);
    }

    /**
     * 魔方页面
     * @param context
     * @param pageId
     * @param listId   清单id
     * @param skuId
     * @param artId
     * @param newsId
     * @param pushType
     */
    public static void onPage(Context context, int pageId, String listId, String skuId, String artId, String newsId,
                              String pushType) {
        // StrMofangEventUtils builds the key from the current user id and the five ids. The type
        // is "page", the alias is null, and the remaining arguments are fixed at 0 and null.
        Mofang.onExtEvent(context, pageId, "page", null, 0, null, null,
                StrMofangEventUtils.strMofangEvent(AccountUtils.getUserId(),
                        listId, skuId, artId, newsId, pushType));
    }

    /**
     * 事件统计
     * @param context
     * @param eventId
     */
    public static void onEvent(Context context, int eventId) {
        // With a null key, the four-argument overload builds the key from the uid alone, for
        // example "uid=42;".
        onEvent(context, eventId, null);
    }

    /**
     * 事件统计
     * @param context
     * @param eventId
     * @param logentKey
     */
    public static void onEvent(Context context, int eventId, String logentKey) {
        // Passes a null alias; the uid is still appended by the overload below.
        onEvent(context, eventId, null, logentKey);
    }

    /**
     * 事件统计
     * @param context
     * @param eventId
     * @param alias
     * @param logentKey
     */
    public static void onEvent(Context context, int eventId, String alias, String logentKey) {
        // The uid pair is appended to the end of any caller key, so a key should end with a
        // semicolon: "sku=5;" becomes "sku=5;uid=42;", but "sku=5" would become "sku=5uid=42;". If
        // getUserId returns null, %s writes the text null.
        if (null == logentKey) {
            logentKey = String.format("uid=%s;", AccountUtils.getUserId());
        } else {
            logentKey += String.format("uid=%s;", AccountUtils.getUserId());
        }
        // Same call shape as onPage except for the type string "event" and the alias, which goes
        // through unchanged.
        Mofang.onExtEvent(context, eventId, "event", alias, 0, null, null, logentKey);
    }

}
