/*
 * Does nothing by default; subclasses override reloadData to fetch the data again.
 */
package com.cydetia.view.other.listener;

/**
 * 提示视图（HintView）出错状态下点击重新加载的回调，按需重写 reloadData
 */
public class ReloadListener {

    public void reloadData() {
    }
}
