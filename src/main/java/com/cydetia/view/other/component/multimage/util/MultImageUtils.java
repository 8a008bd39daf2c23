/*
 * Compresses a list of picture paths off the UI thread and hands the new paths to a listener.
 * compressImage starts an AsyncTask. Its background step writes a smaller copy of each existing
 * source into a newly named upload picture file. Its completion step runs on the UI thread and
 * reports the list. A null or empty input skips the task and reports null at once.
 */
package com.cydetia.view.other.component.multimage.util;

import android.os.AsyncTask;

import com.cydetia.view.other.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

public class MultImageUtils {


    /**
     * 压缩指定的照片
     *
     * @param pathList 存放压缩的图片的原始路径
     * @param compressListener 压缩的监听
     */
    public static void compressImage(final ArrayList<String> pathList, final CompressListener compressListener){
        if (pathList != null && pathList.size() > 0) {
            new AsyncTask<Void, Void, ArrayList<String>>() {
                @Override
                protected ArrayList<String> doInBackground(Void... params) {
                    ArrayList<String> imageList = new ArrayList<>();
                    // A target file is named for every path, but only sources that exist are
                    // compressed and listed, so the result can be shorter than the input while
                    // keeping the input order.
                    for (String path : pathList) {
                        File uploadPicture = com.cydetia.mobile.android.tools.file.FileUtil.findUploadPicture(com.cydetia.mobile.android.tools.file.FileUtil.createPictureName());
                        if (new File(path).exists()) {
                            ImageUtil.getSmallerImage(path, uploadPicture);
                            imageList.add(uploadPicture.getAbsolutePath());
                        }
                    }
                    return imageList;
                }

                @Override
                protected void onPostExecute(ArrayList<String> imageList) {
                    if (compressListener != null) {
                        compressListener.onCompressFinish(imageList);
                    }
                }
            }.execute();
        } else {
            if (compressListener != null) {
                compressListener.onCompressFinish(null);
            }
        }
	}

    /**
     * Called once per compressImage call: with null for null or empty input, otherwise with a list
     * of output paths that may be empty.
     */
    public interface CompressListener {
        void onCompressFinish(ArrayList<String> imageList);
    }

}
