/*
 * Fixes the ResponsePage element type to Rating in a named class.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.ltpapi.model.Rating;
import com.syvelio.web.client.response.ResponsePage;

public class RatingsPage extends ResponsePage<Rating> {
}
