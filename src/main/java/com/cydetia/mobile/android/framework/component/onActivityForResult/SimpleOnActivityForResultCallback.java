/*
 * Supplies empty result and cancel methods, so a subclass needs to write only success and
 * whichever of the other two it uses.
 */
package com.cydetia.mobile.android.framework.component.onActivityForResult;

import android.content.Intent;

/**
 * OnActivityForResultCallback的简单实现<br/>
 * 在需要多个OnActivityForResultCallback的实现时，可以不需要一个个写全部，
 * 这样可以避免在写OnActivityForResultCallback实现时出现多个无用空方法。
 * 
 */
public abstract class SimpleOnActivityForResultCallback implements OnActivityForResultCallback {

	@Override
	public void result(Integer resultCode, Intent data) {
		
	}

	@Override
	public void cancel(Intent data) {
		
	}
	
}
