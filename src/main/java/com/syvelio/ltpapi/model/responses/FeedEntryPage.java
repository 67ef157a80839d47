/*
 * Fixes the ResponsePage element type to FeedEntry in a named class.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.ltpapi.model.FeedEntry;
import com.syvelio.web.client.response.ResponsePage;

public class FeedEntryPage extends ResponsePage<FeedEntry> {
}
