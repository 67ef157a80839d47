/*
 * Carries a failed reply's message, code and status flag, and also exposes the message as the
 * response data.
 */
package com.syvelio.web.client.response;

/**
 * Example of use of this class:
 * {
 * "error_message": "error to save player DEV",
 * "code": 5,
 * "status": false
 * }
 */
public class ResponseBadStatus extends Response<String> {

    String errorMessage;
    int code;
    /**
     * Stays false unless setStatus changes it.
     */
    boolean status = false;

    public ResponseBadStatus(String error, int code) {
        super(null);
        errorMessage = error;
        this.code = code;
        // data copies the message only here; a later setErrorMessage does not update it.
        this.data = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
