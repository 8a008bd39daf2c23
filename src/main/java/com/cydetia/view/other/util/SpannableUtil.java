/*
 * Turns feed bodies stored as JSON (FeedContent) into display text, either styled and clickable or
 * plain, and renders selected scopes, people, groups and tags as chip-like image spans. Both feed
 * paths first call getLink to map placeholder tokens such as {at0} to LinkMap entries. They then
 * walk the content with placeholderPattern, replacing each known token by its key text. The
 * spannable path also adds a clickable span per token type and swaps known [face] tokens for emoji
 * images. Every click span here derives from NoLineClickSpan, whose default action marks the feed
 * read.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.ui.TopicActivity;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.model.LinkMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtil {
	// 匹配 {at0}、{link1}、{topic2} 等占位符
	public static Pattern placeholderPattern = Pattern.compile("\\{(at|link|topic)*(\\d)*\\}");
	// 为了方便截取[]内容.
	public static Pattern bracketPattern = Pattern.compile("\\[(.*?)\\]");

	/**
	 * Returns null for empty input or when Gson yields no object, the raw JSON when parsing
	 * throws, and otherwise the parsed title.
	 */
	public static String getSummary(String json) {

		if (StringUtil.isEmpty(json)) {

			return null;
		}
		Gson gson = new Gson();

		FeedContent feedContent;
		try {
			feedContent = gson.fromJson(json, FeedContent.class);
		}
		catch (Exception e) {
			e.printStackTrace();
			return json;
		}

		if (feedContent != null) {
			String title = feedContent.title;

			return title;
		}
		return null;
	}

	/**
	 * @param info
	 *            动态
	 */
	public static SpannableStringBuilder getSpannableString(Context con, final MFeed info, String scopeName,
			String groupID, boolean issue) {
		// Passes a null feed ID, so web links opened from this text carry a null sourceID extra.
		return getSpannableString(con, info, scopeName, null, groupID, issue, "");
	}

	public static SpannableStringBuilder getSpannableString(final Context con, final MFeed info, String scopeName,
			final String feedID, final String groupID, boolean issue) {
		return getSpannableString(con, info, scopeName, feedID, groupID, issue, "");
	}

	/**
	 * Keys follow the array index, so a null entry or null key leaves a gap: with prex "at",
	 * element 2 is stored under "{at2}" even if element 0 was skipped. An empty prex yields keys
	 * like "{0}", which placeholderPattern also matches because its prefix group is optional.
	 */
	public static void getLink(HashMap<String, LinkMap> map, String prex, LinkMap[] link) {

		if (link == null) {

			return;
		}

		for (int i = 0; i < link.length; i++) {

			LinkMap linkMap = link[i];
			if (linkMap != null && linkMap.key != null) {

				String placeholder = "{" + prex + i + "}";
				map.put(placeholder, linkMap);
			}
		}

	}

	public static SpannableStringBuilder getSpannableString(final Context con, final MFeed info, String scopeName,
			final String feedID, final String groupID, boolean issue, String prex) {

		// Empty input yields an empty builder rather than null.
		if (StringUtil.isEmpty(scopeName)) {
			return new SpannableStringBuilder("");
		}

		if (scopeName.contains("\"")) {
			// 替换带反斜杠的双引号为正常模式,不然解析时会报错
			scopeName = scopeName.replaceAll("\\\\\"", "\"");
		}

		FeedContent feedContent = null;

		Gson gson = new Gson();
		try {
			feedContent = gson.fromJson(scopeName, FeedContent.class);
		}
		catch (JsonSyntaxException e) {
			Log.e(SpannableUtil.class.getSimpleName(), e.getMessage());

			// Fallback for content whose inner quotes are not escaped. Everything before the first
			// colon is kept as the key part, and the colon plus the next character (the value's
			// opening quote) are skipped. The value is cut at the ","form" marker, its quotes are
			// escaped and the JSON is rebuilt. Example: {"content":"say "hi"","form":1} becomes
			// {"content":"say \"hi\"","form":1}.
			int currentIndex = 0;
			StringBuilder usrIdPlain = new StringBuilder();
			for (int i = 0; i < scopeName.length(); i++) {
				char charAt = scopeName.charAt(i);
				if (':' != charAt) {
					usrIdPlain.append(charAt);
				}
				else {
					currentIndex = i;
					break;
				}
			}

			// With no colon at all, or only one at index 0, currentIndex stays 0 and the raw text
			// is shown as is.
			if (currentIndex <= 0) {
				return new SpannableStringBuilder(scopeName);
			}

			String last = scopeName.substring(currentIndex + 2);
			String[] split = last.split("\",\"form\"");
			// Without the ","form" marker the value cannot be delimited, so the raw text is
			// returned.
			if (split.length < 2) {
				return new SpannableStringBuilder(scopeName);
			}
			String contentPlain = split[0];
			String endPlain = split[1];
			if (contentPlain.contains("\"")) {
				contentPlain = contentPlain.replace("\"", "\\\"");
			}

			String fixJsonString = usrIdPlain + ":" + "\"" + contentPlain + "\",\"form\"" + endPlain;
			try {
				feedContent = (FeedContent) JSONUtil.parseJSON(fixJsonString,
						FeedContent.class);

			}
			catch (Exception e2) {
				return new SpannableStringBuilder(scopeName);
			}
		}

		// Gson can return null for blank input, which is treated like missing content.
		String content = feedContent != null ? feedContent.content : null;

		if (StringUtil.isEmpty(content)) {
			return new SpannableStringBuilder("");
		}

		// A 5dp offset used as the top of the link and face icon bounds.
		int verticalOffset = PhoneUtil.dip2px(con, 5);

		// Placeholder-to-link map for this feed; see getLink for the key format.
		HashMap<String, LinkMap> hashMap = new HashMap<String, LinkMap>();
		getLink(hashMap, "link", feedContent.link);
		getLink(hashMap, "at", feedContent.at);
		getLink(hashMap, "topic", feedContent.topic);
		getLink(hashMap, "", feedContent.others);
		Matcher matcher = placeholderPattern.matcher(content);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		// Each round appends the text before the match and then the replacement. It then cuts
		// content to what follows the match and searches that remainder afresh, so start is always
		// relative to the current remainder. The tail left after the last match is appended once.
		boolean find = matcher.find();
		if (find) {
			while (find) {
				String group = matcher.group();
				LinkMap linkMap = hashMap.get(group);

				int start = matcher.start();

				// Avoids an empty append when the placeholder opens the remainder.
				if (start != 0) {
					String substring = content.substring(0, start);
					spannableStringBuilder.append(substring);
				}

				if (linkMap != null)// !!匹配的key值在content中存在对应的key值
				{
					final String linkText;
					final String linkURL;
					int type = 0;

					// The type comes from the token prefix; a token without one (from the others
					// array) is type 4 and appends nothing, so it disappears from the text.
					if (group.startsWith("{link")) {
						type = 1;
					}
					else if (group.startsWith("{at")) {
						type = 2;
					}
					else if (group.startsWith("{topic")) {
						type = 3;
					}
					else {
						type = 4;
					}

					linkText = linkMap.key;
					linkURL = linkMap.value;

					if (4 != type) {
						// Offset in the builder where this token's key text begins; every span for
						// the token covers [what, what + key length).
						final int what = spannableStringBuilder.length();
						spannableStringBuilder.append(linkText);
						switch (type) {

							case 1: {

								final int StarLink = what;

								spannableStringBuilder.setSpan(new NoLineClickSpan(con, info) {

									@Override
									public void processHyperLinkClick() {
										super.processHyperLinkClick();
										// Web links open WebActivity with the LinkMap value as URL
										// and this feed's ID as source.
										Intent intent = new Intent(context, WebActivity.class);
										intent.putExtra("web_url", linkURL);
										intent.putExtra("sourceID", feedID);
										intent.putExtra("sourceType", "1"); // 动态
										context.startActivity(intent);
									}
								}, StarLink, what + linkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

								// The image span shares the click span's range, so the key text is
								// drawn as the web_link icon while a tap still opens the URL. The
								// icon is scaled to 21/34 of its size, e.g. 34x34 px becomes
								// 21x21.
								Drawable drawable = con.getResources().getDrawable(R.drawable.web_link);

								int top = verticalOffset;
								drawable.setBounds(0, top, (drawable.getIntrinsicWidth() * 21 / 34),
										top + (drawable.getIntrinsicHeight() * 21 / 34));
								ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
								spannableStringBuilder.setSpan(imageSpan, what, what + linkText.length(),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							}

								break;

							case 2: {

								final int StarLink = what;

								spannableStringBuilder.setSpan(new NoLineClickSpan(con, info) {

									@Override
									public void processHyperLinkClick() {

										// Visitors who need access get no navigation, and the feed
										// is not marked read either.
										if (VisitorCommunityUtil.isVisitorNeedAccess(con)) {
											return;
										}

										super.processHyperLinkClick();
										Intent intent = new Intent(con, PersonActivity.class);
										intent.putExtra("personID", linkURL);
										if (!StringUtil.isEmpty(linkText) && linkText.length() > 0) {
											// The person name extra drops the key's first
											// character.
											intent.putExtra("pName", linkText.substring(1));
										}
										con.startActivity(intent);
									}
								}, StarLink, what + linkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							}

								break;

							case 3: {
								// The literal flag 17 equals Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
								// the flag the other spans use.
								spannableStringBuilder.setSpan(new NoLineClickSpan(con, info) {
									@Override
									public void processHyperLinkClick() {
										// Topic taps do nothing, not even marking the feed read,
										// unless issue is true.
										if (issue) {
											super.processHyperLinkClick();
											Intent intent = new Intent(con, TopicActivity.class);
											intent.putExtra("topicID", linkURL);
											intent.putExtra("topicTitle", linkText);
											if (!StringUtil.isEmpty(groupID)) {
												intent.putExtra("groupID", groupID);
											}
											context.startActivity(intent);
										}
									}
								},what, what + linkText.length(), 17);
							}
								break;
						}
					}
				}
				else {

					// Tokens without a map entry stay in the text literally.
					spannableStringBuilder.append(group);
				}

				// Offsets here are relative to the current remainder, not to the original content.
				int endIndex = start + group.length();

				String substring = content.substring(endIndex);

				content = substring;
				matcher = placeholderPattern.matcher(content);
				find = matcher.find();

				if (!find) {
					spannableStringBuilder.append(content);
				}
			}
		}
		else {
			spannableStringBuilder.append(content);
		}

		// Faces are matched on the finished text, whose indexes equal the builder's, so spans land
		// on the right characters. Only bracket tokens listed by Expression.getFaceList get an
		// image, scaled to a third of its intrinsic size (90x90 px becomes 30x30).
		Matcher bracketMatcher = bracketPattern.matcher(spannableStringBuilder.toString());
		List<String> faceList = Expression.getFaceList();

		int start = 0;
		while (bracketMatcher.find(start)) {
			String group = bracketMatcher.group();
			Drawable drawable = null;
			if (faceList.contains(group)) {
				start = bracketMatcher.start();
				drawable = con.getResources().getDrawable(
						Expression.faceIcons[faceList.indexOf(group) % Expression.faceIcons.length]);
				drawable.setBounds(0, verticalOffset, drawable.getIntrinsicWidth() / 3, verticalOffset
						+ drawable.getIntrinsicHeight() / 3);
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
				spannableStringBuilder.setSpan(imageSpan, start, start + group.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			// The next search starts just past this bracket token, whether or not it was a face.
			start = bracketMatcher.start() + group.length();
		}

		return spannableStringBuilder;
	}

	public static String getText(String origin) {
		return getText(origin, false);
	}

	/**
	 * Plain-text counterpart of the spannable path: link, at and topic tokens become their key
	 * text, others tokens are removed, and unknown tokens stay.
	 */
	public static String getText(String origin, boolean isTrim) {

		if (StringUtil.isEmpty(origin)) {
			return "";
		}
		String str = origin;
		if (str.contains("\"")) {
			str = str.replaceAll("\\\\\"", "\"");
		}

		FeedContent feedContent = null;

		Gson gson = new Gson();

		// do/while(false) acts as a breakable block. It parses the string as is; on failure, if
		// backslashes remain, it retries once with all of them stripped. When no parse succeeds,
		// the possibly stripped string is returned unparsed.
		do {

			try {
				feedContent = gson.fromJson(str, FeedContent.class);
				break;
			}
			catch (Exception e) {

				if (str.indexOf("\\") != -1) {

					try {

						str = str.replaceAll("\\\\", "");
						feedContent = gson.fromJson(str, FeedContent.class);
						break;
					}
					catch (Exception e1) {
						e1.printStackTrace();
						return str;
					}
				}

				e.printStackTrace();

				return str;
			}

		} while (false);

		String content = feedContent.content;

		if (StringUtil.isEmpty(content)) {
			return "";
		}
		if(isTrim) {
			// Strips leading newlines, spaces, tabs and carriage returns, only when isTrim is set.
			while(content.startsWith("\n") || content.startsWith(" ")|| content.startsWith("\t") || content.startsWith("\r")) {
				content = content.substring(1);
			}
		}
		HashMap<String, LinkMap> hashMap = new HashMap<String, LinkMap>();
		getLink(hashMap, "link", feedContent.link);
		getLink(hashMap, "at", feedContent.at);
		getLink(hashMap, "topic", feedContent.topic);
		getLink(hashMap, "", feedContent.others);

		Matcher matcher = placeholderPattern.matcher(content);
		boolean find = matcher.find();
		while (find) {

			String group = matcher.group();
			LinkMap linkMap = hashMap.get(group);
			int start = matcher.start();

			if (linkMap != null) {

				if (group.startsWith("{link") || group.startsWith("{at") || group.startsWith("{topic")) {
					// String.replace works on the whole rest from start, so every later copy of
					// the same token is replaced in this pass too.
					content = content.substring(0, start) + content.substring(start).replace(group, linkMap.key);
				}
				else {
					content = content.substring(0, start) + content.substring(start).replace(group, "");
				}
			}

			matcher = placeholderPattern.matcher(content);
			if (linkMap != null) {
				int keyLength = group.startsWith("{link") || group.startsWith("{at") || group.startsWith("{topic") ? linkMap.key.length() : 0;
				// Searching resumes after the inserted key so its text is not rescanned. Example:
				// "hi {at0}!" with key "@Li" becomes "hi @Li!" and the search continues at 3 + 3 =
				// 6. Removed others tokens count as length 0.
				find = matcher.find(start + keyLength);
			}
			else {
				// A token with no map entry is left in place and skipped whole.
				find = matcher.find(start + group.length());
			}

		}

		return content;
	}

	/**
	 * 处理特殊表情,规则:"表情标识"
	 */
	public static SpannableString getSpannableString(Context con, String source) {
		// Returns null, not an empty span, for empty input. Each face string gets a 20dp square
		// icon at every occurrence; lastIndex is the offset of the remaining substring within
		// source. Example: ":)" in "ab:)cd:)" spans [2,4), then with lastIndex 4 the rest "cd:)"
		// gives [6,8).
		if (StringUtil.isEmpty(source)) {
			return null;

		}
		SpannableString spannableContent = new SpannableString(source);

		for (int i = 0; i < Expression.faceStrs.length; i++) {
			String faceStr = Expression.faceStrs[i];

			if (!source.contains(faceStr)) {
				continue;
			}

			String str = source;
			int lastIndex = 0;
			while (true) {
				int indexOf = str.indexOf(faceStr);
				if (indexOf == -1) {
					break;
				}

				// The icon is picked by the face string's index, wrapped modulo the icon count.
				Drawable drawable = con.getResources().getDrawable(Expression.faceIcons[i % Expression.faceIcons.length]);// 对应的图片
				int dip2px = PhoneUtil.dip2px(con, 20);
				drawable.setBounds(0, 0, dip2px, dip2px);
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
				spannableContent.setSpan(imageSpan, lastIndex + indexOf, lastIndex + indexOf + faceStr.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				str = str.substring(indexOf + faceStr.length());
				lastIndex = lastIndex + indexOf + faceStr.length();

			}

		}

		return spannableContent;

	}

	public static SpannableString getSpannableString(Context con, String source, Map<String, ScopeModel> map) {

		// Only each key's first occurrence is covered. The span reaches one character beyond each
		// side of the key, so the key is expected to be wrapped, as in "[key]". That range is
		// drawn as a black TextView bitmap of the scope name.
		SpannableString spannableContent = new SpannableString(source);
		Set<Entry<String, ScopeModel>> entrySet = map.entrySet();
		for (Entry<String, ScopeModel> entry : entrySet) {
			String key = entry.getKey();
			ScopeModel value = entry.getValue();
			if (source.contains(key)) {
				int idxBegin = source.indexOf(key);
				if (idxBegin != -1) {
					TextView textView = new TextView(con);
					textView.setText(value.getName());
					textView.setTextColor(Color.BLACK);
					textView.setBackgroundResource(R.drawable.select_person_normal);
					textView.setTextSize(14);
					Bitmap convertViewToBitmap = ViewUtil
							.convertViewToBitmap(textView);
					ImageSpan imageSpan = new ImageSpan(con,
							convertViewToBitmap, ImageSpan.ALIGN_BASELINE);
					spannableContent.setSpan(imageSpan, idxBegin - 1, idxBegin
							+ key.length() + 1,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				}
			}
		}

		return spannableContent;
	}

	public static SpannableStringBuilder getSpannableString(Context con, Map<String, ScopeModel> map) {

		// Builds "[key1][key2]..." in the map's iteration order, then covers each bracketed key
		// with a chip bitmap of the scope name. Example: keys "a" and "bc" give "[a][bc]"; for
		// "bc", indexOf finds 3, idxBegin is 4 and the span is [3, 7).
		StringBuilder sb = new StringBuilder();

		Set<Entry<String, ScopeModel>> entrySet = map.entrySet();
		Iterator<Entry<String, ScopeModel>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next().getKey();
			sb.append("[" + key + "]");
		}
		String source = sb.toString();
		SpannableStringBuilder spannableContent = new SpannableStringBuilder(source);
		for (Entry<String, ScopeModel> entry : entrySet) {
			String key = entry.getKey();
			ScopeModel value = entry.getValue();

			if (source.contains(key)) {
				int idxBegin = source.indexOf("[" + key + "]") + 1;
				// idxBegin is indexOf + 1, so 0 means the bracketed key was not found.
				if (idxBegin != 0) {
					TextView textView = new TextView(con);
					textView.setText(value.getName());
					textView.setTextColor(Color.BLACK);
					textView.setBackgroundResource(R.drawable.select_person_normal);
					textView.setTextSize(14);
					Bitmap convertViewToBitmap = ViewUtil.convertViewToBitmap(textView);
					ImageSpan imageSpan = new ImageSpan(con, convertViewToBitmap, ImageSpan.ALIGN_BASELINE);
					spannableContent.setSpan(imageSpan, idxBegin - 1, idxBegin + key.length() + 1,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return spannableContent;
	}

	public static SpannableString getSpannableString(Context context, String withBracket, String without) {

		// The whole "[withBracket]" text is covered by one image showing without in color_333333.
		String source = "[" + withBracket + "]";

		SpannableString spannableContent = new SpannableString(source);

		TextView textView = new TextView(context);
		textView.setText(without);
		textView.setTextColor(context.getResources().getColorStateList(R.color.color_333333));
		textView.setBackgroundResource(R.drawable.select_person_normal);
		textView.setTextSize(14);
        Bitmap convertViewToBitmap = ViewUtil.convertViewToBitmap(textView);
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), convertViewToBitmap);
        // The span's width comes from the right bound, while the left bound of 5 makes the chip
        // draw between x 5 and the bitmap width inside it.
        bd.setBounds(5, 0, convertViewToBitmap.getWidth(), convertViewToBitmap.getHeight());
        ImageSpan imageSpan = new ImageSpan(bd, ImageSpan.ALIGN_BASELINE);
		spannableContent.setSpan(imageSpan, 0, source.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return spannableContent;
	}

	public static SpannableString getETSpannableString(Context con, HashMap<String, MContactPerson> map) {

		// Same layout as the ScopeModel overload, but the chips show each contact's name on
		// person_bg.
		StringBuilder sb = new StringBuilder();

		Set<Entry<String, MContactPerson>> entrySet = map.entrySet();
		Iterator<Entry<String, MContactPerson>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next().getKey();
			sb.append("[" + key + "]");
		}
		String source = sb.toString();
		SpannableString spannableContent = new SpannableString(source);
		for (Entry<String, MContactPerson> entry : entrySet) {
			String key = entry.getKey();
			MContactPerson value = entry.getValue();
			if (source.contains(key)) {
				int idxBegin = source.indexOf("[" + key + "]") + 1;
				if (idxBegin != 0) {
					TextView textView = new TextView(con);
					textView.setText(value.getpName());
					textView.setTextColor(con.getResources().getColor(R.color.color_333333));
					textView.setBackgroundResource(R.drawable.person_bg);
					textView.setTextSize(14);
					Bitmap bitmap = ViewUtil.convertViewToBitmap(textView);
					ImageSpan imageSpan = new ImageSpan(con, bitmap, ImageSpan.ALIGN_BASELINE);
					spannableContent.setSpan(imageSpan, idxBegin - 1, idxBegin + key.length() + 1,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return spannableContent;
	}

	public static SpannableString getEGSpannableString(Context con, HashMap<String, MGroup> map) {

		// Group variant: the chips show the group name in black on group_bg.
		StringBuilder sb = new StringBuilder();

		Set<Entry<String, MGroup>> entrySet = map.entrySet();
		Iterator<Entry<String, MGroup>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next().getKey();
			sb.append("[" + key + "]");
		}
		String source = sb.toString();
		SpannableString spannableContent = new SpannableString(source);
		for (Entry<String, MGroup> entry : entrySet) {
			String key = entry.getKey();
			MGroup value = entry.getValue();
			if (source.contains(key)) {
				int idxBegin = source.indexOf("[" + key + "]") + 1;
				if (idxBegin != 0) {
					TextView textView = new TextView(con);
					textView.setText(value.getgName());
					textView.setTextColor(Color.BLACK);
					textView.setBackgroundResource(R.drawable.group_bg);
					textView.setTextSize(14);
					Bitmap bitmap = ViewUtil.convertViewToBitmap(textView);
					ImageSpan imageSpan = new ImageSpan(con, bitmap, ImageSpan.ALIGN_BASELINE);
					spannableContent.setSpan(imageSpan, idxBegin - 1, idxBegin + key.length() + 1,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return spannableContent;
	}

	public static SpannableString getAtSpannableString(final Context con, final String source,
			HashMap<String, MContactPerson> map) {
		// Returns an empty SpannableString for empty source. Each contact's "@name" is colored at
		// its first occurrence only. The range is stretched one character past the name but
		// clamped to the text length. Example: in "@Li hi" the key "@Li" covers [0, 4).
		if (StringUtil.isEmpty(source)) {
			return new SpannableString("");
		}

		final SpannableString spannableContent = new SpannableString(source);
		final Set<Entry<String, MContactPerson>> entrySet = map.entrySet();

		final String s = "@";
		for (Iterator<Entry<String, MContactPerson>> iterator = entrySet.iterator(); iterator.hasNext();) {
			MContactPerson value = iterator.next().getValue();

			String key = s + value.getpName();
			if (source.contains(key)) {
				int idxBegin = source.indexOf(key);
				if (idxBegin != -1) {
					// The empty click override means these spans only color the text and skip the
					// read-feed default.
					NoLineClickSpan noLineClickSpan = new NoLineClickSpan(con) {
						@Override
						public void processHyperLinkClick() {
						}
					};
					spannableContent.setSpan(noLineClickSpan, idxBegin, Math.min(idxBegin + key.length() + 1, source.length()),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableContent;
	}

	public static ImageSpan getImageSpan(Context ctx, String text) {
		// Renders text as a blue 16sp TextView bitmap wrapped in an image span.
		TextView textView = new TextView(ctx);
		textView.setText(text);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLUE);
		Bitmap bitmap = ViewUtil.convertViewToBitmap(textView);
		ImageSpan imgSpan = new ImageSpan(ctx, bitmap);
		return imgSpan;
	}

	public static void setTagSpannable(SpannableString spannableString, final Context context, final MFeed feed,
			final String tagName) {
		// Does nothing for a blank tag. Otherwise both spans cover the first tagName.length()
		// characters, so spannableString is expected to start with the tag text.
		if (StringUtil.isNotBlank(tagName)) {
			TextView textView = new TextView(context);
			textView.setText(tagName);
			textView.setTextSize(13.5f);
			textView.setTextColor(context.getResources().getColor(R.color.color_1270b3));
			textView.setBackgroundResource(R.drawable.topic_bg);
			textView.setIncludeFontPadding(false);
			final Bitmap bitmap = ViewUtil.convertViewToBitmap(textView);
			DynamicDrawableSpan dds = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {

				@Override
				public Drawable getDrawable() {
					// The bitmap is rendered once; each getDrawable call wraps it in a new
					// BitmapDrawable sized to the bitmap.
					Drawable d = new BitmapDrawable(context.getResources(), bitmap);
					d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					return d;
				}

			};
			spannableString.setSpan(new NoLineClickSpan(context, feed) {

				@Override
				public void processHyperLinkClick() {
					// Marks the feed read first, then hands the tag name to IntentUtil.openIntent
					// under "shareInfo".
					super.processHyperLinkClick();
					Intent intent = new Intent();
					intent.putExtra("tagName", tagName);
					IntentUtil.openIntent(context, intent, "shareInfo");
				}
			}, 0, tagName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(dds, 0, tagName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Base for every click span here: text is drawn in color_1270b3 without underline, and a tap
	 * calls processHyperLinkClick. Its default marks the feed read via
	 * BaseFeedOnClickListener.readFeed; overrides that call super keep that step.
	 */
	public static abstract class NoLineClickSpan extends ClickableSpan {

		protected long lastClick;
		protected Context context;
		protected MFeed feed;
		protected FeedActionService feedActionService;

		public NoLineClickSpan(Context context, MFeed feed) {
			this.context = context;
			this.feed = feed;
			// The service is looked up once per span, at construction.
			feedActionService = ServiceFactory.getFeedActionService(context);
		}

		public NoLineClickSpan(Context context) {
			// Leaves feed null, which the default click then passes to readFeed.
			this(context, null);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.color_1270b3));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			processHyperLinkClick();

		}

		public void processHyperLinkClick() {
			BaseFeedOnClickListener.readFeed(feed, context);
		}

	}

}
