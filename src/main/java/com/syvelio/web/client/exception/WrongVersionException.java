package com.syvelio.web.client.exception;

import java.io.IOException;

/**
 * Signals that a model object no longer matches the received data,
 * so the client probably needs to be updated.
 *
 */
public class WrongVersionException extends IOException {

    private static final long serialVersionUID = 2L;

    public WrongVersionException(Throwable e, Class<?> cls) {
        // The cause is not passed to the superclass. getCanonicalName returns null for anonymous
        // or local classes.
        super("Probably you need to update this model object: " + cls.getCanonicalName());
    }
}
