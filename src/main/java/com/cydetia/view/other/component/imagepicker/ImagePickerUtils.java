/*
 * Lets the user get an image from the camera, the system gallery or an in-app multi-select screen,
 * optionally crops it, and hands the resulting path or paths to OnCapturePrepare. Each launch goes
 * through the delegate with a request code: 8193 camera, 8194 gallery, 8195 in-app picker, 26
 * crop. The host must forward its activity results to onActivityResult, which returns one of the
 * three status constants. capturePath, findOpenFile and imagePickerOption are kept between launch
 * and result, so the same instance must get the result; a non-null option adds the crop step.
 */
package com.cydetia.view.other.component.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerUtils {
    /**
     * SUCCESS is also returned when a crop has just been started, before the final image exists.
     */
    public static final int IMAGE_PICKER_SUCCESS = 1;// 选择成功
    public static final int IMAGE_PICKER_CANCEL = 2;// 选择取消
    public static final int IMAGE_PICKER_UNKNOWN = 3;// 未知（异常）

    /**
     * The file the camera writes to; set before the camera starts, or taken from the in-app
     * picker's result.
     */
    private File capturePath;
    private StartActivityForResultDelegate iStartFrouResult;
    private OnCapturePrepare onCapturePrepare;
    private Context context;
    /**
     * The output file of the crop step, delivered when request code 26 returns.
     */
    private File findOpenFile;
    /**
     * Null means no cropping: camera and gallery paths go straight to onCapture.
     */
    private ImagePickerOption imagePickerOption;

    public ImagePickerUtils(Context context, StartActivityForResultDelegate iStartFrouResult,
            OnCapturePrepare onCapturePrepare) {
        this.context = context;
        this.iStartFrouResult = iStartFrouResult;
        this.onCapturePrepare = onCapturePrepare;
    }

    /**
     * Dialog item 0 opens the camera and item 1 the gallery; cancel or any other position does
     * nothing.
     */
    public void open(ImagePickerOption imagePickerOption) {
        this.imagePickerOption = imagePickerOption;

        List<String> list = new ArrayList<>();
        list.add(context.getResources().getString(R.string.btn_take_photo));
        list.add(context.getResources().getString(R.string.btn_album));
        DialogUtil.showAlert(context, context.getResources().getString(R.string.btn_operation),
                list, context.getString(R.string.btn_cancel),
                new DialogUtil.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(int position) {
                        switch (position) {
                        case 0:
                            openCapture();
                            break;
                        case 1:
                            openGallery();
                            break;
                        default:
                            break;
                        }
                    }
                }, null);
    }

    public void open() {
        open(null);
    }

    // 选择本地图片
    private void openGallery() {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context,
                    context.getResources().getString(R.string.text_sd_unusable));
            return;
        }

        // The result comes back with code 8194 and a content URI, which onActivityResult turns
        // into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        iStartFrouResult.startActivityForResult(intent, 8194);
    }

    // 从选择器中
    public void openGallery(int haveSelectedCount) {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context,
                    context.getResources().getString(R.string.text_sd_unusable));
            return;
        }

        Intent intent = new Intent(context, ImageFolerActivity.class);
        // The picker uses the count of images already chosen; its paths return under "image_paths"
        // with code 8195.
        intent.putExtra("haveSelectedCount", haveSelectedCount);
        iStartFrouResult.startActivityForResult(intent, 8195);
    }

    // 拍照
    public void openCapture() {
        // The context is cast to Activity, so this needs an Activity context. Without camera
        // permission, nothing is launched, and a toast appears only when no rationale is to be
        // shown.
        if (!PermissionUtil.verifyCameraPermission((Activity) context)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    android.Manifest.permission.CAMERA)) {
                ToastUtil.showMessage(context, context.getString(R.string.prompt_no_camera) + "\n"
                        + context.getString(R.string.prompt_open_camera), Toast.LENGTH_SHORT);
            }

            return;
        }
        // 判断sd卡是否可用
        if (SDCardUtil.checkSDCardState()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Stored before launch because the camera returns no path; onActivityResult for 8193
            // reads it.
            capturePath = FileUtil.findUploadPicture(FileUtil.createPictureName());

            Uri uri;
            // From Android N on, file URIs can't be shared with other apps, so a FileProvider
            // content URI with the "<package>.FileProvider" authority and a read grant is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".FileProvider", capturePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(capturePath);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            iStartFrouResult.startActivityForResult(intent, 8193);
        } else {
            DJToastUtil.showMessage(context,
                    context.getResources().getString(R.string.text_sd_unusable));
        }
    }

    public int onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 选择器中拍照返回时按拍照结果处理
        if (requestCode == 8195 && intent != null
                && intent.hasExtra("capturePath")) {
            // A photo taken inside the in-app picker comes back under "capturePath" and is handled
            // as a camera result. If that file is missing, capturePath keeps its old value, and a
            // null value ends as CANCEL.
            String capturePathTmp = intent.getStringExtra("capturePath");
            if (StringUtil.isNotEmpty(capturePathTmp)) {
                requestCode = 8193;

                File capturePathFile = new File(capturePathTmp);
                if (capturePathFile.exists()) {
                    capturePath = capturePathFile;
                }
            }
        }

        switch (requestCode) {
        // Only a result from this class's own crop reaches here, and the cropped file is what is
        // delivered.
        case 26: // 裁剪
            if (resultCode != Activity.RESULT_OK) {
                return IMAGE_PICKER_CANCEL;
            }
            if (findOpenFile != null) {
                if (onCapturePrepare != null) {
                    onCapturePrepare.onCapture(findOpenFile.getAbsolutePath());
                }
            }
            return IMAGE_PICKER_SUCCESS;
        case 8195: // 选择器
            if (resultCode != Activity.RESULT_OK) {
                return IMAGE_PICKER_CANCEL;
            }

            ArrayList<String> pathList = null;
            if (intent != null) {
                // With no intent, onCapture(List) still runs, with a null list.
                pathList = intent.getStringArrayListExtra("image_paths");
            }

            if (onCapturePrepare != null) {
                onCapturePrepare.onCapture(pathList);
            }

            return IMAGE_PICKER_SUCCESS;
        case 8193: // 拍照
            if (resultCode != Activity.RESULT_OK || capturePath == null) {
                return IMAGE_PICKER_CANCEL;
            }

            if (imagePickerOption == null) {
                if (onCapturePrepare != null) {
                    onCapturePrepare.onCapture(capturePath.getAbsolutePath());
                }
                return IMAGE_PICKER_SUCCESS;
            }

            // Starts the system crop action on the photo; the final path arrives later under code
            // 26, and this call falls through to return SUCCESS.
            Intent intentOpen = new Intent("com.android.camera.action.CROP");
            intentOpen.setDataAndType(Uri.fromFile(capturePath), "image/*");
            intentOpen.putExtra("crop", "true");
            intentOpen.putExtra("aspectX", imagePickerOption.getAspectX());
            intentOpen.putExtra("aspectY", imagePickerOption.getAspectY());
            intentOpen.putExtra("outputX", imagePickerOption.getOutputX());
            intentOpen.putExtra("outputY", imagePickerOption.getOutputY());

            intentOpen.putExtra("scale", true);
            intentOpen.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intentOpen.putExtra("noFaceDetection", true);

            findOpenFile = FileUtil.findOpenFile(FileUtil.createPictureName());
            intentOpen.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(findOpenFile));
            intentOpen.putExtra("return-data", false);

            iStartFrouResult.startActivityForResult(intentOpen, 26);
            break;
        case 8194: { // 本地图片
            if (resultCode != Activity.RESULT_OK) {
                return IMAGE_PICKER_CANCEL;
            }
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        String path;
                        // A content URI is turned into a file path through the media DATA column;
                        // when no cursor is returned, the URI's own path is used.
                        Cursor cursor = context.getContentResolver().query(uri, null, null, null,
                                null);
                        if (cursor == null) {
                            path = uri.getPath();
                        } else {
                            cursor.moveToFirst();
                            path = cursor
                                    .getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        if (imagePickerOption == null) {
                            if (onCapturePrepare != null) {
                                onCapturePrepare.onCapture(path);
                            }
                            return IMAGE_PICKER_SUCCESS;
                        }

                        Intent intentCrop = new Intent("com.android.camera.action.CROP");

                        intentCrop.setDataAndType(Uri.fromFile(new File(path)), "image/*");
                        intentCrop.putExtra("crop", "true");
                        intentCrop.putExtra("aspectX", imagePickerOption.getAspectX());
                        intentCrop.putExtra("aspectY", imagePickerOption.getAspectY());
                        intentCrop.putExtra("outputX", imagePickerOption.getOutputX());
                        intentCrop.putExtra("outputY", imagePickerOption.getOutputY());

                        intentCrop.putExtra("scale", true);
                        intentCrop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        intentCrop.putExtra("noFaceDetection", true);
                        findOpenFile = FileUtil.findOpenFile(FileUtil.createPictureName());
                        intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(findOpenFile));
                        intentCrop.putExtra("return-data", false);

                        iStartFrouResult.startActivityForResult(intentCrop, 26);
                    } catch (Exception e) {
                        DJToastUtil.showMessage(context, context.getResources()
                                .getString(R.string.text_choose_file_failed));
                        e.printStackTrace();
                    }
                }
            }

            break;
        }
        // Request codes not started by this class return UNKNOWN, so the host can pass on every
        // result.
        default:
            return IMAGE_PICKER_UNKNOWN;
        }

        return IMAGE_PICKER_SUCCESS;
    }

    /**
     * The single-path method serves camera, gallery and crop results; the list method serves the
     * in-app picker.
     */
    public interface OnCapturePrepare {
        void onCapture(String path);

        void onCapture(List<String> pathList);
    }
}
