/*
 * Collects the app's fixed configuration values: paired integer result codes for the main, type,
 * detail, search and recommend requests, plain key names, and endpoint URLs. Nearly every endpoint
 * is built by appending a path to MAIN_URL, so the base host lives in one constant; the share and
 * help pages use other hosts. A nested enum maps named error cases to integer codes. Every static
 * field is final except the two share URLs.
 */
package com.lanvolix.buys.buygoodthings.config;

/**
 * Holds only static members. Each final String built from literals or MAIN_URL is a compile-time
 * constant that javac copies into the classes that use it, so changing one means recompiling those
 * callers. The two share URLs are not final, so they are not inlined: they can be reassigned at
 * run time and are read from this class each time.
 */
public class Constants {
    /**
     * Each SUC/FAIL pair shares its low hex digits and differs only in the leading digit, a for
     * success and b for failure; for example MAIN_SUC is 0xa00002 and MAIN_FAIL is 0xb00002. A new
     * pair must not reuse the low digits of an existing one.
     */
    public static final int MAIN_SUC = 0xa00002;
    public static final int MAIN_FAIL = 0xb00002;

    public static final int TYPE_SUC = 0xa00001;
    public static final int TYPE_FAIL = 0xb00001;

    public static final int DETAIL_SUC = 0xa00003;
    public static final int DETAIL_FAIL = 0xb00003;

    public static final int SEARCH_SUC = 0xa00005;
    public static final int SEARCH_FAIL = 0xb00005;


    /**
     * RECOMMEND takes low digit 4, between DETAIL's 3 and SEARCH's 5, although it is declared
     * after both.
     */
    public static final int RECOMMEND_SUC = 0xa00004;
    public static final int RECOMMEND_FAIL = 0xb00004;

    /**
     * OUTPUT, ERROR_CODE and ERROR_MESSAGE are plain key names, not URLs; ERROR_MESSAGE holds the
     * string error_msg.
     */
    public static final String OUTPUT = "output";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MESSAGE = "error_msg";
    /**
     * The trailing slash matters: every path below is appended with no leading slash, so MAIN_URL
     * + "index" gives the base followed directly by index. Without the slash the host and path
     * would run together.
     */
    public static final String MAIN_URL = "https://app.api.mall.example/";

    //分享内容
    public static final String SPRED_CONTENT = "YYY，用户XXX获得了";

    /**
     * The bare index path; TYPE_URL, NEW_VERSION, OPEN_SCREEN and DETAIL_URL are sub-paths under
     * the same index/ segment.
     */
    public static final String MAIN_HOME_URL = MAIN_URL + "index";

    public static final String TYPE_URL = MAIN_URL + "index/getclass";

    public static final String NEW_VERSION = MAIN_URL + "index/newversion";
    public static final String OPEN_SCREEN = MAIN_URL + "index/initadimage";

    public static final String DETAIL_URL = MAIN_URL + "index/details";

    /**
     * NOTICE_COUNT, SIGN_DATA and VERSION are key names, not endpoints; SIGN_DATA holds the string
     * sign_date, which differs from its constant name.
     */
    public static final String NOTICE_COUNT = "notice_count";
    //签到
    public static final String SIGN_DATA = "sign_date";

    /**
     * Holds app_version, a key name; NEW_VERSION above is the separate endpoint URL.
     */
    public static final String VERSION = "app_version";

    /**
     * Ends with a slash, so it works as a prefix and any segment appended to it must not begin
     * with another slash.
     */
    public static final String SHOP_URL = MAIN_URL + "shop/";

    //推荐列表
    public static final String RECOMMEND_URL = MAIN_URL + "index/recommend";

    //发现新品 搜索
    public static final String SEARCH_URL = MAIN_URL + "index/search";

    //1元专区列表
    public static final String ZERO_PRO_INDEX = MAIN_URL + "product2/index";
    //1元专区列表
    public static final String ZERO_PRO_INDEX_V2 = MAIN_URL + "product2/index_v2";
    //1元专区商品详情
    public static final String ZERO_PRO_DETAIL = MAIN_URL + "product2/details";

