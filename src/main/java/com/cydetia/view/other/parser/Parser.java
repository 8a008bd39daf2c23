package com.cydetia.view.other.parser;

import org.json.JSONException;

/**
 * 服务端返回的 JSON 文本解析为对象
 */
public abstract class Parser<T> {

    public abstract T parse(String json) throws JSONException;
}
