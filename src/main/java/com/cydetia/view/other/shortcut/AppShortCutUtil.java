/*
 * Removes the app's home-screen shortcut for an activity class, or rebuilds it with the app icon
 * redrawn onto a bitmap and, when asked, a red count badge in the top-right corner. Both
 * operations send launcher broadcasts built from the app name and the same launch intent from
 * launchIntent, so an uninstall names the shortcut exactly as an install created it.
 * addNumShortCut always uninstalls before it installs.
 */
package com.cydetia.view.other.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.cydetia.view.fjd.R;

/**
 * 桌面快捷方式：删除，或以带未读数角标的图标重建
 */
public class AppShortCutUtil {

    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * 删除启动 clazz 的桌面快捷方式
     */
    public static void deleteShortCut(Context context, Class<?> clazz) {
        Intent shortcut = new Intent(ACTION_UNINSTALL);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, clazz));
        context.sendBroadcast(shortcut);
    }

    /**
     * 重建启动 clazz 的快捷方式；isShowNum 且 num 大于 0 时图标右上角画红色角标，isStroke 时角标带白边
     */
    public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum, String num, boolean isStroke) {
        // The old shortcut is removed first so the install below replaces it; the install intent
        // also sets duplicate to false.
        deleteShortCut(context, clazz);
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // Drawables with no intrinsic size report -1, so the bitmap is always at least 48 px
        // square.
        int size = Math.max(icon.getIntrinsicWidth(), 48);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        int count;
        try {
            // A null or non-numeric num makes parseInt throw, so the count falls to 0 and no badge
            // is drawn.
            count = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (isShowNum && count > 0) {
            String text = count > 99 ? "99+" : String.valueOf(count);
            // For a 144 px icon the badge radius is 28.8 and its center is (115.2, 28.8), so the
            // circle touches the top and right edges.
            float radius = size / 5f;
            float cx = size - radius;
            float cy = radius;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (isStroke) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius, paint);
                // The red disc is drawn 2 px smaller over the white one, which leaves a 2 px white
                // rim.
                radius -= 2;
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius);
            paint.setTextAlign(Paint.Align.CENTER);
            // Shifting the baseline by half of ascent plus descent centers the glyphs vertically
            // on the badge center; the text size equals the radius, reduced if there is a rim.
            canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
        Intent shortcut = new Intent(ACTION_INSTALL);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, clazz));
        context.sendBroadcast(shortcut);
    }

    private static Intent launchIntent(Context context, Class<?> clazz) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, clazz));
        return intent;
    }
}
