package com.cydetia.view.other.exception;

import com.cydetia.mobile.esn.model.common.MError;

/**
 * Checked exception for failed requests. It can carry an MError next to the usual message and
 * cause.
 */
public class RequestErrorException extends Exception {
    private static final long serialVersionUID = 3919174137177851880L;

    /**
     * Only setErrorVo assigns this field, so a freshly built exception holds null.
     */
    private MError errorVo;

    /**
     * Constructs a new exception with null as its detail message. The cause is not initialized, and may subsequently be
     * initialized by a call to {@link #initCause}.
     */
    public RequestErrorException() {
        super();
    }

    /**
     * Constructs a new exception with the specified detail message. The cause is not initialized, and may subsequently
     * be initialized by a call to {@link #initCause}.
     *
     * @param message the detail message. The detail message is saved for later retrieval by the {@link #getMessage()}
     *                method.
     */
    public RequestErrorException(String message) {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message of
     * <code>(cause==null ? null : cause.toString())</code> (which typically contains the class and detail message of
     * <code>cause</code>). This constructor is useful for exceptions that are little more than wrappers for other
     * throwables (for example, {@link java.security.PrivilegedActionException}).
     *
     * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
     *              value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public RequestErrorException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     * <p>
     * Note that the detail message associated with <code>cause</code> is <i>not</i> automatically incorporated into this
     * exception's detail message.
     *
     * @param message the detail message (which is saved for later retrieval by the {@link #getMessage()} method).
     * @param cause   the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
     *                value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public RequestErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns null unless setErrorVo was called first.
     */
    public MError getErrorVo() {
        return errorVo;
    }

    public void setErrorVo(MError errorVo) {
        this.errorVo = errorVo;
    }
}
