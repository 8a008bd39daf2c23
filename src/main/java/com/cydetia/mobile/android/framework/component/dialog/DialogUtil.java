/*
 * Builds and shows custom dialogs: a confirm dialog with an optional title and up to two buttons,
 * and a list menu with optional title and cancel rows. Each builder inflates a layout into a
 * themed Dialog, gives the window a centred, fixed width with wrapped height, and shows it only if
 * the Activity behind the Context is still alive, returning the Dialog either way. The list menu
 * is fed by AlertAdapter, which places title and cancel rows around the items, and its click
 * handler maps a row position back to the item's ListItem id before calling
 * OnDialogItemClickListener.
 */
package com.cydetia.mobile.android.framework.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框的帮助类，用于快速打开各种对话框
 */
public class DialogUtil {
	/**
	 * 显示一个对话框
	 * 
	 * @param context
	 *            .
	 * @param message
	 *            .
	 * @param negativeBtnText
	 *            .
	 * @param negativeListener
	 *            .
	 * @param positiveBtnText
	 *            .
	 * @param positiveListener
	 *            .
	 * @param isCanBack
	 *            是否可以返回
	 */
	public static Dialog showAlert(
			final Context context,
			final String message,
			final String negativeBtnText,
			final DialogInterface.OnClickListener negativeListener,
			final String positiveBtnText,
			final DialogInterface.OnClickListener positiveListener,
			boolean isCanBack) {
		// Delegates with title null, which the overload below checks with StringUtil.isEmpty;
		// isCanBack becomes the cancelable flag.
		return showAlert(context, null, message, negativeBtnText, negativeListener, positiveBtnText,
				positiveListener, isCanBack);
	}

