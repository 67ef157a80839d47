/*
 * Fixes the generic Response payload type to Boolean in a named class.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.web.client.response.Response;

public class BoolResponse extends Response<Boolean> {
}
