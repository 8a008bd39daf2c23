package com.cydetia.view.feed.ui;

/**
 * 选择要 @ 的人：即人员选择页（多选，完成后 "result" 为人员ID到人员的 JSON）
 */
public class AtOptionActivity extends ScopeOptionActivity {
}
