/*
 * A TextView that shortens over-long text itself: when the text needs more than maxLines lines, it
 * puts "..." in the middle and keeps the part after the last dot at the end. Text changes made by
 * callers are saved as fullText and mark the view stale. onDraw then rebuilds the shown text with
 * StaticLayout measurements that use the same paint, width and line spacing. Registered listeners
 * hear when the ellipsized state flips. setEllipsize is disabled so the built-in truncation cannot
 * interfere.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EllipsizingTextView extends TextView {

	private static final String ELLIPSIS = "...";

	public static interface EllipsizeListener {
		void ellipsizeStateChanged(boolean ellipsized);
	}

	private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();

	private boolean isEllipsized;
	private boolean isStale;
	/**
	 * Set only around this class's own setText, so onTextChanged does not overwrite fullText with
	 * the shortened string.
	 */
	private boolean programmaticChange;
	private String fullText;
	private int maxLines;
	private boolean maxLinesSet;
	private float lineSpacingMultiplier = 1.0f;
	private float lineAdditionalVerticalPadding = 0.0f;

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public void addEllipsizeListener(EllipsizeListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		ellipsizeListeners.add(listener);
	}

	public void removeEllipsizeListener(EllipsizeListener listener) {
		ellipsizeListeners.remove(listener);
	}

	public boolean isEllipsized() {
		return isEllipsized;
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		maxLinesSet = true;
		isStale = true;
	}

	@Override
	public int getMaxLines() {
		// -1 means setMaxLines was never called through this class, and resetText then leaves the
		// text uncut.
		return maxLinesSet ? maxLines : -1;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		// The spacing is kept so createWorkingLayout measures lines with the same spacing the
		// TextView uses.
		this.lineAdditionalVerticalPadding = add;
		this.lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!programmaticChange) {
			fullText = text.toString();
			isStale = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Recomputing lazily at draw time means the view width used by createWorkingLayout is
		// already known.
		if (isStale) {
			// This calls super directly because this class's setEllipsize ignores every call.
			super.setEllipsize(null);
			resetText();
		}
		super.onDraw(canvas);
	}

	private void resetText() {
		int maxLines = getMaxLines();
		String workingText = fullText;
		boolean ellipsized = false;
		// 针对后缀做特殊处理
		String sufText = "";
		int sufLen = 0;
		// The suffix runs from the last dot to the end and is lower-cased. For "Report.PDF" it is
		// ".pdf", with sufLen 4.
		if ((fullText.lastIndexOf(".")) != -1) {
			sufText = fullText.substring(fullText.lastIndexOf("."), fullText.length()).toLowerCase(Locale.getDefault());
			sufLen = sufText.length();
		}

		if (maxLines != -1) {
			Layout layout = createWorkingLayout(workingText);
			if (layout.getLineCount() > maxLines) {
				// This keeps the text up to the end of the last allowed line, then trims trailing
				// whitespace.
				workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
				while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > maxLines) {
					// Two characters are dropped per step until the text plus "..." fits in
					// maxLines lines.
					workingText = workingText.substring(0, workingText.length() - 1 - 1);
				}
				// The ellipsis goes in the middle and the suffix is appended at the end. For
				// "abcdefgh.pdf" with suffix ".pdf", half is 6, giving "abcdef" + "..." + "gh" +
				// ".pdf" = "abcdef...gh.pdf". The max() keeps the middle slice from ending before
				// it starts when the suffix is longer than the second half.
				workingText = workingText.substring(0, workingText.length() / 2) + ELLIPSIS + workingText.substring(workingText.length() / 2, Math.max(workingText.length() / 2, workingText.length() - sufLen)) + sufText;
				ellipsized = true;
			}
		}
		// The text is set only when it differs, avoiding a text change and relayout on every
		// redraw.
		if (!workingText.equals(getText())) {
			programmaticChange = true;
			try {
				setText(workingText);
			} finally {
				programmaticChange = false;
			}
		}
		isStale = false;
		// Listeners are told only when the ellipsized state actually changes, not on every
		// recompute.
		if (ellipsized != isEllipsized) {
			isEllipsized = ellipsized;
			for (EllipsizeListener listener : ellipsizeListeners) {
				listener.ellipsizeStateChanged(ellipsized);
			}
		}
	}

	private Layout createWorkingLayout(String workingText) {
		// The available width excludes horizontal padding, so the measured line breaks match what
		// the TextView draws.
		return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineAdditionalVerticalPadding, false);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// 不允许外部改 TruncateAt 模式
	}
}
