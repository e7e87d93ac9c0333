package cn.com.melneria.shopping.common.config;

public class Protocols {

    //大图
    public static final String BIG_PHOTO = Env.schema + "big-photo";

    //价格历史
    public static final String GOTO_SKU_PRICE_LIST = Env.schema + "webview-goto-skuPriceList";

    //商品详情页
    public static final String GOTO_SKU_INFO = Env.schema + "webview-goto-skuInfo";

    //分享商品详情页
    public static final String GOTO_SHARE_SKU_INFO = Env.schema + "webview-goto-shareSkuInfo";

    //上一页
    public static final String RETURN = Env.schema + "webview-return";

    //购物单详情
    public static final String LIST_DETAIL = Env.schema + "list-detail";

    //消息中心
    public static final String USER_CENTER_MESSAGE = Env.schema + "user-center-message";

    //通知详情
    public static final String PRIVATE_MSG = Env.schema + "private-msg";

    //历史浏览
    public static final String SHOP_HISTORY_CLICK = Env.schema + "show-history";

    //推送降价商品
    public static final String GOTO_PRICE_DOWN = Env.schema + "push-goto-pricedown";

    //购物单id
    public static final String SKU_LIST = Env.schema + "sku-list";

    //搜索结果
    public static final String SEARCH_RESULT = Env.schema + "search-result";

    //资讯页
    public static final String NEWS_DETAIL = Env.schema + "news-detail";

    //视频页
    public static final String ART_DETAIL = Env.schema + "art-detail";

    //购物
    public static final String SHOPPING_WEB = Env.schema + "shopping_web";

    //推荐
    public static final String RECOMMEND_SUB = Env.schema + "recommend-sub";

    //头条
    public static final String TOP_LINE = Env.schema + "top-line";
}
