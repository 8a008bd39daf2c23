/*
 * Queries MediaStore off the main thread and keeps only paths whose file still exists. Those paths
 * are grouped by parent folder name, in the order each folder is first seen. On the main thread,
 * the result goes to the listener, or an error message when the query fails.
 */
package com.cydetia.view.other.component.multimage.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;
import com.cydetia.view.other.component.multimage.model.ImageGroup;

import java.io.File;
import java.util.ArrayList;

/**
 * 从媒体库读出本机图片，按所在文件夹分组（新图在前）
 */
public class ImageLoadTask extends AsyncTask<Void, Void, ArrayList<ImageGroup>> {

	private final Context mContext;
	private final OnTaskResultListener mListener;
	private String mMessage;

	public ImageLoadTask(Context context, OnTaskResultListener listener) {
		// Holding the application context means the caller's activity is not kept while the query
		// runs.
		mContext = context.getApplicationContext();
		mListener = listener;
	}

	@Override
	protected ArrayList<ImageGroup> doInBackground(Void... params) {
		ArrayList<ImageGroup> groups = new ArrayList<ImageGroup>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				File file = path == null ? null : new File(path);
				// Rows with a null path, a deleted file or no parent directory are skipped.
				if (file == null || !file.exists() || file.getParentFile() == null) {
					continue;
				}
				// Groups are keyed by folder name only, so two directories with the same name end
				// up in one group.
				group(groups, file.getParentFile().getName()).getImages().add(path);
			}
			return groups;
		} catch (Exception e) {
			mMessage = e.getMessage();
			// Null marks failure; onPostExecute turns it into isSuccess false, with the saved
			// message.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Finds the group for dirName with a linear scan, or appends a new group with an empty list.
	 */
	private static ImageGroup group(ArrayList<ImageGroup> groups, String dirName) {
		for (ImageGroup g : groups) {
			if (g.getDirName().equals(dirName)) {
				return g;
			}
		}
		ImageGroup g = new ImageGroup();
		g.setDirName(dirName);
		g.setImages(new ArrayList<String>());
		groups.add(g);
		return g;
	}

	@Override
	protected void onPostExecute(ArrayList<ImageGroup> result) {
		if (mListener != null) {
			mListener.onResult(result != null, mMessage, result);
		}
	}
}
