package com.galmera.sdk.gameplus.callback;

import java.lang.reflect.Type;

/**
 * Http请求回调接口
 */

public interface AbstractHttpCallback<T> {
    /***
     * 回调方法
     * @param result 结果码
     * @param msg 提示信息
     * @param data 返回的数据
     */
    void callback(int result, String msg, T data);

    /***
     * 获取回调的泛型类
     * @return 泛型参数类型
     */
    Type getGenericType();
}
