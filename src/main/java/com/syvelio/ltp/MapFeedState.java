/*
 * Which content the panel under the map holds: nothing, marker info, or directions loading or
 * shown.
 */
package com.syvelio.ltp;

enum MapFeedState {
	
	NONE,
	INFOWINDOW,
	LOADING_DIRECTIONS,
	SHOWING_DIRECTIONS
}
