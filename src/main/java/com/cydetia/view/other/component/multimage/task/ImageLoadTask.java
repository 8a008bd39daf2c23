package com.cydetia.view.other.component.multimage.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;
import com.cydetia.view.other.component.multimage.model.ImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取本机相册中的图片，按所在文件夹分组（最新的在前）
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Boolean> {

	private final Context context;

	private final OnTaskResultListener listener;

	private final ArrayList<ImageGroup> groups = new ArrayList<ImageGroup>();

	public ImageLoadTask(Context context, OnTaskResultListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Map<String, ImageGroup> byDir = new LinkedHashMap<String, ImageGroup>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return false;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String dir = new File(path).getParentFile().getName();
				ImageGroup group = byDir.get(dir);
				if (group == null) {
					group = new ImageGroup();
					group.setDirName(dir);
					group.setImages(new ArrayList<String>());
					byDir.put(dir, group);
				}
				group.getImages().add(path);
			}
		} finally {
			cursor.close();
		}
		groups.addAll(byDir.values());
		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		listener.onResult(success, null, groups);
	}
}
