/*
 * Fixes the ResponsePage element type to AdvInstanceDescriptor in a named class.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.web.client.response.ResponsePage;

public class PageInstanceDescriptors extends ResponsePage<AdvInstanceDescriptor> {
}
