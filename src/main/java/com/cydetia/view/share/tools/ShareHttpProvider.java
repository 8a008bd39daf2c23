/*
 * Share-specific HTTP provider that adds nothing of its own: the constructor only passes the
 * context on to BaseHttpProvider.
 */
package com.cydetia.view.share.tools;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;

/**
 * 关于分享的http
 * 
 */
public class ShareHttpProvider extends BaseHttpProvider {
    public ShareHttpProvider(Context context) {
        super(context);
    }
}
