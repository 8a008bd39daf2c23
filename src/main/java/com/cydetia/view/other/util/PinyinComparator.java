/*
 * Orders Tag items by their sort letters, putting "@" before all others and "#" after all others,
 * and comparing other letters as plain strings.
 */
package com.cydetia.view.other.util;

import com.cydetia.view.contact.view.Tag;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Tag> {

    public int compare(Tag o1, Tag o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        // Equal letters returned 0 above, so "@" on the left or "#" on the right puts the left
        // item first; for example, "@" against "A" gives -1.
        if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
