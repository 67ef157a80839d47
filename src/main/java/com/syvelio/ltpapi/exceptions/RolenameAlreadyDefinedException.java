package com.syvelio.ltpapi.exceptions;

import java.io.IOException;

/**
 * Thrown when the requested roleName is already assigned.
 */
public class RolenameAlreadyDefinedException extends IOException {
}
