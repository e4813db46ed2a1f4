/*
 * Keeps a class-wide table that maps string codes for errors and UI text to display text, button
 * text and a display type, and answers lookups against it. initErrorCodeList fills the shared
 * errorCodeList from the file named by Config.errorCode_filename. If that read yields null or
 * throws, it uses a built-in Chinese table instead. updateErrorCodeList merges server-sent entries
 * into the list by code and saves the whole list back to the same file, so later starts load the
 * merged result. The getters search by code and fall back to the caller's string or to
 * ERROR_TYPE_THOST when a code is unknown. initErrorCodeList must run before updateErrorCodeList,
 * which adds to errorCodeList without a null check.
 */
package com.galmera.gameplus.impl;

import android.content.Context;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.ErrorCodeModel;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.utils.Util;
import com.galmera.gameplus.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the table in errorCodeList is one shared copy for the whole process.
 */
public class ErrorCodeUtil {

    /**
     * Result codes are strings matched with String.equals in errorCodeHasExists, so "0" and "00"
     * count as different codes.
     */
    public static final String ERROR_CODE_SUCCESS = "0";// 错误码：成功
    public static final String ERROR_CODE_LOGIN_CANCEL = "-100";// 错误码：登录取消
    public static final String ERROR_NETWORK_TIMEOUT = "-10869601";// 网络超时
    public static final String ERROR_SERVER_RETURN = "-10869602";// 服务端返回错误
    public static final String ERROR_CHANNEL_RETURN = "-10869603";// 渠道放返回错误
    public static final String ERROR_PAY_FAILED = "-10869604";// 支付失败
    public static final String ERROR_PAY_RESULT_NOT_GET = "-10869605";// 支付结果暂未获取
    public static final String ERROR_PAY_SUCCESS_NOT_SEND_GOODS = "-10869606";// 支付成功但游戏端未确认发货，联系客服
    public static final String ERROR_USER_NOT_LOGIN = "-10869607";// 用户未登录
    public static final String ERROR_LOGIN_FAILED = "-10869608";// 登录失败
    public static final String ERROR_PAY_CANCEL = "-10869609";// 取消支付
    public static final String ERROR_INIT_FAILED = "-10869610";// 初始化失败，请检查渠道状态及参数配置
    public static final String ERROR_INIT_NOT_FINISHED = "-10869611";// 初始化未完成
    public static final String ERROR_PARAMS_ERROR = "-10869612";// 参数错误(缺失)
    public static final String ERROR_OPERATION_NOT_SUPPORTED = "-10869613";// 该操作不支持
    public static final String ERROR_REPEAT_PURCHASE_NOT_PERMITTED = "-10869614";// 重复购买不允许
    public static final String ERROR_REGISTER_FAILED = "-10869615";// 注册失败，retry registerUser
    public static final String ERROR_TOKEN_OVERDUE = "-10869616";// token过期,重新登录获取TOKEN
    public static final String ERROR_OPEN_GUEST_FIRST = "-10869617";// 请先打开游客功能
    public static final String ERROR_LOGOUT_FIRST = "-10869618";// 请先注销
    public static final String ERROR_AGREE_PORTROL = "-10869619";// 请先同意协议
    public static final String ERROR_GETTICKET_FAILED = "-10869620";// 获取ticket失败
    public static final String ERROR_NO_AREA_CODE = "-1086977";// 手机地区码为空
    public static final String ERROR_LOGOUT_FAILED = "-10869622";// 注销失败
    public static final String ERROR_ONEKEY_LOGIN_SENDMSG_FAILED = "-10869621";// 发送短信失败
    public static final String ERROR_HANDSHAKE_FAILED = "-10869623";// 握手失败
    public static final String ERROR_GUEST_GLOBAL_RETURN = "-10869624";// 游客升级账号登陆成功
    public static final String ERROR_GUEST_CANNOT_PAY = "-10869625";// 游客账号不能支付
    public static final String ERROR_GUEST_UPDATE_FAIL = "-10869626";// 游客账号升级失败
    public static final String ERROR_MESSAGE_HASSEND = "-10869627";// 短信验证码已发送
    public static final String ERROR_CHECK_NETWORK = "-10869628"; //网络链接失败
    public static final String ERROR_USER_CANCEL = "-10869629"; //用户操作取消
    public static final String ERROR_SMSLOGIN_FAILED = "-10869630"; //一键登录失败
    public static final String ERROR_GUEST_ORDERID_NOT_EXIT = "-10869631"; // 第三方msg不存在
    public static final String ERROR_GUEST_ORDERID_NOT_FINISH = "-10869632"; // 用户未支付
    public static final String ERROR_GUEST_ORDERID_NOT_PASS = "-10869633"; // 验证不通过
    public static final String ERROR_SMS_PAY_FAILED = "-10869634"; // 短代支付失败
    public static final String ERROR_SMS_PAY_CANCEL = "-10869635"; // 取消支付
    public static final String ERROR_SMS_PAY_HANDLE = "-10869636"; // 短代精确支付结果未验证
    public static final String ERROR_CODE_QR_LOGIN_SUCCESS = "-10869637";// 扫码登录成功
    public static final String ERROR_CODE_QR_PAY_SUCCESS = "-10869638";// 扫码支付成功，
    // 等待最后的成功推送，游戏判断
    public static final String ERROR_CODE_QR_RESULT = "-10869639";// 二维码内容非登录亦非支付
    public static final String ERROR_CODE_QR_FORMAT_ERROR = "-10869645";// 二维码格式错误
    public static final String ERROR_CODE_QR_CANCELED = "-10869640";// 扫码取消登录或支付
    public static final String ERROR_CHECK_ORDER_CANCEL = "-10869641";// 请检查你的订单，如有问题请联系
    public static final String ERROR_NOT_GUEST = "-10869642";// 非游客账号，不能进行升级

