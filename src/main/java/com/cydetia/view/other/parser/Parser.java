/*
 * Subclasses turn one JSON string into a T.
 */
package com.cydetia.view.other.parser;

import org.json.JSONException;

/**
 * 把服务器返回的 JSON 文本解析成对象
 */
public abstract class Parser<T> {

    /**
     * Throws JSONException when the text cannot be parsed as expected.
     */
    public abstract T parse(String json) throws JSONException;
}
