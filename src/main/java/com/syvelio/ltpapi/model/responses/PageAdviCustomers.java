/*
 * Fixes the ResponsePage element type to AdviCustomer in a named class.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.web.client.response.ResponsePage;

public class PageAdviCustomers extends ResponsePage<AdviCustomer> {
}
