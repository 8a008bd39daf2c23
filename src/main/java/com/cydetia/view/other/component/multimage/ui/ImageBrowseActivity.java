package com.cydetia.view.other.component.multimage.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;

import java.util.ArrayList;

/**
 * 图片预览（extras extra_images、extra_selected_images、extra_index、extra_title）：左右翻看，勾选保留的图片；
 * 点“完成”以 RESULT_OK 返回保留的图片（extra image_paths），返回键以 RESULT_FIRST_USER 返回当前选择。
 */
public class ImageBrowseActivity extends BaseTopActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<String> images;

	private ArrayList<String> selected;

	private ViewPager pager;

	private CheckBox check;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_image_browse);
		topbarView.setLeftImage(R.drawable.button_back);
		setTitle(getIntent().getStringExtra("extra_title"));
		setRightTV(R.string.btn_submit);
		images = getIntent().getStringArrayListExtra("extra_images");
		selected = getIntent().getStringArrayListExtra("extra_selected_images");
		if (images == null) {
			images = new ArrayList<String>();
		}
		selected = selected == null ? new ArrayList<String>() : new ArrayList<String>(selected);
	}

	@Override
	protected void findView() {
		pager = (ViewPager) findViewById(R.id.browse_pager);
		check = (CheckBox) findViewById(R.id.browse_check);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		setRightTVClickListener(this);
		check.setOnClickListener(this);
		pager.addOnPageChangeListener(this);
	}

	@Override
	protected void processLogic() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(mContext);
				ImageLoader.displayImage(FileUtil.urlFromPath(images.get(position)), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		int index = getIntent().getIntExtra("extra_index", 0);
		pager.setCurrentItem(index);
		onPageSelected(index);
	}

	@Override
	public void onPageSelected(int position) {
		check.setChecked(position < images.size() && selected.contains(images.get(position)));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.browse_check) {
			String image = images.get(pager.getCurrentItem());
			if (check.isChecked()) {
				selected.add(image);
			} else {
				selected.remove(image);
			}
		} else {
			setResult(view.getId() == R.id.topRightTV ? RESULT_OK : RESULT_FIRST_USER,
					new Intent().putStringArrayListExtra("image_paths", selected));
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "ImageBrowse";
	}
}
