/*
 * Lets the user pick images grouped by folder, or take a photo, and returns the chosen paths to
 * the caller as the activity result. loadLayout reads the count already selected elsewhere, binds
 * the views, then runs an ImageLoadTask whose callback fills the folder list. Tapping a folder
 * opens ImageListActivity and the preview button opens ImageBrowseActivity, both with
 * REQUEST_CODE. Selections are shared with those screens through Util's stored selection, which
 * onDestroy clears, and a RESULT_FIRST_USER reply from them only refreshes the counters here.
 * Sending compresses the stored paths first, while the camera route returns the capture file path
 * instead.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.adapter.ImageGroupAdapter;
import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;
import com.cydetia.view.other.component.multimage.model.ImageGroup;
import com.cydetia.view.other.component.multimage.task.ImageLoadTask;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.SDcardUtil;
import com.cydetia.view.other.component.multimage.util.TaskUtil;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.multimage.widget.LoadingLayout;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片文件夹列表
 *
 */
public class ImageFolerActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * Upper bound shown as the denominator of the send counter, e.g. 2 chosen before plus 3 here
     * gives 5/9; in the shown code it only feeds the counter text.
     */
    public static final int IMAGE_COUNT = 9;
    /** 返回结果中图片路径集合的键 */
    public final static String IMAGE_PATHS = "image_paths";
    /**
     * Request code for both ImageListActivity and ImageBrowseActivity launches; onActivityResult
     * does not tell them apart, since it switches on resultCode and only singles out 8193.
     */
    public static final int REQUEST_CODE = 2;
    private LoadingLayout mLoadingLayout = null;
    private ListView mGroupImagesLv = null;
    private ImageGroupAdapter mGroupAdapter = null;
    private ImageLoadTask mLoadTask = null;
    private LinearLayout llReturn;
    private TextView tvCancel;
    private TextView tvPreview;
    private TrackBackGroundButton btnSend;
    private RelativeLayout topbar;
    /**
     * Read from the launching intent in loadLayout with default 0, and forwarded to
     * ImageListActivity so both screens add it to their counters.
     */
    private int haveSelectedCount;// 聊天时传递的已选图片数量
    private LinearLayout ll_camera;
    /**
     * Saved in onSaveInstanceState so the path survives the activity being recreated while the
     * camera app is in front; onActivityResult reads it for request 8193.
     */
    public File capturePath = null; // 拍照创建的文件路径

    @Override
    protected void loadLayout() {
        // Read before initView because showImageCount, called from initView, adds it to the
        // counter.
        Intent intent = getIntent();
        haveSelectedCount = intent.getIntExtra("haveSelectedCount", 0);
        setContentView(R.layout.activity_image_folder);
        initView();
        // Loading runs after the views exist, since it drives mLoadingLayout and mGroupImagesLv.
        loadImages();
    }

    /**
     * Left empty because loadLayout does the view binding, listener setup and loading itself.
     */
    @Override
    protected void findView() {        
    }

    @Override
    protected void processLogic() {        
    }

    @Override
    protected void setListener() {        
    }
    
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            // Cancel and back both go through onBackPressed, so RESULT_CANCELED is set before
            // closing.
            case R.id.tv_cancel:
            case R.id.ll_return:
                onBackPressed();
                break;
            case R.id.tv_preview: {
                // Reads the selection stored by the child screens, since this screen lists only
                // folders; nothing opens when it is empty.
                ArrayList<String> paths = Util.getSeletedImages(this);
                if (paths.size() > 0) {
                    startToPriview(paths, 0, getString(R.string.title_local_picture));
                }
                break;
            }
            case R.id.btn_send: {
                // 压缩图片后返回结果
                ArrayList<String> paths = new ArrayList<String>();
                paths = Util.getSeletedImages(this);
                // With nothing selected a toast is shown and the activity stays open.
                if (paths != null && paths.size() != 0) {
                    // The progress dialog stays up until compression calls back, where it is
                    // hidden first.
                    progressShow(getResources().getString(R.string.processing_image_manage), false);
                    MultImageUtils.compressImage(paths, new MultImageUtils.CompressListener() {
                        @Override
                        public void onCompressFinish(ArrayList<String> paths) {
                            progressHide();
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra(IMAGE_PATHS, paths);
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            for (int i = 0; i < paths.size(); i++) {
                                uris.add(Uri.parse("file://" + paths.get(i)));
                            }
                            intent.putExtra(Intent.EXTRA_RETURN_RESULT, uris);
                            setResult(RESULT_OK, intent);
                            ImageFolerActivity.this.finish();
                        }
                    });
                } else {
                    ToastUtil.showMessage(mContext, this.getResources().getString(R.string.tips_no_choose_pic));
                }
                break;
            }
            case R.id.ll_camera:
                // The capture needs external storage for its output file, so it stops here with a
                // toast when the card is not usable.
                if (!SDCardUtil.checkSDCardState()) {
                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text_sd_unusable));
                    return;
                }
                /** 拍照权限验证 */
                if (!PermissionUtil.verifyCameraPermission(ImageFolerActivity.this)) {
                    // Returns without launching when the check fails; if the permission is granted
                    // later, the user must tap the camera row again, since
                    // onRequestPermissionsResult does not relaunch the capture.
                    return;
                }
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file is stored in capturePath before launching so onActivityResult can
                // return it after the camera writes to it.
                capturePath = FileUtil.findUploadPicture(FileUtil.createPictureName());
                /**
                 * 拍照结果写入上面创建的文件，7.0及以上通过FileProvider提供Uri
                 */
                Uri capturePathFileUri;
                int sdkVersionInt = Build.VERSION.SDK_INT;
                // From API 24 a file Uri handed to another app raises FileUriExposedException, so
                // a content Uri is built through FileProvider with the package name plus
                // .FileProvider as authority, which must match a provider declared for this
                // package, and read permission is granted; older versions use the plain file Uri.
                if (sdkVersionInt >= 24) {
                    capturePathFileUri = FileProvider.getUriForFile(mContext,
                            mContext.getPackageName() + ".FileProvider", capturePath);
                    intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    capturePathFileUri = Uri.fromFile(capturePath);
                }
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, capturePathFileUri);

                // 8193：系统相机拍照的请求码
                startActivityForResult(intentCamera, 8193);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 无数据时显示
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mGroupImagesLv = (ListView) findViewById(R.id.images_lv);
        btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
        ll_camera.setVisibility(View.VISIBLE);
        showImageCount();
        // 添加点击事件
        tvCancel.setOnClickListener(this);
        llReturn.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        ll_camera.setOnClickListener(this);
        tvPreview.setText(R.string.btn_preview);
    }

    /**
     * Combines the passed-in count with the stored selection: with haveSelectedCount 2 and 3
     * stored paths the send button reads 5/9 while preview shows only 3; with both zero the plain
     * labels are used.
     */
    private void showImageCount() {
        ArrayList<String> paths = Util.getSeletedImages(this);
        if (haveSelectedCount + paths.size() > 0) {
            btnSend.getLeftText().setText(
                    getString(R.string.btn_send_pic_1, (haveSelectedCount + paths.size() + "/" + IMAGE_COUNT)));
            tvPreview.setText(getString(R.string.btn_preview_1, paths.size() + ""));
        } else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }
    }

    /**
     * 加载图片
     */
    private void loadImages() {
        // The spinner is turned off by the task callback, or replaced by the empty state when
        // there is no storage.
        mLoadingLayout.showLoading(true);
        // 1、没有SDCard，显示空
        if (!SDcardUtil.hasExternalStorage()) {
            mLoadingLayout.showEmpty(getString(R.string.donot_has_sdcard));
            return;
        }
        /** sd卡读写权限验证 */
        if (!PermissionUtil.verifyStoragePermissions(this)) {
            // The first button finishes with result code 0, which equals RESULT_CANCELED; the
            // second opens system settings in a new task and leaves this screen open, and since
            // loadImages is called only from loadLayout, images are not loaded until the activity
            // is created again.
            DialogUtil.showAlert(mContext, getResources().getString(R.string.alert_title_propmpt), "请确保开启储存权限",
                    mContext.getResources().getString(R.string.understand), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(0);
                    finish();
                }
            }, mContext.getResources().getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_SETTINGS);
                    ImageFolerActivity.this.mContext.startActivity(intent);
                }
            }, false);
            return;
        }
        // 2、加载任务正在运行时直接返回
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // 3、从SDCard加载图片分组
        mLoadTask = new ImageLoadTask(this, new OnTaskResultListener() {
            @Override
            public void onResult(boolean isSuccess, String message, Object data) {
                mLoadingLayout.showLoading(false);
                // The data is cast unchecked to ArrayList<ImageGroup>; failure, null data or
                // another type shows the failed state.
                if (isSuccess && data != null && (data instanceof ArrayList<?>)) {
                    setImageAdapter((ArrayList<ImageGroup>) data);
                } else {
                    mLoadingLayout.showFailed(getString(R.string.loaded_fail));
                }
            }
        });
        TaskUtil.execute(mLoadTask, new Void[0]);
    }

    /**
     * 设置Adapter
     *
     * @param list
     */
    private void setImageAdapter(ArrayList<ImageGroup> list) {
        // A null or empty list shows the empty state, and the adapter is still built and attached
        // with that list.
        if (list == null || list.size() == 0) {
            mLoadingLayout.showEmpty(getString(R.string.no_images));
        }
        mGroupAdapter = new ImageGroupAdapter(this, list, mGroupImagesLv);
        mGroupImagesLv.setAdapter(mGroupAdapter);
        mGroupImagesLv.setOnItemClickListener(this);
    }

    /**
     * 分组图片列表点击监听，查看分组图片列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter's groups; a null group is ignored.
        ImageGroup item = mGroupAdapter.getItem(position);
        if (item == null) {
            return;
        }
        ArrayList<String> images = item.getImages();
        Intent intent = new Intent(this, ImageListActivity.class);
        intent.putExtra(ImageListActivity.EXTRA_TITLE, item.getDirName());
        // The incoming count is forwarded so the grid screen shows the same running total; its
        // reply returns with REQUEST_CODE.
        intent.putExtra("haveSelectedCount", haveSelectedCount);
        intent.putStringArrayListExtra(ImageListActivity.EXTRA_IMAGES_DATAS, images);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        // 设置RESULT_CANCELED
        setResult(RESULT_CANCELED);
        // The result is set before super.onBackPressed, which finishes the activity.
        super.onBackPressed();
    }

    /**
     * 从图片详情返回用户点击确定，返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode: RESULT_OK forwards either the photo path or the child's data as
        // this activity's result, RESULT_CANCELED from a child screen closes this one too while a
        // cancelled capture is ignored, and RESULT_FIRST_USER, set by ImageListActivity on back,
        // only redraws the counters.
        switch (resultCode) {
            case RESULT_OK:// 图片已选择
                if (requestCode == 8193) {
                    // 拍照返回
                    Intent intent = new Intent();
                    // 返回拍照文件的路径
                    intent.putExtra("capturePath", capturePath.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case RESULT_CANCELED:// 图片未选择
                if (requestCode == 8193) {

                } else {
                    // onBackPressed sets RESULT_CANCELED, so a cancel in a child screen cancels
                    // the whole picker.
                    onBackPressed();
                }
            break;
            case RESULT_FIRST_USER:
                // This branch keys the labels on the stored count alone, so with haveSelectedCount
                // 2 and nothing stored the plain labels appear.
                int resultCount = Util.getSeletedImages(this).size();
                if (resultCount > 0) {
                    btnSend.getLeftText().setText(
                            getString(R.string.btn_send_pic_1, (haveSelectedCount + resultCount + "/" + IMAGE_COUNT)));
                    tvPreview.setText(getString(R.string.btn_preview_1, resultCount + ""));
                } else {
                    btnSend.getLeftText().setText(R.string.btn_send_pic);
                    tvPreview.setText(R.string.btn_preview);
                }
                break;
                
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (capturePath != null) {
            // Only a path set by a capture is saved, under the key onRestoreInstanceState reads
            // back.
            outState.putString("capturePath", capturePath.getAbsolutePath());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String savedPath = savedInstanceState.getString("capturePath");
        if (savedPath != null) {
            capturePath = new File(savedPath);
        }
    }

    @Override
    protected void onDestroy() {
        // The stored selection is shared with the child screens, so it is cleared here when this
        // root screen is destroyed.
        Util.clearSelectedImages(this);// 清空
        super.onDestroy();
    }

    private void startToPriview(ArrayList<String> imageUrls, int index, String title) {
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        // The same list is passed under both the images key and the selected-images key, opening
        // at the given index.
        intent.putExtra("extra_images", imageUrls);
        intent.putExtra("extra_selected_images", imageUrls);
        intent.putExtra("extra_index", index);
        intent.putExtra("extra_title", title);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Top bar and send button are registered to take the theme's title background color,
        // falling back to topbar_blue.
        customViews.add(new CustomView(topbar, 0,
                ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue)));
        customViews.add(new CustomView(btnSend, 0,
                ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The alert appears only for request code 2 when the first requested permission is CAMERA,
        // it was denied, and the rationale check, as queried here for RECORD_AUDIO, returns false.
        if (requestCode == 2) {
            // 用户选择了“不再提示”选项后，拒绝授权后，不再弹出授权框
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity) mContext, Manifest.permission.RECORD_AUDIO);
            if (!shouldShowRequestPermissionRationale
                    && permissions.length > 0 && grantResults.length > 0
                    && Manifest.permission.CAMERA.equalsIgnoreCase(permissions[0])
                    && requestCode == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.showAlert(mContext, getResources().getString(R.string.prompt_no_camera), getResources().getString(R.string.prompt_open_camera),
                            getResources().getString(R.string.btn_submit),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null, null, true);
                }
            }
        }
    }

    @Override
    public String getPageID() {
        // No page identifier is reported for this screen.
        return null;
    }
}
