/*
 * Shows one folder's images in a grid where the user picks images, then either sends them
 * compressed or hands the selection back to ImageFolerActivity. loadLayout reads the title, the
 * count already chosen and the image paths from the launching intent, binds views and builds the
 * ImageListAdapter, which reports each toggle through onImageSeleted to update the counters. Going
 * back stores the adapter's selection through Util and returns RESULT_FIRST_USER so the folder
 * screen refreshes its counters. Results from the preview screen are passed on: RESULT_OK and
 * RESULT_CANCELED close this screen with the same code, and RESULT_FIRST_USER refreshes the
 * counters and grid.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.adapter.ImageListAdapter;
import com.cydetia.view.other.component.multimage.listener.OnImageSelectedListener;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.TrackBackGroundButton;

import java.util.ArrayList;

/**
 * 文件夹内图片列表
 *
 */
public class ImageListActivity extends CydetiaBaseActivity implements OnImageSelectedListener
{
    /** 请求图片的标题 */
    public final static  String                  EXTRA_TITLE = "extra_title";
    /** 请求的图片路径集合 */
    public final static  String                  EXTRA_IMAGES_DATAS = "extra_images";
    /** 图片网格控件 */
    private GridView mImagesGv = null;
    /** 需要显示的图片集合 */
    private ArrayList<String> mImages = new ArrayList<>();
    /** 图片列表适配器 */
    private ImageListAdapter mImageAdapter = null;
    private TextView tvTitle;
    private RelativeLayout topbar;
    private TrackBackGroundButton btnSend;
    private LinearLayout llReturn;
    private TextView tvCancel;
    private TextView tvPreview;
    private String title;
    /**
     * Count chosen before this picker; added to the send counter and passed to the adapter and the
     * preview screen.
     */
    private int haveSelectedCount;
   /** 初始化控件*/
    private void initView(){
        mImagesGv = (GridView) findViewById(R.id.images_gv);
        tvTitle = (TextView) findViewById(io.rong.imkit.R.id.tv_title);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        btnSend=(TrackBackGroundButton) findViewById(R.id.btn_send);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        llReturn.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        // Theme colors are applied directly here, with topbar_blue as fallback.
        topbar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
        btnSend.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
    }
    /** 网格列表页适配数据*/
    private void setAdapter(ArrayList<String> images){
        mImageAdapter = new ImageListAdapter(this, images, mImagesGv,haveSelectedCount);
        mImagesGv.setAdapter(mImageAdapter);
        mImageAdapter.setImageSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        // The finally block hides the progress dialog and sets RESULT_FIRST_USER even if saving
        // throws; the exception then still propagates and super.onBackPressed is skipped.
        try {
            if (mImageAdapter != null) {
                Util.saveSelectedImags(this, mImageAdapter.getSelectedImgs());
            }
        } finally {
            progressHide();
            // RESULT_FIRST_USER tells ImageFolerActivity to redraw its counters from the stored
            // selection instead of closing.
            setResult(RESULT_FIRST_USER);
        }
        super.onBackPressed();
    }
    @Override
    public void onImageSeleted(String path, boolean isSelected) {
        // 更新确定按钮
        int resultCount = mImageAdapter.getSelectedImgs().size();
        if (resultCount>0) {
            btnSend.getLeftText().setText(getString(R.string.btn_send_pic_1,((haveSelectedCount + resultCount)+"/"+ImageFolerActivity.IMAGE_COUNT )));
            tvPreview.setText(getString(R.string.btn_preview_1,resultCount+""));
        }else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }
    }
    private void showImageCount() {
        // Used on load and after preview returns; reads Util's stored selection rather than the
        // adapter.
        ArrayList<String> paths = Util.getSeletedImages(this);
        if (haveSelectedCount+paths.size() > 0 ) {
            btnSend.getLeftText().setText(getString(R.string.btn_send_pic_1,((haveSelectedCount + paths.size())+"/"+ImageFolerActivity.IMAGE_COUNT )));
            tvPreview.setText(getString(R.string.btn_preview_1,paths.size() + ""));
        }else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK://图片已选择
                setResult(RESULT_OK,data);
                finish();
                break;
            case RESULT_CANCELED://图片未选择
                setResult(RESULT_CANCELED);
                finish();
                break;
            case RESULT_FIRST_USER:
                // A preview reply with RESULT_FIRST_USER redraws the counters from Util and
                // refreshes the grid.
                showImageCount();
                // 用当前图片集合的副本刷新列表
                ArrayList<String> tempPath = new ArrayList<String>(mImages);
                mImageAdapter.refreshListAdapter(this,tempPath);
                break;
        }
    }
    private void startToPriview(ArrayList<String> imageUrls, int index , String title) {
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        intent.putExtra("extra_images", imageUrls);
        // Unlike the preview in ImageFolerActivity, this one also passes haveSelectedCount.
        intent.putExtra("haveSelectedCount", haveSelectedCount);
        intent.putExtra("extra_selected_images",imageUrls);
        intent.putExtra("extra_index",index);
        intent.putExtra("extra_title",title);
        startActivityForResult(intent, ImageFolerActivity.REQUEST_CODE);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_image_list);
        Intent intent1 = getIntent();
        haveSelectedCount = intent1.getIntExtra("haveSelectedCount", 0);
        initView();
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // 2、获取图片路径集合
        if (getIntent().hasExtra(EXTRA_IMAGES_DATAS)) {
            // Without this extra no adapter is created and mImages keeps its empty list.
            mImages = getIntent().getStringArrayListExtra(EXTRA_IMAGES_DATAS);
            setAdapter(mImages);
        }
        showImageCount();
    }
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel closes with RESULT_CANCELED, which ImageFolerActivity answers by closing
                // too, whereas back returns RESULT_FIRST_USER and keeps the folder screen open.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_preview:
                ArrayList<String>  paths=mImageAdapter.getSelectedImgs();
                if (paths.size()>0){
                    startToPriview(paths, 0, title);
                }
                break;
            case R.id.btn_send:
                if(mImageAdapter!=null){
                    // 压缩图片后返回结果
                    if (mImageAdapter.getSelectedImgs() != null && mImageAdapter.getSelectedImgs().size() != 0) {
                        progressShow(getResources().getString(R.string.processing_image_manage),false);
                        MultImageUtils.compressImage(mImageAdapter.getSelectedImgs(), new MultImageUtils.CompressListener() {
                            @Override
                            public void onCompressFinish(ArrayList<String> paths) {
                                progressHide();
                                Intent intent = new Intent();
                                // The result carries the same two extras as the send in
                                // ImageFolerActivity, which passes it on as its own result when it
                                // sees RESULT_OK.
                                intent.putStringArrayListExtra(ImageFolerActivity.IMAGE_PATHS, paths);
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                for (int i = 0; i < paths.size(); i++) {
                                    uris.add(Uri.parse("file://" + paths.get(i)));
                                }
                                intent.putExtra(Intent.EXTRA_RETURN_RESULT, uris);
                                setResult(RESULT_OK, intent);
                                ImageListActivity.this.finish();
                            }
                        });
                    } else {
                        ToastUtil.showMessage(this, this.getResources().getString(R.string.tips_no_choose_pic));
                    }
                }

                break;
            case R.id.ll_return:
                onBackPressed();
            default:
                break;
        }
    }

    @Override
    public String getPageID() {
        // No page identifier is reported for this screen.
        return null;
    }

    @Override
    protected void findView() {
        
    }

    @Override
    protected void processLogic() {
        
    }

    @Override
    protected void setListener() {
        
    }
}
