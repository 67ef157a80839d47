/*
 * Lists the two HTTP methods RestTemplate sends: GET and POST.
 */
package com.syvelio.web.client;

public enum Method {
	GET, POST;
}
