/*
 * Parses a JSON string into one object of the given class with fastjson's JSON.parseObject.
 */
package com.pellemex.moduler.Util;

import com.alibaba.fastjson.JSON;

public class FastJsonUtils {

    /**
     * json 转成一个 cls 类型的对象
     */
    public static <T> T getSingleBean(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
