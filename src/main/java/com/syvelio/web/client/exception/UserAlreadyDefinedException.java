package com.syvelio.web.client.exception;

/**
 * Thrown when the user name is already defined in the users data base.
 *
 */
public class UserAlreadyDefinedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A null user name is concatenated as the text "null" in the message.
     */
    public UserAlreadyDefinedException(String user) {
        super("The username indicated (" + user + ") is already defined in our users DB.");
    }

}
