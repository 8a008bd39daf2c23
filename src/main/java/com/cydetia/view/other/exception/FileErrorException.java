package com.cydetia.view.other.exception;

import com.cydetia.mobile.esn.model.common.MError;

/**
 * Checked exception for file errors. It can carry an MError that is set separately from the
 * message and cause.
 */
public class FileErrorException extends Exception {
    private static final long serialVersionUID = -3987687666523856536L;

    /**
     * Stays null unless setErrorVo is called. No constructor sets it.
     */
    private MError errorVo;

    /**
     * Constructs a new exception with null as its detail message. The cause is not initialized, and may subsequently be
     * initialized by a call to {@link #initCause}.
     */
    public FileErrorException() {
        super();
    }

    /**
     * Constructs a new exception with the specified detail message. The cause is not initialized, and may subsequently
     * be initialized by a call to {@link #initCause}.
     *
     * @param message the detail message. The detail message is saved for later retrieval by the {@link #getMessage()}
     *                method.
     */
    public FileErrorException(String message) {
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
    public FileErrorException(Throwable cause) {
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
    public FileErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * May return null when no MError was attached.
     */
    public MError getErrorVo() {
        return errorVo;
    }

    public void setErrorVo(MError errorVo) {
        this.errorVo = errorVo;
    }
}
