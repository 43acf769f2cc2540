/*
 * Stand-in for the Baidu Map search SDK's reverse geocoding result. The stand-in GeoCoder does no
 * reverse geocoding, so none is ever delivered; the type exists for the listener interface.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