	/**
	 * 显示一个对话框
	 * 
	 * @param context
	 *            .
	 * @param title
	 *            .
	 * @param message
	 *            .
	 * @param negativeBtnText
	 *            .
	 * @param negativeListener
	 *            .
	 * @param positiveBtnText
	 *            .
	 * @param positiveListener
	 *            .
	 * @param isCancel
	 *            是否可以返回
	 * @return Dialog
	 */
	public static Dialog showAlert(
			final android.content.Context context,
			final String title,
			final String message,
			final String negativeBtnText,
			final DialogInterface.OnClickListener negativeListener,
			final String positiveBtnText,
			final DialogInterface.OnClickListener positiveListener, final boolean isCancel) {
		final Dialog dlg = new Dialog(context, R.style.Dialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_confirm, null);

		final TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
		final TextView messageTv = (TextView) layout.findViewById(R.id.dialog_message);
		final Button positiveBtn = (Button) layout.findViewById(R.id.button_pos);
		final Button negativeBtn = (Button) layout.findViewById(R.id.button_neg);

		// An empty title hides its view; an empty message leaves whatever text the layout already
		// holds.
		if (StringUtil.isEmpty(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(title);
		}
		if (!StringUtil.isEmpty(message)) {
			messageTv.setText(message);
		}

		// A button with empty text is hidden and gets no click handler, so null text on one side
		// gives a single-button dialog.
		if (StringUtil.isEmpty(negativeBtnText)) {
			negativeBtn.setVisibility(View.GONE);
		} else {
			negativeBtn.setText(negativeBtnText);
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				/*
				 * @param arg0 View @see
				 * android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View arg0) {
					// The click does not dismiss dlg; the listener receives dlg and must close it
					// itself, and with a null listener the button does nothing.
					if (negativeListener != null) {
						negativeListener.onClick(dlg, 0);
					}
				}
			});
		}

		if (StringUtil.isEmpty(positiveBtnText)) {
			positiveBtn.setVisibility(View.GONE);
		} else {
			positiveBtn.setText(positiveBtnText);
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				/*
				 * @param arg0 View @see
				 * android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View arg0) {
					// Also passes 0 as which, so a listener shared by both buttons cannot tell
					// them apart by that argument.
					if (positiveListener != null) {
						positiveListener.onClick(dlg, 0);
					}
				}
			});
		}
		dlg.setContentView(layout);

		Window dialogWindow = dlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Width comes from 267 passed to PhoneUtil.dip2px with this Context; height wraps the
		// content.
		lp.width = PhoneUtil.dip2px(context, 267); // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		dlg.onWindowAttributesChanged(lp);
		dlg.setCancelable(isCancel);
		boolean isShow = true;
		// The Context is cast to Activity unchecked, so it must be one. isDestroyed exists only
		// from API 17, so older versions check isFinishing alone; a finishing or destroyed
		// Activity skips show, but the unshown Dialog is still returned.
		if (Build.VERSION.SDK_INT >= 17) {
			if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
				isShow = false;
			}
		} else {
			if (((Activity) context).isFinishing()) {
				isShow = false;
			}
		}
		if (isShow) {
			dlg.show();
		}
		return dlg;
	}

	/**
	 * 弹出一个列表和选择框
	 * 
	 * @param title
	 *            标题
	 * @param list
	 *            列表数据
	 * @param cancelText
	 *            取消按钮
	 * @param listener
	 *            选中事件
	 * @param cancelListener
	 *            取消事件
	 */
	public static Dialog showListAlert(
			final android.content.Context context,
			final String title,
			final List<ListItem> list,
			final String cancelText,
			final OnDialogItemClickListener listener,
			final DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.Dialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_menu, null);
		final ListView listView = (ListView) layout.findViewById(R.id.content_list);
		// The adapter and the click handler below must agree on row order: optional title at row
		// 0, then the items, then an optional cancel row last.
		listView.setAdapter(new AlertAdapter(context, title, list, cancelText));
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/*
			 * @param adapterView AdapterView<?>, view View, position int, id
			 * long @see
			 * android.widget.AdapterView.OnItemClickListener#onItemClick
			 * (android.widget.AdapterView, android.view.View, int, long)
			 */
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// dismiss, unlike cancel, does not fire the OnCancelListener, so the cancel row
				// calls cancelListener by hand below; with a null listener the method returns here
				// and the cancel row only closes the dialog.
				dlg.dismiss();
				listView.requestFocus();
				if (listener == null) {
					return;
				}
				// With a title, rows shift down by one. Example: title, 3 items and cancel text
				// give row 0 title, rows 1 to 3 items and row 4 cancel; position 2 reports
				// list.get(1).id, and position 4, equal to size + 1, reports a cancel. Row 0 never
				// arrives because isEnabled disables it.
				if (!StringUtil.isEmpty(title) && position - 1 >= 0) {
					if (StringUtil.isEmpty(cancelText)) {
						listener.onDialogItemClick(list.get(position - 1).id);
					} else if (list.size() + 1 != position) {
						listener.onDialogItemClick(list.get(position - 1).id);
					} else {
						if (cancelListener != null) {
							cancelListener.onCancel(dlg);
						}
					}
				} else {
					// Without a title, positions index list directly and the cancel row sits at
					// list.size(); for 3 items plus cancel, position 3 is the cancel.
					if (StringUtil.isEmpty(cancelText)) {
						listener.onDialogItemClick(list.get(position).id);
					} else if (position != list.size()) {
						listener.onDialogItemClick(list.get(position).id);
					} else {
						if (cancelListener != null) {
							cancelListener.onCancel(dlg);
						}
					}
				}
			}
		});
		dlg.setContentView(layout);

