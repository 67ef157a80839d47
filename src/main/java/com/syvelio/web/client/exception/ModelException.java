/*
 * An IOException that carries the server's application code and message, and also puts both into
 * its own message text.
 */
package com.syvelio.web.client.exception;

import java.io.IOException;

/**
 * Thrown when the server answers with a non-zero application code.
 */
public class ModelException extends IOException {

    private static final long serialVersionUID = 3L;

    private final String serverMessage;
    private final int code;

    public ModelException(Throwable cause, String serverMessage, int code) {
        // For example, code 4 with the message "denied" gives "Server code 4: denied".
        super("Server code " + code + ": " + serverMessage, cause);
        this.serverMessage = serverMessage;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getServerMessage() {
        return serverMessage;
    }
}
