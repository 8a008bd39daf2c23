/*
 * An AppException whose code is ErrorCode.e8012 in every constructor. Its eight constructors cover
 * each mix of an optional int errCode, message and cause. Each one forwards to the AppException
 * constructor with errCode first when given, then e8012, then message and cause.
 */
package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

public class MDatabaseInitException extends AppException{

	/**
	 * Fixed so serialized instances stay readable after edits to the class. Changing it breaks
	 * deserialization of earlier forms.
	 */
	private static final long serialVersionUID = -7233733039654119367L;

	public MDatabaseInitException() {
		super(ErrorCode.e8012);
	}
	public MDatabaseInitException(int errCode) {
		super(errCode,ErrorCode.e8012);
	}
	public MDatabaseInitException(String message) {
		super(ErrorCode.e8012,message);
	}
	public MDatabaseInitException(int errCode,String message) {
		super(errCode,ErrorCode.e8012,message);
	}

	public MDatabaseInitException(Throwable cause) {
		super(ErrorCode.e8012,cause);
	}
	public MDatabaseInitException(int errCode,Throwable cause) {
		super(errCode,ErrorCode.e8012,cause);
	}
	public MDatabaseInitException(String message, Throwable cause) {
		super(ErrorCode.e8012,message,cause);
	}
	public MDatabaseInitException(int errCode,String message, Throwable cause) {
		super(errCode,ErrorCode.e8012,message,cause);
	}

}
