package com.norrinix.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * clazz is the type argument of the subclass, into which the answer is parsed; without one the
 * answer is handed over as text.
 */
public abstract class HttpCallback<T> {
    public Class<?> clazz;

    public HttpCallback() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                clazz = (Class<?>) arg;
            }
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(OkHttpException e);
}