    /**
     * Both are plain key strings sharing the zero_pro_sorts stem; only the _text suffix tells them
     * apart.
     */
    public static final String ZERO_SORT_TEXT = "zero_pro_sorts_text";
    public static final String ZERO_SORT_CONSTANTS = "zero_pro_sorts";

    //登录
    public static final String LOGIN_URL = MAIN_URL + "user3/login";

    /**
     * Sits beside LOGIN_URL under the user3/ segment, as do the account, address and wallet
     * endpoints below, while the payment endpoints use order/, product2/ or prestore/.
     */
    public static final String LOGIN_THIRD = MAIN_URL + "user3/rd3login";

    //注册
    public static final String REGISTER_URL = MAIN_URL + "user3/register";
    //获取注册验证码
    public static final String GET_CODE = MAIN_URL + "user3/sendSMS";
    //提现页面申请历史
    public static final String TAKE_HISTORY = MAIN_URL + "user3/takelog";

    //提现页面利润分享
    public static final String GET_MONEY_DESC = MAIN_URL + "index/takemsg";
    //提现
    public static final String GET_MONEY = MAIN_URL + "user3/takefor";
    //个人中心进入到钱包
    public static final String WALLET_ACCOUNT = MAIN_URL + "user3/getaccount";

    //支付宝支付
    public static final String ALI_PAY = MAIN_URL + "order/alipay";

    //微信支付
    public static final String WEIXIN_PAY = MAIN_URL + "order/wxpay";

    //个人中心进入到储钵
    public static final String BOWL_ACCOUNT = MAIN_URL + "bowl/account";

    //储钵详情
    public static final String BOWL_DETAILS = MAIN_URL + "bowl/details";

    //储钵存入
    public static final String BOWL_IN_DRAW = MAIN_URL + "bowl/deposit";

    //储钵提出
    public static final String BOWL_OUT_DRAW = MAIN_URL + "bowl/draw";

    //储钵收益
    public static final String BOWL_INCOMES = MAIN_URL + "bowl/incomes";

    //储钵排行
    public static final String BOWL_TOP_INCOMES = MAIN_URL + "bowl/top_incomes";
    //帮助中心（用户提现协议）
    public static final String ABOUT = MAIN_URL + "index/about";

    //绑定淘宝获取
    public static final String IS_ACCOUNT = MAIN_URL + "index/isaccount";

    //更新用户信息接口
    public static final String GET_UER_INFO = MAIN_URL + "user3/getuserinfo";

    //设置用户昵称
    public static final String USER_SET_NICKNAME = MAIN_URL + "user3/setnickname";

    //淘宝的绑定
    public static final String USER_BIND_ACCOUNT = MAIN_URL + "user3/bindtb3login";

    //更改密码
    public static final String USER_SET_PASSWORD = MAIN_URL + "user3/setpasswd";

    //绑定手机
    public static final String PHONE_CHANGE = MAIN_URL + "user3/bindphone";

    //分享获取得分总额和分享ID
    public static final String USER_SPREAD_TOTAL = MAIN_URL + "score/spread";

    //用户中心  通知
    public static final String USER_NOTICE = MAIN_URL + "user3/notice";

    //用户中心  通知数量请求
    public static final String USER_NOTICE_COUNT = MAIN_URL + "user3/noticecount";

    //积分页面的列表
    public static final String SOCRE_NEW_LIST = MAIN_URL + "score/getnewlist";
    //社群页面  我的分享列表
    public static final String SOCRE_MY_SPREAD_LIST = MAIN_URL + "score/myspreadlist";
    //积分排行列表
    public static final String SOCRE_TOP_LIST = MAIN_URL + "score/gettoplist";

    //获取地址栏
    public static final String GET_ADDRESS = MAIN_URL + "user3/getaddress";

    //删除地址栏
    public static final String DELETE_ADDRESS = MAIN_URL + "user3/deladdress";

