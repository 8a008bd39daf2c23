/*
 * Unchecked exception carrying a business error code, an HTTP status and, for server errors, an
 * identifier. Every ErrorCode-based constructor funnels into the four-argument one, which stores
 * the numeric code. The integer-code constructors instead look the message up through
 * ErrorCode.desc. Callers read the three values through the getters to decide how to report the
 * failure.
 */
package com.cydetia.android.base.exception;

/**
 * 应用异常（非受检）：errorCode 为业务错误码，responseCode 为 HTTP 状态（本地错误为 0），
 * exceptionId 仅服务端错误才有（服务端返回的 errorStack）。
 */
public class AppException extends RuntimeException {

    private static final long serialVersionUID = 2395137498457386411L;

    private int responseCode;
    private int errorCode;
    private String exceptionId;

    /**
     * 只带说明的系统错误（e3000）
     */
    public AppException(String message) {
        this(ErrorCode.e3000, message);
    }

    public AppException(ErrorCode code) {
        this(0, code);
    }

    public AppException(int responseCode, ErrorCode code) {
        this(responseCode, code, code.desc());
    }

    public AppException(ErrorCode code, String message) {
        this(0, code, message);
    }

    public AppException(int responseCode, ErrorCode code, String message) {
        this(responseCode, code, message, null);
    }

    public AppException(ErrorCode code, Throwable cause) {
        this(0, code, cause);
    }

    public AppException(int responseCode, ErrorCode code, Throwable cause) {
        this(responseCode, code, code.desc(), cause);
    }

    public AppException(ErrorCode code, String message, Throwable cause) {
        this(0, code, message, cause);
    }

    public AppException(int responseCode, ErrorCode code, String message, Throwable cause) {
        // A null message falls back to the code's description, so (0, e8001, null) carries the
        // e8001 text.
        super(message == null ? code.desc() : message, cause);
        this.responseCode = responseCode;
        this.errorCode = code.code();
    }

    public AppException(int responseCode, int errorCode) {
        super(ErrorCode.desc(errorCode));
        this.responseCode = responseCode;
        this.errorCode = errorCode;
    }

    /**
     * 服务端返回的错误：{errorCode, errorStack}。
     */
    public AppException(int responseCode, Integer errorCode, String errorStack) {
        // Unboxing throws NullPointerException when the server sent no errorCode. exceptionId is
        // set only in this constructor.
        this(responseCode, errorCode.intValue());
        this.exceptionId = errorStack;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getExceptionId() {
        return exceptionId;
    }
}
