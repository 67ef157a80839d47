/*
 * Wraps a GraphAPI client with one method per remote operation. Each method builds a form map of
 * string fields and passes it to graph together with a response class and trailing path strings,
 * then returns the decoded object. Numbers and booleans are turned into text with String.valueOf
 * before they are sent. The constructor registers a type mapping on graph first, so the mapping is
 * in place before any call. Most methods post a form; getCustomers and getRatings use fetchObject,
 * postPicture sends raw bytes, and update sends a JSON body with a header.
 */
package com.syvelio.ltpapi.operations;

import android.location.Location;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.responses.AdventurePackage;
import com.syvelio.ltpapi.model.responses.BoolResponse;
import com.syvelio.ltpapi.model.responses.FeedEntryPage;
import com.syvelio.ltpapi.model.responses.GrouprolesList;
import com.syvelio.ltpapi.model.responses.NamesList;
import com.syvelio.ltpapi.model.responses.ObjectMapsPage;
import com.syvelio.ltpapi.model.responses.PageAdviCustomers;
import com.syvelio.ltpapi.model.responses.PageInstanceDescriptors;
import com.syvelio.ltpapi.model.responses.RatingsPage;
import com.syvelio.ltpapi.model.responses.SharedLink;
import com.syvelio.ltpapi.model.responses.UploadDetails;
import com.syvelio.web.client.LinkedMultiValueMap;
import com.syvelio.web.client.MultiValueMap;

import java.io.IOException;
import java.util.Map;

public class TestOperations {

	/**
	 * Header that update fills with the caller's timestamp.
	 */
	private static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

	/**
	 * Every method delegates its transport and decoding to this shared client.
	 */
	private final GraphAPI graph;

	public TestOperations(GraphAPI graph) {
		this.graph = graph;

		// Registers, under the name "ObjectMapsModule", a mapping from Map to ObjectMap on graph.
		// It runs in the constructor, so it happens before any request method can run.
		graph.registerTypeMapping("ObjectMapsModule", Map.class, ObjectMap.class);
	}

	/**
	 * The role name goes in a single form field, and the answer is decoded as a BoolResponse.
	 */
	public BoolResponse checkRolename(String advisId, String rolename) throws IOException{
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("rolename", rolename);
		return graph.postForObject(map, BoolResponse.class, "advis", advisId, "check-rolename");
	}
	
	/**
	 * Posts an empty form; the advis id in the path is the only input.
	 */
	public AdventurePackage downloadAdventure(String advisId) throws IOException {
		
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		return graph.postForObject(map, AdventurePackage.class, "advis", advisId, "download");
	}
	
	public NamesList getAvailableGrouproles(String advisId) throws IOException {
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		return graph.postForObject(map, NamesList.class, "advis", advisId, "available-grouproles");
	}
	
	public NamesList getAvailableRoles(String advisId) throws IOException {
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		return graph.postForObject(map, NamesList.class, "advis", advisId, "available-roles");
	}

