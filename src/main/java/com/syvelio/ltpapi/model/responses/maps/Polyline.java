package com.syvelio.ltpapi.model.responses.maps;

/**
 * The encoded polyline of one step: the same shape as the route's overview.
 */
public class Polyline extends OverviewPolyline {
}
