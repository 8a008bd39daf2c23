/*
 * loadLayout reads the paths, the starting selection, the earlier count and the mode from the
 * intent. The pager then shows one zoomable page per path. The selected list is the only state
 * that toggles change. After every page change or toggle, showPage and showCount redraw the
 * checkbox and the send label from that list.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.other.widget.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 大图浏览已选或本地图片，可取消或重新勾选。从附件栏打开（from=attach）时，返回与发送都把
 * 仍勾选的图片作为 image_paths 交回；从图片选择器打开时，返回把勾选存入 Util 共享存储
 * （RESULT_FIRST_USER），发送则压缩后交回 image_paths。
 */
public class ImageBrowseActivity extends CydetiaBaseActivity {

	private ArrayList<String> images;
	private final ArrayList<String> selected = new ArrayList<String>();
	private int haveSelectedCount;
	private boolean fromAttach;
	private ViewPager browse_vp;
	private TextView tv_title;
	private CheckBox browse_cb;
	private TrackBackGroundButton btn_send;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_image_browse);
		Intent intent = getIntent();
		// extra_images may be missing. An empty list keeps getCount at zero and lets showPage skip
		// indexing.
		images = intent.getStringArrayListExtra("extra_images");
		if (images == null) {
			images = new ArrayList<String>();
		}
		ArrayList<String> chosen = intent.getStringArrayListExtra("extra_selected_images");
		if (chosen != null) {
			selected.addAll(chosen);
		}
		// Images already chosen before this screen. They count toward the cap but are never added
		// to selected.
		haveSelectedCount = intent.getIntExtra("haveSelectedCount", 0);
		fromAttach = "attach".equals(intent.getStringExtra("from"));
	}

	@Override
	protected void findView() {
		browse_vp = (ViewPager) findViewById(R.id.browse_vp);
		tv_title = (TextView) findViewById(R.id.tv_title);
		browse_cb = (CheckBox) findViewById(R.id.browse_cb);
		btn_send = (TrackBackGroundButton) findViewById(R.id.btn_send);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ll_return).setOnClickListener(this);
		browse_cb.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		browse_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	@Override
	protected void processLogic() {
		browse_vp.setAdapter(new BrowseAdapter());
		// The pager limits the index to its page range, so the page is read back from the pager
		// instead of using index again.
		int index = getIntent().getIntExtra("extra_index", 0);
		browse_vp.setCurrentItem(index);
		// The first page is drawn here by hand, because onPageSelected does not fire when the
		// pager stays on item 0.
		showPage(browse_vp.getCurrentItem());
		showCount();
	}

	private void showPage(int position) {
		tv_title.setText((position + 1) + "/" + images.size());
		browse_cb.setChecked(!images.isEmpty() && selected.contains(images.get(position)));
	}

	private void showCount() {
		if (selected.size() > 0) {
			// The label counts earlier and current picks against the cap. For example, 2 earlier
			// plus 3 here shows 5 over IMAGE_COUNT.
			btn_send.getLeftText().setText(getString(R.string.btn_send_pic_1,
					(haveSelectedCount + selected.size()) + "/" + ImageFolerActivity.IMAGE_COUNT));
		} else {
			btn_send.getLeftText().setText(R.string.btn_send_pic);
		}
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.ll_return:
			onBackPressed();
			break;
		case R.id.browse_cb:
			// The checkbox always applies to whichever page the pager is showing.
			String path = images.isEmpty() ? null : images.get(browse_vp.getCurrentItem());
			if (path == null) {
				break;
			}
			if (selected.contains(path)) {
				selected.remove(path);
			} else if (haveSelectedCount + selected.size() >= ImageFolerActivity.IMAGE_COUNT) {
				DJToastUtil.showMessage(mContext, getString(R.string.tips_send_pic_count));
			} else {
				selected.add(path);
			}
			// Redrawing from selected also undoes the checkbox's own visual toggle when the cap
			// refused the add.
			showPage(browse_vp.getCurrentItem());
			showCount();
			break;
		case R.id.btn_send:
			// In attach mode, an empty selection is returned as it is, with no toast.
			if (fromAttach) {
				returnSelection();
			} else if (selected.isEmpty()) {
				DJToastUtil.showMessage(mContext, getString(R.string.tips_no_choose_pic));
			} else {
				progressShow(getString(R.string.processing_image_manage), false);
				// The compressed paths are returned, not the originals, and the progress dialog
				// stays up until the callback runs.
				MultImageUtils.compressImage(selected, new MultImageUtils.CompressListener() {
					@Override
					public void onCompressFinish(ArrayList<String> paths) {
						progressHide();
						Intent data = new Intent();
						data.putStringArrayListExtra(ImageFolerActivity.IMAGE_PATHS, paths);
						setResult(RESULT_OK, data);
						finish();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	private void returnSelection() {
		Intent data = new Intent();
		data.putStringArrayListExtra(ImageFolerActivity.IMAGE_PATHS, new ArrayList<String>(selected));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (fromAttach) {
			returnSelection();
			return;
		}
		// Saves the selection into the shared store that ImageListAdapter reads on refresh, so the
		// grid can show changes made here.
		Util.saveSelectedImags(this, selected);
		// RESULT_FIRST_USER tells the caller that the user came back with the selection saved,
		// which is different from sending with RESULT_OK.
		setResult(RESULT_FIRST_USER);
		super.onBackPressed();
	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * Creates one PhotoView per page when the pager needs it and removes it when the pager
	 * discards it. The view itself is the page key, which is what isViewFromObject compares.
	 */
	private class BrowseAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photo = new PhotoView(mContext);
			photo.setImageResource(R.drawable.pic_default);
			ImageLoader.displayImage(FileUtil.getFormatFilePath(images.get(position)), photo);
			container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
