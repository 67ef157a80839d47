/*
 * A named ArrayList of FeedEntry elements adding no behavior.
 */
package com.syvelio.ltpapi.model.responses;

import com.syvelio.ltpapi.model.FeedEntry;

import java.util.ArrayList;

public class FeedEntryList extends ArrayList<FeedEntry> {
}
