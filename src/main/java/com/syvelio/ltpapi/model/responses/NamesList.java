/*
 * Fixes the ResponsePage element type to String in a named class.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.web.client.response.ResponsePage;

public class NamesList extends ResponsePage<String> {
}
