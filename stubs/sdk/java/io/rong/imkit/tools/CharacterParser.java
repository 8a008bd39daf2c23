// Stand-in for RongCloud IMKit 2.x io.rong.imkit.tools.CharacterParser: spells Chinese characters
// in lower-case pinyin without tones or spaces ("中庆" gives "zhongqing"); other characters stay as
// they are. Uses the platform's ICU transliterator (API 29 and later).
package io.rong.imkit.tools;

import android.icu.text.Transliterator;

import java.util.Locale;

public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private Transliterator toLatin;

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public synchronized String getSelling(String chs) {
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder spelling = new StringBuilder();
        for (int i = 0; i < chs.length(); ) {
            int codePoint = chs.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                spelling.append(toLatin.transliterate(character).trim().toLowerCase(Locale.US));
            } else {
                spelling.append(character);
            }
            i += Character.charCount(codePoint);
        }
        return spelling.toString();
    }
}
