/*
 * Holds shared constants as public static final fields with no behavior: string keys (several
 * documented as preference or cache entries), a broadcast action, a key string, shop-channel
 * identifiers in string and int form, content types, ad types, notification event codes and
 * request codes. Because each field is a compile-time constant, javac copies its value into every
 * class that reads it, so a changed value only takes effect in classes that are recompiled.
 */
package cn.com.melneria.shopping.common.config;

public class Constant {

    public static final String ACCOUNT_FILE_NAME = "account_file_name";
    public static final String ACCOUNT_KEY = "account_key";
    public static final String DEFAULT_PREF = "default_pref";         //默认SharedPreferences值
    public static final String KEY_SHOW_APP_GUIDE = "key_show_app_guide";

    /**
     * Most key strings equal their own constant name in lower case (KEY_TAG is "key_tag"), but
     * KEY_IMAGE is "key_imageurl", KEY_BOOLEAN is "key_bool" and KEY_REQUESR is "key_request", so
     * match stored or passed values against the literal, not the name.
     */
    public static final String GE_MSGID = "ge_msgid";
    public static final String GE_TASKID = "ge_taskid";
    public static final String KEY_LAST_VERSION = "key_last_version";
    public static final String KEY_LAST_UID = "key_last_uid";
    public static final String KEY_RUNNING = "key_running";
    public static final String KEY_WORD = "key_word";
    public static final String KEY_LINK = "key_link";
    public static final String KEY_EVENT_ID = "key_event_id";
    public static final String KEY_TAG = "key_tag";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IMAGE = "key_imageurl";
    public static final String KEY_MARK = "key_mark";
    public static final String KEY_URL = "key_url";
    public static final String KEY_WEB_CALLBACK = "key_web_callback";
    public static final String KEY_ID = "key_id";
    public static final String KEY_POS = "key_pos";
    public static final String KEY_POSITION = "key_position";

    public static final String KEY_BOOLEAN = "key_bool";
    public static final String KEY_BEAN = "key_bean";

    public static final String KEY_SCROLL = "key_scroll";
    public static final String KEY_UID = "key_uid";
    public static final String KEY_REQUESR = "key_request";
    public static final String KEY_PROTOCOL = "key_protocol";
    public static final String KEY_REFRESH = "key_refresh";
    public static final String KEY_PUSH = "key_push";
    public static final String KEY_REFRESH_OPTION = "key_refresh_option";
    public static final String KEY_VALUE1 = "key_value1";
    public static final String KEY_INTENT = "key_intent";

    public static final String KEY_FROM_CANCEL_COLLECT = "key_from_cancel_collect";
    public static final String KEY_MYCOLLECTION_SHOP_LIST_GUIDE = "key_mycollection_shop_list_guide";   //我的收藏：价格提醒引导
    public static final String KEY_COLLECTION_SUCCEED_GUIDE = "key_collection_succeed_guide";     //收藏商品成功提示
    public static final String KEY_GLOBAL_SEARCH = "key_global_search";                   //全局搜索
    public static final String KEY_HOME_PRICE_DOWN_GUIDE = "key_home_price_down_guide";   //降价城榜单 降序按钮
    public static final String KEY_COUPON_SEARCH_KEYWORD = "key_coupon_search_keyword";   //编辑搜索页右上角我要提优惠弹出气泡
    public static final String KEY_COUPON_SEARCH_GUIDE = "key_coupon_search_guide";   //视频搜索结果页面右上角我要提优惠弹出气泡
    public static final String KEY_PERSONAL_PRICE_PUSH_GUIDE = "key_personal_price_push_guide";   //开通价格推送按钮提示气泡
    public static final String KEY_HISTORY_SEARCH_LINK = "key_history_search_link";          //历史搜索
    public static final String KEY_SHOP_SEARCH_FILTER_GUIDE = "key_shop_search_filter_guide";        //商品搜索页-搜索商品后弹出气泡提示

    public static final String KEY_HOME_POP_ADV_TIME = "key_home_pop_adv_time";            //主页弹窗广告：弹窗计数
    public static final String KEY_HOME_ADV_TIME = "key_home_adv_time";            //主页焦点图广告：用户点击某条广告时缓存

    public static final String KEY_ADV_JSON = "key_adv_json";         //视频焦点图广告服务器下发的json串缓存
    public static final String KEY_HOME_CATEGORY = "key_home_category";         //一级导航json串缓存

    /**
     * This action string is the only value here with a capital letter ("userInfo"), so sender and
     * receiver must use it exactly.
     */
    public static final String ACTION_UPDATE_USERINFO = "action_update_userInfo";         //修改用户信息发送广播

