/*
 * Fixes the ResponsePage element type to ObjectMap in a named class.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.web.client.response.ResponsePage;

public class ObjectMapsPage extends ResponsePage<ObjectMap> {
}
