/*
 * Fixes the ResponsePage element type to Grouprole in a named class.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.ltpapi.model.Grouprole;
import com.syvelio.web.client.response.ResponsePage;

public class GrouprolesList extends ResponsePage<Grouprole> {
}