    /**
     * ERROR_LOGIN_PROCESSING has a built-in table entry, but ERROR_CODE_QR_UNKNOWN does not, so
     * lookups for it return the caller's text and ERROR_TYPE_THOST unless a server update supplies
     * it.
     */
    public static final String ERROR_LOGIN_PROCESSING = "-10869643";
    public static final String ERROR_CODE_QR_UNKNOWN = "-10869644";


    /**
     * Uses a different numeric prefix from the codes above and has no built-in entry, so it
     * resolves only if a server update adds it.
     */
    public static final String ERROR_USER_EXISTED = "-10517005"; //用户已经存在

    /**
     * Display types are stored per entry and returned by getTypeByErrorCode; ERROR_TYPE_THOST is
     * also the answer for any code not in the list.
     */
    public static final int ERROR_TYPE_ALERT = 1;// 提示弹窗
    public static final int ERROR_TYPE_THOST = 2;// 桌面
    public static final int ERROR_TYPE_MSG = 3;// 悬浮窗

    /**
     * Keys for UI strings rather than failures; the built-in table gives them ERROR_TYPE_MSG, and
     * callers fetch their text through the same getters as error codes.
     */
    public static final String ERROR_APP_LOGIN_BTN_TXT = "10298300";
    public static final String ERROR_BIND_GUEST_MSG = "10298311";
    public static final String ERROR_BIND_GUEST_BTN_TXT = "10298321";
    public static final String ERROR_APP_NOT_INSTALLED_TITLE = "10298312";
    public static final String ERROR_APP_NOT_INSTALLED_MSG = "10298313";
    public static final String ERROR_APP_NOT_INSTALLED_BTN_TXT = "10298322";

    private static final String TAG = "ErrorCodeUtil";

    /**
     * Read by every lookup and changed in place by updateErrorCodeList. It stays null until
     * initErrorCodeList runs, and until then every getter returns its fallback.
     */
    public static List<ErrorCodeModel> errorCodeList = null;

