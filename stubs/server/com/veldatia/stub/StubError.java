/*
 * Stand-in for the app's REST backend (not part of the app): a failure reply.
 */
package com.veldatia.stub;

/**
 * Thrown by a handler; answered with the HTTP status and {"errors":[{"code","message"}]}.
 */
final class StubError extends RuntimeException {

    final int status;
    final String code;

    StubError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }
}