		Window dialogWindow = dlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = PhoneUtil.dip2px(context, 267); // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		dlg.onWindowAttributesChanged(lp);
		// Touching outside cancels the dialog, which, unlike the dismiss in the click handler,
		// fires cancelListener when one is set.
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		boolean isShow = true;
		if (Build.VERSION.SDK_INT >= 17) {
			if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
				isShow = false;
			}
		} else {
			if (((Activity) context).isFinishing()) {
				isShow = false;
			}
		}
		if (isShow) {
			dlg.show();
		}

		return dlg;
	}

	/**
	 * 弹出一个列表和选择框
	 * 
	 * @param title
	 *            标题
	 * @param list
	 *            列表数据
	 * @param cancelText
	 *            取消按钮
	 * @param listener
	 *            选中事件
	 * @param cancelListener
	 *            取消事件
	 */
	public static Dialog showAlert(
			final android.content.Context context,
			final String title,
			final List<String> list,
			final String cancelText,
			final OnDialogItemClickListener listener,
			final DialogInterface.OnCancelListener cancelListener) {

		// Each string gets its index as id, so the callback receives the string's position in
		// list.
		ArrayList<ListItem> items = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			items.add(new ListItem(i, list.get(i)));
		}

		return showListAlert(context, title, items, cancelText, listener, cancelListener);
	}

	/**
	 * 适配器
	 */
	static class AlertAdapter extends BaseAdapter {
		/**
		 * TYPE_BUTTON equals 0, the int array default, so every types slot not set to title or
		 * cancel is an item row.
		 */
		public static final int TYPE_BUTTON = 0;

		public static final int TYPE_TITLE = 1;

		public static final int TYPE_CANCEL = 3;

		/**
		 * Row texts in display order, title and cancel included; types is indexed the same way.
		 */
		private List<String> list = new ArrayList<String>();

		private int[] types;

		private boolean isTitle = false;

		private Context context;

		public AlertAdapter(Context context, String title, List<ListItem> list, String cancelText) {
			if (list != null) {
				for (ListItem listItem : list) {
					this.list.add(listItem.name);
				}
			}
			// Two spare slots cover the title and cancel rows; when either is absent the trailing
			// slots go unused.
			types = new int[this.list.size() + 2];// 预留标题和取消两项
			this.context = context;
			if (!StringUtil.isEmpty(title)) {
				this.types[0] = TYPE_TITLE;
				isTitle = true;
				// Inserting the title at 0 shifts every item down one row, matching the position -
				// 1 mapping in showListAlert's click handler.
				this.list.add(0, title);
			}

			if (!StringUtil.isEmpty(cancelText)) {
				// Read after any title insert, so this.list.size() is the index the cancel text is
				// about to take; title plus 3 items gives size 4, types[4] becomes cancel, and the
				// list grows to 5 rows.
				this.types[this.list.size()] = TYPE_CANCEL;
				this.list.add(cancelText);
			}
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		/**
		 * Always 0; showListAlert maps positions to ListItem ids itself instead of using this id.
		 */
		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// The title row is disabled so it cannot be clicked or reported as an item.
			if (position == 0 && isTitle) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View contentView = null;
			String title = (String) getItem(i);
			int type = types[i];
			// A recycled view is reused only if it was built for the same row type, else this
			// type's layout is inflated; all three layouts need a popup_text view, or holder.text
			// stays null and setText below throws.
			if (view == null || ((ViewHolder) view.getTag()).type != type) {
				ViewHolder holder = new ViewHolder();

				if (type == TYPE_CANCEL) {
					contentView = View.inflate(context, R.layout.dialog_cancel, null);
				} else if (type == TYPE_TITLE) {
					contentView = View.inflate(context, R.layout.dialog_title, null);
				} else {
					contentView = View.inflate(context, R.layout.dialog_item, null);
				}

				holder.text = (TextView) contentView.findViewById(R.id.popup_text);
				holder.type = type;
				contentView.setTag(holder);
			} else {
				contentView = view;
			}
			ViewHolder holder = (ViewHolder) contentView.getTag();
			holder.text.setText(title);

			return contentView;
		}
	}

	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		/**
		 * 类型，这里分为按钮和标题，可能还有其他材质的按钮
		 */
		int type;

		/**
		 * 文本
		 */
		TextView text;
	}

	/**
	 * 列表对象
	 */
	public static class ListItem {
		public ListItem(Integer id, String name) {
			super();
			this.id = id;
			this.name = name;
		}

		/**
		 * Unboxed to int when passed to onDialogItemClick, so it needs a non-null value before a
		 * click reaches it.
		 */
		Integer id;

		String name;
	}

	/**
	 * 点击选项的回调
	 */
	public interface OnDialogItemClickListener {
		/**
		 * 选中
		 * 
		 * @param i
		 *            int
		 */
		void onDialogItemClick(int i);
	}
}
