/*
 * Copies the share text and the image list from one intent to another and tags the target with a
 * "from" extra. The value of that tag is 2 or 8, depending on which of the two entry methods is
 * called.
 */
package com.cydetia.view.share.tools;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;

public class SystemShareUtil {

	public static void transShareBundle(Intent to, Intent from) {
		to.putExtra("from", 2);
		transBundle(to, from);
	}

	public static void transShareBundleEnd(Intent to, Intent from) {
		to.putExtra("from", 8);
		transBundle(to, from);
	}

	/**
	 * A missing extra is read back as null and put on the target as null, so the target always
	 * carries both keys.
	 */
	public static void transBundle(Intent to, Intent from) {
		String shareContent = from.getStringExtra("shareContent");
		ArrayList<Parcelable> shareImage = from.getParcelableArrayListExtra("shareImage");
		to.putExtra("shareContent", shareContent);
		to.putParcelableArrayListExtra("shareImage", shareImage);
	}

}