    //增加地址信息
    public static final String NEW_ADDRESS = MAIN_URL + "user3/addaddress";
    //编辑地址信息
    public static final String EDIT_ADDRESS = MAIN_URL + "user3/editaddress";
    //获取积分说明
    public static final String JIFEN_DES = MAIN_URL + "index/integraldesc";
    //积分兑换
    public static final String JIFEN_EXCHANGE = MAIN_URL + "order/ex_score_pay";
    //获取推荐详情
    public static final String NEWS_RECOOMEND_DETAIL = MAIN_URL + "index/recdetails";
    //获取推荐列表
    public static final String NEWS_RECOOMEND = MAIN_URL + "index/reclist";
    //金额明细查询
    public static final String MONEY_HISTORY = MAIN_URL + "user3/accountlog";
    //积分明细查询
    public static final String JIFEN_HISTORY = MAIN_URL + "user3/scorelog";
    //签到
    public static final String SIGN_DAY = MAIN_URL + "score/sign";
    //获取分享ID
    public static final String SET_SPREAD = MAIN_URL + "score/setspread";
    //分享的热区图片
    public static final String USER_SPREAD_IMG = MAIN_URL + "web/spreadimg";
    //获取分享佣金
    public static final String RATE_CONFIG = MAIN_URL + "index/rateconfig";
    //发现
    public static final String DISCOVERY = MAIN_URL + "index/findoutv2";

    //一元专区第三方回调  支付宝 STRING
    public static final String ZERO_ALI_PAY = MAIN_URL + "product2/alipay";
    //一元专区第三方回调  微信  json map
    public static final String ZERO_WECHAT_PAY = MAIN_URL + "product2/wxpay";
    //一元专区第三方回调  聚合  返回STRING 拼接URL进行后续操作
    public static final String ZERO_JDPAY_PAY = MAIN_URL + "product2/";
    //一元专区第三方回调  银联的地址  返回STRING 拼接URL进行后续操作
    public static final String ZERO_LOCALPAY_PAY = MAIN_URL + "product2/get_gogo_pay";
    //一元专区第三方回调  银联回调提交支付信息
    public static final String ZERO_LOCALPAY_PAY_POST = MAIN_URL + "product2/gogopay";
    //一元专区地址获取页面
    public static final String ZERO_ADDRESS = MAIN_URL + "product2/get_address";
    //一元专区绑定地址
    public static final String ZERO_ADDRESS_SET = MAIN_URL + "product2/set_address";
    //一元专区我的记录
    public static final String ZERO_HISTORY = MAIN_URL + "product2/order";
    //一元专区我的记录详情
    public static final String ZERO_HIS_DETAIL = MAIN_URL + "product2/order_details";
    //一元专区去支付  或者收货
    public static final String ZERO_HISTORY_CANCEL = MAIN_URL + "product2/cancel";
    //一元专区分类的信息
    public static final String ZERO_PRO_TYPE = MAIN_URL + "product2/get_class";

    //一元专区分享地址
    public static String ZERO_SHARE_URL = "http://app.api.portal.example/web/product.html?pid=" + "XXXXXX";

    //预存款一元专区分享地址
    public static String PRE_ZERO_SHARE_URL = "http://app.api.portal.example/web/prestore.html?pid=" + "XXXXXX";

    //预存款一元专区列表
    public static final String PRE_ZERO_PRO_INDEX_V2 = MAIN_URL + "prestore/index";
    //预存款一元专区商品详情
    public static final String PRE_ZERO_PRO_DETAIL = MAIN_URL + "prestore/details";
    //预存款一元专区第三方回调  支付宝 STRING
    public static final String PRE_ZERO_ALI_PAY = MAIN_URL + "prestore/alipay";
    //预存款一元专区第三方回调  微信  json map
    public static final String PRE_ZERO_WECHAT_PAY = MAIN_URL + "prestore/wxpay";
    //预存款一元专区第三方回调  聚合  返回STRING 拼接URL进行后续操作
    public static final String PRE_ZERO_JDPAY_PAY = MAIN_URL + "prestore/";
    //预存款一元专区第三方回调  银联的地址  返回STRING 拼接URL进行后续操作
    public static final String PRE_ZERO_LOCALPAY_PAY = MAIN_URL + "prestore/get_gogo_pay";
    //预存款一元专区第三方回调  银联回调提交支付信息
    public static final String PRE_ZERO_LOCALPAY_PAY_POST = MAIN_URL + "prestore/gogopay";
    //预存款一元专区地址获取页面
    public static final String PRE_ZERO_ADDRESS = MAIN_URL + "prestore/get_address";
    //预存款一元专区绑定地址
    public static final String PRE_ZERO_ADDRESS_SET = MAIN_URL + "prestore/set_address";
    //预存款一元专区我的记录
    public static final String PRE_ZERO_HISTORY = MAIN_URL + "prestore/order";
    //预存款一元专区我的记录详情
    public static final String PRE_ZERO_HIS_DETAIL = MAIN_URL + "prestore/order_details";
    //预存款一元专区去支付  或者收货
    public static final String PRE_ZERO_HISTORY_CANCEL = MAIN_URL + "prestore/cancel";
    //预存款一元专区分类的信息
    public static final String PRE_ZERO_PRO_TYPE = MAIN_URL + "prestore/get_class";
    /**
     * Each prestore/ constant above reuses the path suffix of its product2/ twin, except
     * PRE_ZERO_PRO_INDEX_V2, which points at prestore/index rather than index_v2. ZERO_JDPAY_PAY
     * and PRE_ZERO_JDPAY_PAY are bare directory prefixes ending in a slash. The moli/ group starts
     * here.
     */
    public static final String MAGIC_MAIN_DETAILS = MAIN_URL + "moli/get";

