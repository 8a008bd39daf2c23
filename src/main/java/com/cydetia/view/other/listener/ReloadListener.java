package com.cydetia.view.other.listener;

/**
 * 提示视图（HintView）出错状态下点击重新加载的回调；页面重写 reloadData 重新取数据
 */
public class ReloadListener {

    public void reloadData() {
    }
}
