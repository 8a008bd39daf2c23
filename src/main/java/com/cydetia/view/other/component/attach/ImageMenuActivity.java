/*
 * Shows an option menu over ImageActivity and reports the choice back as the activity result code,
 * one of the OPTION constants. It reads "url" (decoded QR text, possibly empty) and "filepath" at
 * start, and hides option 2 when url is empty. Options 1 and 2 send back filepath or url, while
 * options 3 and 4 send only the code. Tapping outside or pressing Back or Menu closes the menu
 * without setting a result, so the caller gets RESULT_CANCELED (0), which matches no option.
 */
package com.cydetia.view.other.component.attach;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;

public class ImageMenuActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {
    
    /**
     * Used directly as result codes, so they must stay distinct and nonzero, since 0 is what a
     * cancelled close reports.
     */
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final Integer CANCEL_VALUE = 0;
    private RelativeLayout outside;
    private LinearLayout option_1;
    private LinearLayout option_2;
    private LinearLayout option_3;
    private LinearLayout option_4;
    
    private String url;
    private String filepath;
    
    @Override
    protected void loadLayout() {
        setContentView(R.layout.view_image_menu);
        setCanLog(false);
        url = getIntent().getStringExtra("url");
        filepath = getIntent().getStringExtra("filepath");
    }
    
    @Override
    protected void findView() {
        outside = (RelativeLayout)findViewById(R.id.outside);
        option_1 = (LinearLayout)findViewById(R.id.option_1);
        option_2 = (LinearLayout)findViewById(R.id.option_2);
        option_3 = (LinearLayout)findViewById(R.id.option_3);
        option_4 = (LinearLayout)findViewById(R.id.option_4);
        // With no QR text there is nothing to hand back for option 2, so it is hidden.
        if (StringUtil.isEmpty(url)) {
            option_2.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void processLogic() {
        
    }
    
    @Override
    protected void setListener() {
        option_1.setOnClickListener(this);
        option_2.setOnClickListener(this);
        option_3.setOnClickListener(this);
        option_4.setOnClickListener(this);
        // The outside area closes the menu without setting any result.
        outside.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                ImageMenuActivity.this.finish();
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
            }
        });
    }
    
    @Override
    protected void onClickEvent(View view) {
        // Only options 1 and 2 fill data; ImageActivity reads "filepath" for OPTION_1 and "url"
        // for OPTION_2.
        final Intent data = new Intent();
        switch (view.getId()) {
            case R.id.option_1:
                data.putExtra("filepath", filepath);
                setResult(OPTION_1, data);
                finish();
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
                break;
            case R.id.option_2:
                data.putExtra("url", url);
                setResult(OPTION_2, data);
                finish();
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
                break;
            case R.id.option_3:
                // Options 3 and 4 carry no data; the caller acts on the code alone.
                setResult(OPTION_3);
                finish();
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
                break;
            case R.id.option_4:
                setResult(OPTION_4);
                finish();
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu both close the menu with no result, and other keys go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                finish();
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public String getPageID() {
        return null;
    }
    
}