    public static final String KEY_FROM_TO = "key_from_to";


    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC95Rla4etrOqdr5WiuShJHPb6ztEC1A6zigsB/+OfiLVTL65TtaJsAm1Pzf8Iwa/whIiS5NFAhW6WlLskShzOVwZdBvMfTB4vxa0F6AAKd+pqAGx5JSELac6K1RYLQbkr7qx5PWql4S3c4n7UPsjDhJHpGEkRWQwnPI+aa/wsadwIDAQAB";

    //商品渠道ID标识
    public static final String ID_JD = "jd";
    /**
     * The five channel strings are lower-case names. Only jd, suning and tmall also have an int
     * code in the TYPE_ block below, so taobao and gome have no int form.
     */
    public static final String ID_SUNING = "suning";
    public static final String ID_TMALL = "tmall";
    public static final String ID_TAOBAO = "taobao";
    public static final String ID_GOME = "gome";

    /**
     * The kinds sku, news, list and art line up by name with the per-kind uncollected events 3–6
     * below, while choice has no such event.
     */
    public static final String TYPE_SKU = "sku";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_LIST = "list";
    public static final String TYPE_ART = "art";
    public static final String TYPE_CHOICE = "choice";

    /**
     * Int channel codes 0–2. The same numbers are reused by the ad types and event codes below, so
     * an int alone does not tell which set it belongs to.
     */
    public static final int TYPE_JD = 0; //京东类型
    public static final int TYPE_SUNING = 1; //苏宁类型
    public static final int TYPE_TMALL = 2; //天猫类型

    /** 以下是广告类型定义  */
    public static final int TYPE_LAUNCH_AD = 0; //启动图
    /**
     * Ad types run from TYPE_LAUNCH_AD at 0 through 8 without gaps, so a valid ad type satisfies 0
     * <= type <= 8.
     */
    public static final int TYPE_HOME_POP_AD = 1; //弹窗
    public static final int TYPE_HOME_RIGHT_AD = 2; //右下角
    public static final int TYPE_HOME_FOCUS_AD = 3; //焦点图
    public static final int TYPE_RECT_BANNER_AD = 4; //大图
    public static final int TYPE_RECT_LIST_AD = 5; //小图
    public static final int TYPE_SEARCH_SECRET_AD = 6; //查优惠大图
    public static final int TYPE_HEAD_LINE_FOCUS_AD = 7; //头条页焦点图
    public static final int TYPE_HEAD_LINE_LIST_AD = 8; //头条列表小图


    /**
     * Codes 0–7. Each of 3 to 6 covers one content kind, and 7 covers all four of them at once.
     */
    public static final int EVENT_NOTICE = 0; //通知
    public static final int EVENT_LOGIN = 1; //登录
    public static final int EVENT_LOGOUT = 2; //注销
    public static final int EVENT_SKU_UNCOLLECTED = 3; //商品未收藏
    public static final int EVENT_NEWS_UNCOLLECTED = 4; //文章未收藏
    public static final int EVENT_LIST_UNCOLLECTED = 5; //清单未收藏
    public static final int EVENT_ART_UNCOLLECTED = 6; //视频未收藏
    public static final int EVENT_ALL_UNCOLLECTED = 7; //商品文章清单视频全部未收藏

    /**
     * 对应回调
     */
    public static final int REQ_ALBUM_CODE = 1;
    /**
     * Request codes form two runs, 1–13 and 98–101, plus 200. Every value is distinct, so one
     * result handler can tell them apart, and a new code has to avoid all of them.
     */
    public static final int REQ_BACK_USERINFO_CODE = 2;
    public static final int REQ_BACK_PUSH_LIST_CODE = 3;
    public static final int REQ_BACK_COLLECTION_LIST_CODE = 4;
    public static final int REQ_BACK_MY_SUBLIST_CODE = 5;
    public static final int REQ_BACK_MODIFY_PWD_CODE = 6;
    public static final int REQ_BACK_FEEDBACK_CODE = 7;
    public static final int REQ_BACK_MSG_CENTER_CODE = 8;
    public static final int REQ_BACK_REFRESH = 9;
    public static final int REQ_SDK_PERMISSION = 10;
    public static final int REQ_PHONE_STATE_PERMISSION = 11;
    public static final int REQ_OPEN_SETTING = 12;
    public static final int REQ_OPEN_AD_BY_HOME_POP_AD = 13;

    public static final int REQ_MESSAGE_CENTER = 98;
    public static final int REQ_LOGIN = 99;
    public static final int REQ_PC_LOGIN = 100;
    public static final int REQ_PHONE_BIND = 101;
    public static final int REQ_WEB_LOGIN = 200;

}