    /**
     * Rebuilds errorCodeList on each call, so a second call discards whatever is held in memory
     * and reloads from the file or the built-in table.
     */
    public static void initErrorCodeList(Context _context) {
        Log.debug(TAG, "initErrorCodeList");
        // Starts from an empty list so both fallback paths have a target; if readObject throws,
        // the catch adds the built-in entries to this still-empty list.
        errorCodeList = new ArrayList<ErrorCodeModel>();
        try {
            // Casting an object that is not a List throws ClassCastException, which the catch
            // turns into the built-in fallback. Because of generic erasure the element type is not
            // checked here, so a list of other objects would fail only when an element is read.
            List<ErrorCodeModel> tempList = (List<ErrorCodeModel>) Util
                    .readObject(_context, Config.errorCode_filename);
            if (tempList == null) {
                Log.debug(TAG, "initErrorCodeList readobject failed");
                addlocalDataToList(errorCodeList);
            } else {
                // The saved list replaces the built-in table outright; no built-in entries are
                // merged in, so a code missing from the file stays unknown.
                errorCodeList = tempList;
            }
            // Prints the entry count to standard output, which Android routes to the system log.
            System.out.println(errorCodeList.size());
        } catch (Exception e) {
            Log.debug(TAG, "initErrorCodeList readobject exception");
            // Reached for any exception thrown by readObject or by the cast, and gives the same
            // table as the null-read path.
            addlocalDataToList(errorCodeList);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when data or its code array is null, and then also skips the save. Each item
     * replaces any entry with the same code: for a list A, B, C and an incoming B, the old B is
     * removed and the new one appended, giving A, C, new B. Duplicates within one response resolve
     * to the last one, because each lookup finds the entry just added.
     */
    public static void updateErrorCodeList(Context _context,
                                           GetErrorCodeResponse data) {
        if (data != null) {
            List<GetErrorCodeResponse.CodeItem> lstCode = data.getCodeArray();
            if (lstCode != null) {
                for (int i = 0; i < lstCode.size(); i++) {
                    GetErrorCodeResponse.CodeItem item = lstCode.get(i);
                    // All six fields are copied from the server item, including msg_from, which
                    // decides whether getMessageByErrorCode keeps the caller's text.
                    ErrorCodeModel model = new ErrorCodeModel(item.getCode(),
                            item.getType(), item.getMsg_from(), item.getTitle(),
                            item.getText(), item.getBtntext());
                    ErrorCodeModel temp = errorCodeHasExists(model.getCode());
                    if (temp != null) {
                        // Removing before adding keeps one entry per code for codes written
                        // through this method.
                        errorCodeList.remove(temp);
                    }
                    errorCodeList.add(model);
                }
                // The full list, built-in entries included, is written to the file that
                // initErrorCodeList reads, so the merge survives a restart.
                Util.saveObject(_context, errorCodeList,
                        Config.errorCode_filename);
            }
        }
    }

    /**
     * Appends the built-in table in place to the list passed in. Every entry is from the code
     * list, so getMessageByErrorCode always uses the table text for these. Title, text and button
     * text are the same string for each code.
     */
    private static void addlocalDataToList(List<ErrorCodeModel> templist) {
        // Codes declared above but absent from this table, such as ERROR_NO_AREA_CODE,
        // ERROR_GUEST_CANNOT_PAY, the SMS payment codes and ERROR_CODE_QR_FORMAT_ERROR, get the
        // caller's text and ERROR_TYPE_THOST until a server update supplies them.
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_CODE_SUCCESS,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "操作成功。", "操作成功。", "操作成功。"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "登录已取消。", "登录已取消。", "登录已取消。"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "网络超时，请稍候再试。",
                "网络超时，请稍候再试。", "网络超时，请稍候再试。"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_SERVER_RETURN,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "服务端错误。", "服务端错误。", "服务端错误。"));
        templist.add(new ErrorCodeModel(
                ErrorCodeUtil.ERROR_CHANNEL_RETURN,
                ErrorCodeUtil.ERROR_TYPE_THOST,
                ErrorCodeModel.MSG_FROM_CODELIST,
                "渠道方错误。",
                "渠道方错误。",
                "渠道方错误。"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_PAY_FAILED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "支付失败，请稍候再试。",
                "支付失败，请稍候再试。", "支付失败，请稍候再试。"));
        templist.add(new ErrorCodeModel(
                ErrorCodeUtil.ERROR_PAY_RESULT_NOT_GET,
                ErrorCodeUtil.ERROR_TYPE_THOST,
                ErrorCodeModel.MSG_FROM_CODELIST,
                "支付暂未成功。",
                "支付暂未成功。", "支付暂未成功。"));
        templist.add(new ErrorCodeModel(
                ErrorCodeUtil.ERROR_PAY_SUCCESS_NOT_SEND_GOODS,
                ErrorCodeUtil.ERROR_TYPE_THOST,
                ErrorCodeModel.MSG_FROM_CODELIST,
                "支付暂未成功，如有问题请联系客服！",
                "支付暂未成功，如有问题请联系客服！",
                "支付暂未成功，如有问题请联系客服！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_USER_NOT_LOGIN,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "请先登录！", "请先登录！", "请先登录！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_LOGIN_FAILED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "登录失败，请稍候再试！", "登录失败，请稍候再试！",
                "登录失败，请稍候再试！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_PAY_CANCEL,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "取消支付！", "取消支付！", "取消支付！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_INIT_FAILED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "初始化失败！", "初始化失败！", "初始化失败！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_INIT_NOT_FINISHED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "初始化未完成！", "初始化未完成！",
                "初始化未完成！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_PARAMS_ERROR,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "参数错误！", "参数错误！", "参数错误！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_OPERATION_NOT_SUPPORTED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "操作不支持！", "操作不支持！", "操作不支持！"));
        templist.add(new ErrorCodeModel(
                ErrorCodeUtil.ERROR_REPEAT_PURCHASE_NOT_PERMITTED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "该商品不可重复购买！", "该商品不可重复购买！",
                "该商品不可重复购买！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_REGISTER_FAILED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "注册失败！", "注册失败！", "注册失败！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_TOKEN_OVERDUE,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "token已过期！", "token已过期！",
                "token已过期！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_OPEN_GUEST_FIRST,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "请先打开游客功能！", "请先打开游客功能！",
                "请先打开游客功能！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_LOGOUT_FIRST,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "请先注销！", "请先注销！", "请先注销！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_AGREE_PORTROL,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "请先同意协议！", "请先同意协议！",
                "请先同意协议！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_GETTICKET_FAILED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "获取ticket失败！", "获取ticket失败！",
                "获取ticket失败！"));
        templist.add(new ErrorCodeModel(
                ErrorCodeUtil.ERROR_ONEKEY_LOGIN_SENDMSG_FAILED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "发送短信失败！", "发送短信失败！",
                "发送短信失败！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_LOGOUT_FAILED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "注销失败！", "注销失败！", "注销失败！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_HANDSHAKE_FAILED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "握手失败！", "握手失败！", "握手失败！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_GUEST_GLOBAL_RETURN,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "游客升级账号登陆成功！", "游客升级账号登陆成功！",
                "游客升级账号登陆成功！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_GUEST_UPDATE_FAIL,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "游客账号升级失败！", "游客账号升级失败！",
                "游客账号升级失败！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_MESSAGE_HASSEND,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "短信验证码已发送！", "短信验证码已发送！",
                "短信验证码已发送！"));

        // freelogin
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_APP_LOGIN_BTN_TXT,
                ErrorCodeUtil.ERROR_TYPE_MSG, ErrorCodeModel.MSG_FROM_CODELIST, "快捷登录", "快捷登录", "快捷登录"));
        // The UI-text keys in this group use ERROR_TYPE_MSG, while every error-code entry in this
        // table uses ERROR_TYPE_THOST.
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_BIND_GUEST_MSG,
                ErrorCodeUtil.ERROR_TYPE_MSG, ErrorCodeModel.MSG_FROM_CODELIST,
                "您也可以使用App更便捷地管理、登录子账号进行游戏。",
                "您也可以使用App更便捷地管理、登录子账号进行游戏。",
                "您也可以使用App更便捷地管理、登录子账号进行游戏。"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_BIND_GUEST_BTN_TXT,
                ErrorCodeUtil.ERROR_TYPE_MSG, ErrorCodeModel.MSG_FROM_CODELIST, "下载", "下载", "下载"));
        templist.add(new ErrorCodeModel(
                ErrorCodeUtil.ERROR_APP_NOT_INSTALLED_TITLE,
                ErrorCodeUtil.ERROR_TYPE_MSG, ErrorCodeModel.MSG_FROM_CODELIST, "还没有安装App？", "还没有安装App？",
                "还没有安装App？"));
        templist.add(new ErrorCodeModel(
                ErrorCodeUtil.ERROR_APP_NOT_INSTALLED_MSG,
                ErrorCodeUtil.ERROR_TYPE_MSG, ErrorCodeModel.MSG_FROM_CODELIST,
                "您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！",
                "您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！",
                "您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！"));
        templist.add(new ErrorCodeModel(
                ErrorCodeUtil.ERROR_APP_NOT_INSTALLED_BTN_TXT,
                ErrorCodeUtil.ERROR_TYPE_MSG, ErrorCodeModel.MSG_FROM_CODELIST, "下载", "下载", "下载"));

        // Error codes resume here after the UI-text group; their place in the list has no effect
        // on lookups, which match by code.
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_CHECK_NETWORK,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "网络链接失败。", "网络链接失败。", "网络链接失败。"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_USER_CANCEL,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "用户操作取消", "用户操作取消", "用户操作取消"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_SMSLOGIN_FAILED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "一键登录失败！", "一键登录失败！",
                "一键登录失败！"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_CODE_QR_LOGIN_SUCCESS,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "扫码登录成功", "扫码登录成功",
                "扫码登录成功"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_CODE_QR_PAY_SUCCESS,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "扫码支付成功", "扫码支付成功",
                "扫码支付成功"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_CODE_QR_RESULT,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST,
                "二维码内容非登录亦非支付", "二维码内容非登录亦非支付", "二维码内容非登录亦非支付"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_CODE_QR_CANCELED,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "扫码取消", "扫码取消",
                "扫码取消"));
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_NOT_GUEST,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "非游客账号，不能进行升级！",
                "非游客账号，不能进行升级！", "非游客账号，不能进行升级！"));

        // Comes last, so a server update for this code removes it and appends the new entry in the
        // same final position.
        templist.add(new ErrorCodeModel(ErrorCodeUtil.ERROR_LOGIN_PROCESSING,
                ErrorCodeUtil.ERROR_TYPE_THOST, ErrorCodeModel.MSG_FROM_CODELIST, "正在登录，请稍后！",
                "正在登录，请稍后！", "正在登录，请稍后！"));

    }

    /**
     * Scans the list and returns the first entry whose code equals ErrorCode, or null when none
     * matches or the list is not yet initialized. A null ErrorCode finds nothing, since
     * equals(null) is false, but a stored entry with a null code would throw NullPointerException
     * here.
     */
    private static ErrorCodeModel errorCodeHasExists(String ErrorCode) {
        if (errorCodeList != null) {
            for (int i = 0; i < errorCodeList.size(); i++) {
                if (errorCodeList.get(i).getCode().equals(ErrorCode)) {
                    return errorCodeList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the table text for a code unless the entry's msg_from is MSG_FROM_RETURN, in which
     * case the caller's own message is kept. For example, such an entry with text "A", called
     * with originalMsg "B", returns "B". Unknown codes also return originalMsg.
     */
    public static String getMessageByErrorCode(String ErrorCode, String originalMsg) {
        ErrorCodeModel model = errorCodeHasExists(ErrorCode);
        // model is checked for null first, so unknown codes reach the fallback without calling
        // getMsg_from.
        if (model != null && (ErrorCodeModel.MSG_FROM_RETURN != model.getMsg_from())) {
            return model.getText();
        } else {
            return originalMsg;
        }
    }

    /**
     * Unlike getMessageByErrorCode, it ignores msg_from: any known code returns its stored button
     * text, even for MSG_FROM_RETURN entries. Only unknown codes return originalMsg, which here
     * acts as the fallback button text.
     */
    public static String getBtnTextByErrorCode(String ErrorCode, String originalMsg) {
        ErrorCodeModel model = errorCodeHasExists(ErrorCode);

        if (model != null) {
            return model.getBtntext();
        } else {
            return originalMsg;
        }
    }

    /**
     * Unknown codes, and every lookup made before initErrorCodeList runs, report ERROR_TYPE_THOST,
     * the type that every built-in error-code entry also carries.
     */
    public static int getTypeByErrorCode(String ErrorCode) {
        ErrorCodeModel model = errorCodeHasExists(ErrorCode);
        if (model == null) {
            return ErrorCodeUtil.ERROR_TYPE_THOST;
        } else {
            return model.getType();
        }
    }
}
