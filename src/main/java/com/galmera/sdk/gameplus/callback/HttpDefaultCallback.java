/*
 * Lets typed HTTP callbacks report their model type T by reflecting on how the concrete subclass
 * was declared.
 */
package com.galmera.sdk.gameplus.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 带Model参数的Http回调函数
 */

public abstract class HttpDefaultCallback<T> implements AbstractHttpCallback<T> {

    @Override
    public Type getGenericType() {
        // Works when getClass() directly extends this class with a type argument, e.g. new
        // HttpDefaultCallback<User>(){} yields User; a raw or deeper subclass can break the cast.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

}