	/**
	 * Unlike the search calls, this one goes through fetchObject. The lat and lng fields are added
	 * only when a location is given, so a null location leaves them out instead of sending zeros.
	 * For example, limit 20 and offset 40 are sent as "20" and "40".
	 */
	public PageAdviCustomers getCustomers(int limit, int offset, Location currentLocation, boolean debug)
			throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("limit", String.valueOf(limit));
		map.add("offset", String.valueOf(offset));
		if (currentLocation != null) {
			map.add("lat", String.valueOf(currentLocation.getLatitude()));
			map.add("lng", String.valueOf(currentLocation.getLongitude()));
		}
		map.add("debug", String.valueOf(debug));
		return graph.fetchObject(map, PageAdviCustomers.class, "advis", "clist");
	}

	/**
	 * Shares the csearch path with getCustomersNameLike, and the two differ only in the field
	 * name. A null idIs is sent as the text "null" rather than being omitted.
	 */
	public PageAdviCustomers getCustomersIdIs(int limit, int offset, String idIs, boolean debug) throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("limit", String.valueOf(limit));
		map.add("offset", String.valueOf(offset));
		map.add("cid", String.valueOf(idIs));
		map.add("debug", String.valueOf(debug));
		return graph.postForObject(map, PageAdviCustomers.class, "advis", "csearch");
	}

	/**
	 * The name is sent as given under "name", and the server decides how it matches.
	 */
	public PageAdviCustomers getCustomersNameLike(int limit, int offset, String nameLike, boolean debug)
			throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("limit", String.valueOf(limit));
		map.add("offset", String.valueOf(offset));
		map.add("name", String.valueOf(nameLike));
		map.add("debug", String.valueOf(debug));
		return graph.postForObject(map, PageAdviCustomers.class, "advis", "csearch");
	}

	/**
	 * The descendingDate flag is sent under the key "olders", and fromDate is sent as its decimal
	 * text.
	 */
	public FeedEntryPage getFeedEntries(String advisId, long fromDate, int limit, boolean descendingDate) throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("fromDate", String.valueOf(fromDate));
		map.add("limit", String.valueOf(limit));
		map.add("olders", String.valueOf(descendingDate));
		return graph.postForObject(map, FeedEntryPage.class, "advis", advisId, "game-feed","from-date");
	}

	/**
	 * Uses the same path as getAvailableGrouproles with an extra "fill" segment, and decodes the
	 * reply into a GrouprolesList instead of a NamesList.
	 */
	public GrouprolesList getFilledAvailableGrouproles(String advisId) throws IOException {
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		return graph.postForObject(map, GrouprolesList.class, "advis", advisId, "available-grouproles", "fill");
	}

	public ObjectMapsPage getInterruptionsPublicData(String advisId) throws IOException {
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		return graph.postForObject(map, ObjectMapsPage.class, "advis", advisId, "interruptions", "public-data");
	}

	/**
	 * Sends only the debug flag; the memo and unmemo calls change this list on the server.
	 */
	public PageAdviCustomers getMyMemories( boolean debug) throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("debug", String.valueOf(debug));
		return graph.postForObject(map, PageAdviCustomers.class, "advis", "memories");
	}

	public JsonNode getProfileInfo() throws IOException{
		return graph.postForObject(new LinkedMultiValueMap<String, String>(), JsonNode.class, "get-my-profile");
	}

	/**
	 * The instance id sits between the advis id and "ratings" in the path, and paging uses limit
	 * and offset as in the customer lists.
	 */
	public RatingsPage getRatings(String advisId, String iid, int limit, int offset) throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("limit", String.valueOf(limit));
		map.add("offset", String.valueOf(offset));
		return graph.fetchObject(map, RatingsPage.class, "advis", advisId, iid, "ratings");
	}

	/**
	 * The ObjectMap is serialized to a JSON string with a fresh ObjectMapper and sent as the
	 * "newRole" form field next to the plain fields. create travels as "true" or "false".
	 */
	public ClientInfo joinInstance(String playerName, String iid, String roleName, ObjectMap objectMap, boolean create)
			throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("playerName", playerName);
		map.add("roleName", roleName);
		map.add("create", String.valueOf(create));

		ObjectMapper mapper = new ObjectMapper();
		map.add("newRole", mapper.writeValueAsString(objectMap));
		return graph.postForObject(map, ClientInfo.class, "advis", iid, "join");
	}

	/**
	 * Passes a null form and returns nothing; the customer id appears only in the path.
	 */
	public void memoCustomer(String cid) throws IOException {
		graph.post(null, "advis", "customers", cid, "memo");
	}

	public SharedLink postFbShare(String iid, String link) throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("instanceId", iid);
		map.add("link", link);
		return graph.postForObject(map, SharedLink.class, "share", "fb", "post");
	}

	/**
	 * Expects an UploadDetails such as the one preparePicture returns, because its id is used both
	 * as the file argument and as a path segment. The call declares no IOException.
	 */
	public UploadDetails postPicture(String iid, UploadDetails upload, byte[] jpegData) {
		return graph.postFileForObject(UploadDetails.class, upload.getId(), jpegData, "media", iid, upload.getId(),
				"post");
	}

	/**
	 * First step of the picture upload: it sends the metadata and coordinates, and the returned
	 * UploadDetails is then handed to postPicture.
	 */
	public UploadDetails preparePicture(String iid, String name, String description, double lat, double lng)
			throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("name", name);
		map.add("description", description);
		map.add("lat", String.valueOf(lat));
		map.add("lng", String.valueOf(lng));
		return graph.postForObject(map, UploadDetails.class, "media", iid, "prepare");
	}

	public JsonNode registerDevice(String gcmId) throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("regid", gcmId);
		return graph.postForObject(map, JsonNode.class, "gcm", "register");
	}

	public ClientInfo restartInstance(String advisId,String iid) throws IOException {
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		return graph.postForObject(map, ClientInfo.class, "advis", advisId, iid, "restart");
	}

	/**
	 * The debug flag is fixed to "false" here, unlike the customer calls that take it as a
	 * parameter.
	 */
	public PageInstanceDescriptors showMeWhatsGoingOn() throws IOException {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("debug", "false");
		return graph.postForObject(map, PageInstanceDescriptors.class, "advis", "list");
	}

	public void unmemoCustomer(String cid) throws IOException {
		graph.post(null, "advis", "customers", cid, "unmemo");
	}

	/**
	 * Sends the ObjectMap as a raw JSON body instead of a form. The timestamp goes in the
	 * If-Modified-Since header as its decimal text, so 12345 becomes "12345". The player name is a
	 * path segment.
	 */
	public ClientInfo update(ObjectMap objectMap, String advisId, String playerName, long timestamp) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		LinkedMultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
		headers.add(HEADER_IF_MODIFIED_SINCE, String.valueOf(timestamp));
		String json = mapper.writeValueAsString(objectMap);
		return graph.postJSONForObject(json, ClientInfo.class, headers, "advis", advisId, playerName, "userinput");
	}

}
