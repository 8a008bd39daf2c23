/*
 * EditText that keeps the cursor off the edges of inline ImageSpan images and, when needed,
 * inserts a newline between two nearby images. A backspace just after a newline that follows an
 * image also removes that image's text. isModify stops the selection handler from reacting to its
 * own setSelection and insert calls.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class MRichEditText extends EditText {

    /**
     * Re-entry guard: setSelection and text.insert inside onSelectionChanged trigger
     * onSelectionChanged again.
     */
    boolean isModify = false;

    public MRichEditText(Context context) {
        super(context);
    }

    public MRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // 光标不停留在图片的紧邻位置，必要时在图片之间插入换行
        if (!isModify && selStart >= 0) {
            Editable text = getEditableText();

            // First pass: cursor right after an image. Example: an image spans 0..1 and the cursor
            // is at 1, so the cursor moves to 2. If another image starts at 2, a newline is
            // inserted at 1 and the selection is set to 2.
            ImageSpan[] preImageSpans = text.getSpans(0, selStart - 1, ImageSpan.class);

            for (ImageSpan span : preImageSpans) {
                int end = text.getSpanEnd(span);

                if (end == selStart && text.length() >= selStart + 1) {
                    isModify = true;

                    setSelection(selStart + 1);

                    ImageSpan[] postImageSpans = text.getSpans(selStart + 1, text.length(), ImageSpan.class);
                    for (ImageSpan postSpan : postImageSpans) {
                        int start = text.getSpanStart(postSpan);

                        if (start == selStart + 1) {
                            text.insert(selStart,"\n");
                            setSelection(start);
                            break;
                        }
                    }

                    isModify = false;

                    break;
                }

            }

            // Second pass, using the original selStart even if the first pass moved the cursor.
            // Example: an image starts at 3 with the cursor at 3, so the cursor moves to 2. If
            // another image ends at 2, a newline is inserted at 2.
            ImageSpan[] postImageSpans = text.getSpans(selStart,text.length(), ImageSpan.class);

            for (ImageSpan postSpan : postImageSpans) {
                int start = text.getSpanStart(postSpan);

                if (start == selStart && selStart - 1 >=0) {
                    isModify = true;
                    setSelection(selStart - 1);

                    if(selStart - 1 > 0){
                        ImageSpan[] preSpans = text.getSpans(0, selStart - 1, ImageSpan.class);
                        for (ImageSpan preSpan : preSpans) {
                            int end = text.getSpanEnd(preSpan);
                            if (end == selStart -1) {
                                text.insert(selStart -1,"\n");
                                break;
                            }
                        }
                    }

                    isModify = false;

                    break;
                }

            }



        }
        // super receives the original selStart and selEnd even when the cursor was moved above.
        super.onSelectionChanged(selStart, selEnd);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_DEL == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Editable text = getEditableText();
                int startIndex = getSelectionStart();

                // On backspace after a newline, any image span ending just before that newline has
                // its text deleted before EditText handles the key.
                if (startIndex > 0 && '\n' == text.charAt(startIndex - 1)) {

                    ImageSpan[] spans = text.getSpans(0, startIndex - 1, ImageSpan.class);

                    for (ImageSpan span : spans) {
                        int end = text.getSpanEnd(span);

                        if (end == startIndex - 1) {
                            int starIdx = text.getSpanStart(span);

                            text.delete(starIdx, end);
                        }
                    }
                }
            }

        }

        return super.onKeyDown(keyCode, event);
    }

}
