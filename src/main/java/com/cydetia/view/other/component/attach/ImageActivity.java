/*
 * Shows a swipeable full-screen gallery of images passed in by intent, either as attachment
 * records or as plain URL strings, with a "current/total" counter. loadLayout reads the extras and
 * counts the images, and processLogic installs the pager adapter. Each page shows a cached file at
 * once when one exists, and may pick a URL to download over it. attachmentsUrl records the local
 * file for each page position, and openSelect relies on it to save a copy or to decode QR codes
 * and open ImageMenuActivity. The menu's choice comes back through onActivityResult, where QR text
 * goes to QRCodeManager and this activity's processScanResult decides which commands are allowed.
 */
package com.cydetia.view.other.component.attach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.utils.QRCodeManager;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.RoundProgressBar;
import com.cydetia.view.other.widget.MViewPager;
import com.cydetia.view.other.widget.photoview.PhotoView;
import com.cydetia.view.other.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageActivity extends CydetiaBaseActivity implements IProcessScanListener {
    
    private MViewPager mViewPager;
    private TextView image_num;
    private View button_save, button_open;
    /**
     * Attachments from the "pics" extra; when non-null they set the page count, and when also
     * non-empty they take precedence over urls in the adapter and openSelect.
     */
    private List<MAttachment> mAttachments;
    private List<String> urls;
    /**
     * Keyed by page position as a decimal string ("0", "1", ...) and holding the local file for
     * that page; filled when a cached copy is shown and replaced when a download completes.
     */
    private Map<String, File> attachmentsUrl = new HashMap<String, File>();
    /**
     * Page count; it stays 1 when neither extra is given, and the adapter then builds a single
     * page with no file and no URL, showing the default picture.
     */
    private int imageSizes = 1;
    private int mPosition;// 点击的条目值
    private String mCommunityID;
    /**
     * When true, each attachment's file ID is used directly as the image URL, and openSelect works
     * on the cached file itself instead of a copy.
     */
    private boolean isUrl = false;
    
    /**
     * Request code for ImageMenuActivity; the menu answers with its OPTION constants as result
     * codes.
     */
    public static final int REQUEST_IMAGE_VIEW = 9;
    /**
     * When non-blank, saved attachments are named by file ID plus ".jpg" instead of by their own
     * file name.
     */
    private String from;
    
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_image);
        // 不能左滑退出
        setSwipeBackEnable(false);
        // All extras are read here, before findView and processLogic use imageSizes and mPosition.
        Intent intent = getIntent();
        mAttachments = (List<MAttachment>) intent.getSerializableExtra("pics");
        urls = (List<String>) intent.getSerializableExtra("urls");
        if (mAttachments != null) {
            imageSizes = mAttachments.size();
        } else if (urls != null) {
            imageSizes = urls.size();
        }
        mPosition = intent.getIntExtra("position", 0);
        mCommunityID = DJCacheUtil.readCommunityID();
        from = getIntent().getStringExtra("from");
        isUrl = intent.getBooleanExtra("isUrl", false);
        // Registers this activity as the application's scan listener, so handleQrCode's permission
        // check runs through processScanResult below.
        mApplication.setScanListener(this);
    }

    @Override
    protected void findView() {
        mViewPager = (MViewPager) findViewById(R.id.mViewPager);
        button_save = findViewById(R.id.button_save);
        
        image_num = (TextView) findViewById(R.id.image_num);
        // The counter is 1-based: with 3 images, page index 0 shows "1/3" and index 2 shows "3/3".
        image_num.setText("1/" + imageSizes);
        button_open = findViewById(R.id.button_open);

    }

    @Override
    protected void setListener() {
        button_save.setOnClickListener(this);
        button_open.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                image_num.setText((position + 1) + "/" + imageSizes);
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.button_save:
                openSelect(true, false);
                break;
            case R.id.button_open:
                openSelect(false, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        // The adapter is set before the jump to the start page, because the pager can only select
        // an item its adapter provides.
        mViewPager.setAdapter(new SamplePagerAdapter());
        mViewPager.setCurrentItem(mPosition);
    }
    
    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts; auto-repeat events from a held key fall through and
        // return false. The screen closes with no transition animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 点击返回退出键
            this.finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == REQUEST_IMAGE_VIEW) {
            switch (resultCode) {
                case ImageMenuActivity.OPTION_1:
                    // The menu puts "filepath" only for OPTION_1 and "url" only for OPTION_2,
                    // matching what is read here.
                    String filepath = data.getStringExtra("filepath");
                    if (IntentUtil.openFileByOtherApp(mContext, filepath) == false) {
                        DJToastUtil.showImageToast(mContext, getResources().getString(R.string.tips_open_fail),
                                R.drawable.prompt_error, 3);
                    }
                    overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                    break;
                case ImageMenuActivity.OPTION_2:
                    String url = data.getStringExtra("url");
                    handleQrCode(url);
                    break;
                case ImageMenuActivity.OPTION_3:
                    break;
                case ImageMenuActivity.OPTION_4:
                    openSelect(true, false);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * url is the decoded QR text and may be null when none was found, in which case the menu hides
     * its QR option.
     */
    private void startImageMenuIntent(Context context, String url, String filepath) {
        Intent intent = new Intent(context, ImageMenuActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("filepath", filepath);
        startActivityForResult(intent, REQUEST_IMAGE_VIEW);
    }
    
    private void handleQrCode(String qrUrl) {
        // QRCodeManager resolves the text into an MReturnData<MCommand>. A null result or a
        // failure type becomes a toast, and a success is first checked by the scan listener, then
        // enters a preset menu or runs an action.
        QRCodeManager.checkQRCodeType(this, qrUrl, new QRCodeManager.QRCodeProcessResult() {
            
            @Override
            public void onCodeProcessResult(MReturnData<MCommand> result) {
                if (result == null) {
                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.qrcode_processing_failed));
                    return;
                }
                if (result.isSuccess()) {
                    MCommand command = result.getContent();
                    // The listener consulted is whatever the application holds; loadLayout
                    // registered this activity, so processScanResult below filters the command.
                    boolean success = mApplication.getScanListener().processScanResult(command);
                    if (success == false) {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
                        return;
                    }
                    if (MCommand.COMMAND_TYPE_PRESETMENU.equals(command.getCommandType())) {
                        PresetMenu presetMenu = ObjUtil.convertPresetMenuMiniToLocal(command.getPresetMenuMini());
                        NormalUtils.doEnterActivity(mContext, presetMenu);
                    } else if (MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType())) {
                        MAction action = command.getAction();
                        NormalUtils.doEnterActivityByAction(ImageActivity.this, action);
                    } else {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
                    }
                } else {
                    // Known failure types get their own message, and any unrecognised type falls
                    // back to the "not supported" message.
                    if (MReturnData.COMMAND_QR_ERROR_NOT_SUPPORT.equals(result.getFailType())) {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
                    } else if (MReturnData.COMMAND_QR_ERROR_PARAMTER_NOT_MATCH.equals(result.getFailType())) {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.qrcode_not_match));
                    } else if (MReturnData.COMMAND_QR_ERROR_SERVICE_ERROR.equals(result.getFailType())) {
                        ToastUtil.showMessage(mContext,
                                mContext.getResources().getString(R.string.qrcode_processing_failed));
                    } else {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
                    }
                }
            }
        });
    }
    
    /**
     * Each page is a freshly inflated view that is added to the container and removed in
     * destroyItem; views are not reused.
     */
    class SamplePagerAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            return imageSizes;
        }
        
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(mContext, R.layout.adapter_viewpager_pic, null);
            view.setId(position);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
            final RoundProgressBar progressTV = (RoundProgressBar) view.findViewById(R.id.progressTV);
            File file = null;
            String url = null;
            // Attachment mode is chosen only for a non-empty list; otherwise the plain URL list is
            // used if present.
            if (mAttachments != null && mAttachments.size() > 0) {
                if (isUrl == true) {
                    url = mAttachments.get(position).getFileID();
                    if (StringUtil.isNotEmpty(url)) {
                        if (!url.toLowerCase().startsWith("http")) {
                            String webHost = Configuration.getWebHost(mContext);
                            // A relative path goes after the web host.
                            url = webHost + url;
                        }
                    }
                } else {
                    // The variable names pair the size arguments 1, 2 and 3 with the small, medium
                    // and large versions of the same attachment.
                    String mediumUrl = UrlUtil.getImageUrl(mCommunityID, mAttachments.get(position), 2);
                    String largeUrl = UrlUtil.getImageUrl(mCommunityID, mAttachments.get(position), 3);
                    String smallUrl = UrlUtil.getImageUrl(mCommunityID, mAttachments.get(position), 1);
                    
                    // Cache order is medium, then large. A medium hit is shown and url stays null,
                    // so nothing is downloaded.
                    file = DiskCacheUtils.findInCache(mediumUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                    if (file == null) {
                        
                        file = DiskCacheUtils.findInCache(largeUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                        
                        // Traffic saving is read per user and counts as on when unset (default 1),
                        // with 0 meaning off. For example, a medium miss and a large hit on Wi-Fi
                        // shows the large copy and downloads medium over it, while on mobile data
                        // with saving on it shows the large copy and downloads nothing.
                        if (NetworkUtil.isWifi(mContext)
                                || CacheAppData.readInt(mContext,
                                        StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1) == 0) {
                            url = mediumUrl;
                        }
                        
                    }
                    
                    // Reached only when both the medium and the large cache missed. The small
                    // cached copy is shown as a placeholder, and a version is chosen to download:
                    // small on mobile data with traffic saving on, otherwise medium.
                    if (file == null) {
                        file = DiskCacheUtils.findInCache(smallUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                        if (!(NetworkUtil.isWifi(mContext))
                                && CacheAppData.readInt(mContext,
                                        StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1) != 0) {
                            url = smallUrl;
                        } else {
                            url = mediumUrl;
                        }
                        
                    }
                    
                }
            } else if (urls != null) {
                // In URL-list mode a cached copy is shown with no download; only a cache miss sets
                // url to download.
                file = DiskCacheUtils.findInCache(urls.get(position), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                
                if (file == null) {
                    url = urls.get(position);
                }
            }
            
            // Without a local file, the default picture stays until a download, if any, replaces
            // it.
            if (file == null) {
                photoView.setImageResource(R.drawable.pic_default);
            } else {
                // Recording the cached file lets save and open work even when no download runs for
                // this page.
                attachmentsUrl.put(position + "", file);
                // The cached file is decoded synchronously, so the page has its image as soon as
                // it is instantiated.
                photoView.setImageBitmap(ImageLoader.loadImageSync(FileUtil.urlFromPath(file.getAbsolutePath())));
            }
            
            // The download, when chosen, draws over whatever was shown above and drives the round
            // progress bar.
            if (StringUtil.isNotEmpty(url)) {
                ImageLoader.displayImage(
                        url,
                        photoView,
                        new SimpleImageLoadingListener() {
                            public void onLoadingStarted(String imageUri, View view) {
                                progressTV.setVisibility(View.VISIBLE);
                            }
                            
                            // On failure the default picture returns, and the toast depends on the
                            // cause: a decoding error, a missing file, a connection failure, or a
                            // generic message for anything else or a null reason.
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressTV.setVisibility(View.GONE);
                                photoView.setImageResource(R.drawable.pic_default);
                                if (failReason != null) {
                                    if (FailReason.FailType.DECODING_ERROR.equals(failReason.getType())) {
                                        DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_support));
                                        return;
                                    } else if (failReason.getCause() instanceof FileNotFoundException) {
                                        DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_download_no_exist));
                                        return;
                                    } else if (failReason.getCause() instanceof ConnectException) {
                                        DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_network_waite));
                                        return;
                                    }
                                }
                                DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_wrong_waite));

                            }
                            
                            public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                                // The entry is replaced by the disk-cache file for the downloaded
                                // URL; if that lookup returns null, openSelect later stops before
                                // copying for this page.
                                attachmentsUrl
                                        .put(position + "", DiskCacheUtils.findInCache(imageUri,
                                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()));
                                
                                progressTV.setVisibility(View.GONE);
                            };
                            
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View progressView, int current, int total) {
                                // The bar shows a rounded percentage, for example 512 of 2048
                                // bytes gives round(25.0) = 25. It is hidden when current equals
                                // total (including 0 of 0) and pinned at 100 when current exceeds
                                // total.
                                if (current == total) {
                                    progressTV.setVisibility(View.GONE);
                                } else if (current > total) {
                                    progressTV.setProgress(100);
                                } else {
                                    progressTV.setProgress(Math.round(100.0f * current / total));
                                }
                            }
                        });
            }
            
            // A single tap closes the viewer without animation, and a long press does the same as
            // the open button.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                
                @Override
                public void onViewTap(View tappedView, float x, float y) {
                    ImageActivity.this.finish();
                    overridePendingTransition(0, 0);
                }
            });
            photoView.setLongClickable(true);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    openSelect(false, true);
                    return true;
                }
            });
            
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
        
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own views, so instantiateItem's returned view is the key
            // object.
            return view == object;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
    
    /**
     * 打开图片,保存图片
     * 
     * @param save
     *            是否保存
     * @param open
     *            是否打开
     */
    private void openSelect(boolean save, boolean open) {
        // Visitor-access check comes first; when it reports true, nothing is saved or opened.
        if(VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {//游客权限
            return;
        }
        
        int current = mViewPager.getCurrentItem();
        // The current pager index is turned into the same string key that instantiateItem used.
        final File srcfile = attachmentsUrl.get(current + "");
        if (null == mViewPager) {
            return;
        }
        
        String fileName = null;
        // File name rules: the attachment's own name, or its file ID plus ".jpg" when from is set,
        // or the URL's hashCode plus ".jpg" (which can be negative, such as "-123.jpg").
        if (mAttachments != null && mAttachments.size() > 0) {
            if (StringUtil.isBlank(from)) {
                fileName = mAttachments.get(current).getFileName();
            } else {
                fileName = mAttachments.get(current).getFileID() + ".jpg";
            }
        } else if (urls != null) {
            fileName = urls.get(current).hashCode() + ".jpg";
        }
        
        if (StringUtil.isEmpty(fileName)) {
            DJToastUtil.showImageToast(mContext, getResources().getString(R.string.tips_wrong_waite),
                    R.drawable.prompt_error, 3);
            return;
        }
        
        // FileUtil.findOpenFile supplies the destination; null means storage is unavailable,
        // reported with the storage toast.
        final File saveDir = FileUtil.findOpenFile(fileName);
        if (saveDir == null) {
            DJToastUtil.showImageToast(mContext, getResources().getString(R.string.tips_check_sdcard),
                    R.drawable.prompt_error, 3);
            return;
        }
        
        // 拷贝图片
        if (srcfile == null) {
            return;
        }
        
        // In URL mode no copy is made, and the save broadcast and QR decoding both use the cached
        // file itself; otherwise they use the copy at saveDir.
        if (isUrl == false) {
            FileUtil.copyFile(srcfile, saveDir);
        }
        // save is checked first, so a call with both flags set only saves.
        if (save) {
            DJToastUtil.showImageToast(mContext, getResources().getString(R.string.tips_saved), R.drawable.prompt_success,
                    3);
            Uri mUri = isUrl ? Uri.fromFile(srcfile) : Uri.fromFile(saveDir);
            // The scan broadcast makes the media scanner index the file, so it shows up in gallery
            // apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri));
        } else if (open) {
            // QR decoding runs on a background thread behind a progress dialog, which
            // onPostExecute hides. The first multi-code result is used, and the single-code parser
            // is the fallback.
            progressShow(getResources().getString(R.string.processing_loading));
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    Bitmap bitmap = null;
                    if (isUrl) {
                        bitmap = ImageLoader.loadImageSync(FileUtil.urlFromPath(srcfile.getAbsolutePath()));
                    } else {
                        bitmap = ImageLoader.loadImageSync(FileUtil.urlFromPath(saveDir.getAbsolutePath()));
                    }
                    List<String> urls = QRCodeManager.parseMultiQRCode(bitmap);
                    if (urls != null && urls.size() > 0) {
                        return urls.get(0);
                    } else {
                        return QRCodeManager.parseQRCode(mContext, bitmap);
                    }
                }
                
                @Override
                protected void onPostExecute(String result) {
                    progressHide();
                    // result can be null when no code was found, and the menu then hides its QR
                    // option.
                    startImageMenuIntent(mContext, result, isUrl ? srcfile.getAbsolutePath() : saveDir.getAbsolutePath());
                };
            }.execute();
        }
        
    };
    
    @Override
    public void setStatusTextColor(boolean light) {

        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            setStatusBarDarkMode(false, this);
        }

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
 
    public boolean getImage() {
        return true;
    }

    @Override
    public boolean processScanResult(MCommand command) {
        if (MCommand.COMMAND_TYPE_PRESETMENU.equals(command.getCommandType())) {
            return true;
        }
        
        if (MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType())) {
            if (command.getAction().getCode().equals("action.uc.login.by.password")) {
                return false;
            }
            return true;
        }
        
        return false;
    }
    
    @Override
    public String getPageID() {
        // "Picture" is the page ID this screen reports to the base activity.
        return "Picture";
    }
}
