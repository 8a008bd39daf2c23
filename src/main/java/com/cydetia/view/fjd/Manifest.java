/*
 * Holds the app's custom permission names as string constants, so code can refer to them without
 * repeating the literals.
 */
package com.cydetia.view.fjd;

public final class Manifest
{
    public static final class permission 
    {
        public static final String JPUSH_MESSAGE="com.cydetia.view.fjd.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.cydetia.view.fjd.permission.MIPUSH_RECEIVE";
    }
}