    public static final String MAGIC_EXCHANGE = MAIN_URL + "moli/exchange";

    public static final String MAGIC_USER_PARTIN = MAIN_URL + "moli/partin";

    /**
     * The path spells get_user_prize, whereas MAGIC_USER_PREZI_GET's path is moli/prezi; the
     * constant names do not follow the path spelling.
     */
    public static final String MAGIC_USER_PREZI_LOG = MAIN_URL + "moli/get_user_prize";

    public static final String MAGIC_USER_LOG = MAIN_URL + "moli/get_user_log";

    public static final String MAGIC_USER_DETAIL_DESC = MAIN_URL + "moli/getdesc";

    public static final String MAGIC_USER_STAGE = MAIN_URL + "moli/get_user_stages";

    public static final String MAGIC_MAIN_LIST = MAIN_URL + "moli/get_list";

    public static final String MAGIC_USER_PREZI_GET = MAIN_URL + "moli/prezi";

    /**
     * Unlike the other moli constants, this is a full page address on a separate host, not a
     * MAIN_URL path, so changing MAIN_URL leaves it untouched.
     */
    public static final String MAGIC_USER_PREZI_HELP = "http://www.portal.example/down/mlcsm.html";

    //刮刮卡支付
    public static final String GOGO_CARD = MAIN_URL + "card/pay";

    //储钵项目每日广告
    public static final String BOWL_AD = MAIN_URL + "index/bowlAD";


    /**
     * Each constant carries an explicit integer in error. For the first nine, SUCCESS to
     * NOT_LOGIN, it equals ordinal(), but from SESSION_VERIFY_FAILED on it does not (ordinal 9
     * versus 0x100F), so the ordinal cannot stand in for the code.
     */
    public enum ErrorCodes {
        //常规错误
        SUCCESS(0x0000),
        FAILED(0x0001),
        CANCELLED(0x0002),
        PARAMETER_EMPTY(0x0003),
        PARAMETER_ERROR(0x0004),
        PASSWORD_FORMAT_ERROR(0x0005),
        MOBILE_FORMAT_ERROR(0x0006),
        TOO_FREQUENTLY(0x0007),
        /**
         * The general block runs 0x0000 to 0x0008 with no gaps, so the next free general value is
         * 0x0009.
         */
        NOT_LOGIN(0x0008),

        //程序校验错误
        SESSION_VERIFY_FAILED(0x100F),


        //网络通讯错误
        NET_DISCONNECT(0x4E21),
        /**
         * The network codes run consecutively from NET_DISCONNECT at 0x4E21 up to 0x4E24.
         */
        NET_DATA_ERROR(0x4E22),
        NET_FAULT(0x4E23),
        /**
         * The semicolon after the last constant is required because the enum declares a field and
         * a constructor after its constants.
         */
        NET_VERIFY_FAILED(0x4E24);

        /**
         * Private, so only code within Constants, including this enum, can read it.
         */
        private int error;

        /**
         * Runs once per constant during class initialisation, storing the literal given in that
         * constant's declaration.
         */
        private ErrorCodes(int error) {
            this.error = error;
        }




    }


}
