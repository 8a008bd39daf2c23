/*
 * An AppException whose code is ErrorCode.e8010 in every constructor. Its eight constructors cover
 * each mix of an optional int errCode, message and cause. Each one forwards to the AppException
 * constructor with errCode first when given, then e8010, then message and cause.
 */
package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

public class SDCardNoFoundException extends AppException{

	/**
	 * Fixed so serialized instances stay readable after edits to the class. Changing it breaks
	 * deserialization of earlier forms.
	 */
	private static final long serialVersionUID = -6396855484011006720L;

	public SDCardNoFoundException() {
		super(ErrorCode.e8010);
	}
	public SDCardNoFoundException(int errCode) {
		super(errCode,ErrorCode.e8010);
	}
	public SDCardNoFoundException(String message) {
		super(ErrorCode.e8010,message);
	}
	public SDCardNoFoundException(int errCode,String message) {
		super(errCode,ErrorCode.e8010,message);
	}

	public SDCardNoFoundException(Throwable cause) {
		super(ErrorCode.e8010,cause);
	}
	public SDCardNoFoundException(int errCode,Throwable cause) {
		super(errCode,ErrorCode.e8010,cause);
	}
	public SDCardNoFoundException(String message, Throwable cause) {
		super(ErrorCode.e8010,message,cause);
	}
	public SDCardNoFoundException(int errCode,String message, Throwable cause) {
		super(errCode,ErrorCode.e8010,message,cause);
	}

}
