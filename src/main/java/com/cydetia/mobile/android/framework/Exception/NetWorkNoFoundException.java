/*
 * An AppException whose code is ErrorCode.e8000 in every constructor. Its eight constructors cover
 * each mix of an optional int errCode, message and cause. Each one forwards to the AppException
 * constructor with errCode first when given, then e8000, then message and cause.
 */
package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

public class NetWorkNoFoundException extends AppException{

	/**
	 * Fixed so serialized instances stay readable after edits to the class. Changing it breaks
	 * deserialization of earlier forms.
	 */
	private static final long serialVersionUID = -6396855484011006720L;

	public NetWorkNoFoundException() {
		super(ErrorCode.e8000);
	}
	public NetWorkNoFoundException(int errCode) {
		super(errCode,ErrorCode.e8000);
	}
	public NetWorkNoFoundException(String message) {
		super(ErrorCode.e8000,message);
	}
	public NetWorkNoFoundException(int errCode,String message) {
		super(errCode,ErrorCode.e8000,message);
	}

	public NetWorkNoFoundException(Throwable cause) {
		super(ErrorCode.e8000,cause);
	}
	public NetWorkNoFoundException(int errCode,Throwable cause) {
		super(errCode,ErrorCode.e8000,cause);
	}
	public NetWorkNoFoundException(String message, Throwable cause) {
		super(ErrorCode.e8000,message,cause);
	}
	public NetWorkNoFoundException(int errCode,String message, Throwable cause) {
		super(errCode,ErrorCode.e8000,message,cause);
	}

}
