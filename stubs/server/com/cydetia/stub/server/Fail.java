/*
 * Stand-in backend (stubs/server): an error the stand-in answers in the {errorCode, errorStack}
 * form, with a non-2xx status, that the app's BaseHttpProvider turns into an AppException.
 */
package com.cydetia.stub.server;

final class Fail extends RuntimeException {

    /** Missing, unknown or expired access token (the app re-logs in after repeated 1003s). */
    static final int TOKEN = 1003;
    /** Wrong user name or password, or a bad parameter (the app's ErrorCode e2001). */
    static final int BAD_REQUEST = 2001;
    /** Unknown path or object, or a fault in the stand-in (e3000). */
    static final int NOT_FOUND = 3000;
    static final int SERVER = 3000;

    final int status;
    final int code;

    Fail(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static Fail badRequest(String message) {
        return new Fail(400, BAD_REQUEST, message);
    }

    static Fail notFound(String message) {
        return new Fail(404, NOT_FOUND, message);
    }
}
