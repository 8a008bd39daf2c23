/*
 * An AppException whose code is ErrorCode.e1003 in every constructor. Its eight constructors cover
 * each mix of an optional int errCode, message and cause. Each one forwards to the AppException
 * constructor with errCode first when given, then e1003, then message and cause.
 */
package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

public class UnAuthorizedException extends AppException{

	/**
	 * Fixed so serialized instances stay readable after edits to the class. Changing it breaks
	 * deserialization of earlier forms.
	 */
	private static final long serialVersionUID = 8662018019517662414L;

	public UnAuthorizedException() {
		super(ErrorCode.e1003);
	}
	public UnAuthorizedException(int errCode) {
		super(errCode,ErrorCode.e1003);
	}
	public UnAuthorizedException(String message) {
		super(ErrorCode.e1003,message);
	}
	public UnAuthorizedException(int errCode,String message) {
		super(errCode,ErrorCode.e1003,message);
	}

	public UnAuthorizedException(Throwable cause) {
		super(ErrorCode.e1003,cause);
	}
	public UnAuthorizedException(int errCode,Throwable cause) {
		super(errCode,ErrorCode.e1003,cause);
	}
	public UnAuthorizedException(String message, Throwable cause) {
		super(ErrorCode.e1003,message,cause);
	}
	public UnAuthorizedException(int errCode,String message, Throwable cause) {
		super(errCode,ErrorCode.e1003,message,cause);
	}

}
