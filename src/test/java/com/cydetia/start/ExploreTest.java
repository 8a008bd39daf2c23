package com.cydetia.start;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.cydetia.view.fjd.R;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void dump(android.view.View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + Integer.toHexString(v.getId()) + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + "," + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Device d = new Device();
        try {
            Activity a = d.launch();
            System.out.println("1 " + a + " " + d.texts());
            a = d.click(d.find(R.id.button_pos));
            System.out.println("2 " + a + " " + d.texts());
            a = d.answerPermissions(true);
            System.out.println("3 " + a + " " + d.texts());
            a = d.settle();
            System.out.println("4 " + a + " " + d.texts());
            d.screenshot(new java.io.File("target/screens/explore_login.png"));
            ((android.widget.EditText) d.find(R.id.user_name)).setText("zhangwei");
            ((android.widget.EditText) d.find(R.id.user_password)).setText("zw123456");
            android.view.View proto = d.find(R.id.login_protocol);
            System.out.println("proto " + proto);
            a = d.click(d.find(R.id.login));
            System.out.println("5 " + a + " " + d.texts() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            d.screenshot(new java.io.File("target/screens/explore_5.png"));
            dump(a.getWindow().getDecorView(), "");
        } finally { d.stop(); }
    }
}
