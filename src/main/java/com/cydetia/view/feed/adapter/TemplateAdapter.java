/*
 * Shows a list of rich-text templates and keeps track of one selected template, which starts as
 * the first entry when the list is not empty. Each row shows the template's small picture, looked
 * up by name as a drawable resource. The selected row gets a colored background and a visible
 * marker. Tapping a row makes its template the selection, reports it to the registered listener
 * and redraws every row so that only the new choice is highlighted.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.util.ResourceUtils;

import java.util.List;

/**
 * 设置模板的适配器
 */
public class TemplateAdapter extends MBaseAdapter {

	private List<MRichTextTemplate>	templateList;
	private OnTemplateListener		listener;
	/**
	 * The current selection. getView compares it by reference, so only the very same object is
	 * highlighted, not an equal copy.
	 */
	private MRichTextTemplate		richTextTemplate;

	public TemplateAdapter(Context context, List<MRichTextTemplate> templateList) {
		super(context);
		this.templateList = templateList;
		// An empty list leaves the selection null, so no row is highlighted until a tap or
		// setRichTextTemplate sets one.
		if (templateList.size() > 0) {
			richTextTemplate = templateList.get(0);
		}
	}

	@Override
	public int getCount() {
		return templateList.size();
	}

	@Override
	public Object getItem(int position) {
		return templateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The view holder is built only when a row is first inflated. Recycled rows reuse the
		// holder stored in their tag.
		if (view == null) {
			view = View.inflate(mContext, R.layout.adapter_template, null);
			ViewHolder holder = new ViewHolder();
			holder.template_rl = view.findViewById(R.id.template_rl);
			holder.template_image = (ImageView) view
					.findViewById(R.id.template_image);
			holder.template_selected = view
					.findViewById(R.id.template_selected);
			view.setTag(holder);
		}
		ViewHolder tag = (ViewHolder) view.getTag();
		final MRichTextTemplate mRichTextTemplate = templateList.get(position);
		// Each bound row must set both states, because a recycled view may still show the
		// highlight from the row it showed before.
		if (richTextTemplate == mRichTextTemplate) {
			tag.template_selected.setVisibility(View.VISIBLE);
			tag.template_rl
					.setBackgroundResource(R.color.color_00ace6);
		} else {
			tag.template_selected.setVisibility(View.GONE);
			tag.template_rl.setBackgroundResource(android.R.color.white);
		}
		// getSmallPicID is used as a resource name and resolved to a drawable id through
		// ResourceUtils.
		tag.template_image
				.setImageResource(ResourceUtils.getResourceID(mContext, mRichTextTemplate.getSmallPicID(),
						"drawable"));
		// The click handler is replaced on every bind so that a recycled view reports the template
		// it shows now, which it reads through the captured final variable.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				richTextTemplate = mRichTextTemplate;
				if (listener != null) {
					listener.onTemplateSelect(richTextTemplate);
				}
				// A full redraw is needed to clear the highlight from the row that was selected
				// before.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	public void setOnTemplateListener(OnTemplateListener onTemplateListener) {
		listener = onTemplateListener;

	}

	/**
	 * Changes the selection without calling the listener or redrawing, so the caller must call
	 * notifyDataSetChanged for the list to show the change.
	 */
	public void setRichTextTemplate(MRichTextTemplate mRichTextTemplate) {
		richTextTemplate = mRichTextTemplate;
	}

	class ViewHolder {
		private View		template_rl;
		private ImageView	template_image;
		private View		template_selected;
	}

	// 回调接口
	public interface OnTemplateListener {
		public void onTemplateSelect(MRichTextTemplate template);
	}

}
