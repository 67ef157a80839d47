/*
 * Stand-in for the game's server (sign-up, the OAuth2 password grant and every /api call that
 * TestOperations makes) and for Google's directions service, which can't be had here. A small HTTP
 * server on 127.0.0.1 keeps players, memos, roles, game state, ratings, the feed and pictures in
 * memory, seeded from backend-data.json beside this file, and answers from the requests it gets.
 * Backend.start() starts it once per JVM and sets the properties IConstants and DirectionsAPI read.
 */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Backend {

	public static final String BACKEND_URL = "ltp.backend.url";
	public static final String DIRECTIONS_URL = "ltp.directions.url";
	private static final String DIRECTIONS_PATH = "/maps/api/directions/json";
	private static final int STEPS = 3;
	// a 1x1 PNG of a light plain colour, under which dark text stays readable, served for every icon,
	// logo and picture URL of the data
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mN48e4LAAWMAssfSS21AAAAAElFTkSuQmCC");
	private static final ObjectMapper M = new ObjectMapper();

	private final String base;
	private final JsonNode seed;
	private final Map<String, ObjectNode> players = new HashMap<>();
	private final Map<String, ObjectNode> tokens = new HashMap<>();
	private final Map<String, Set<String>> memos = new HashMap<>();
	private final Map<String, ObjectNode> roles = new HashMap<>();
	private final Map<String, ObjectNode> sessions = new HashMap<>();
	private final Map<String, ArrayNode> ratings = new HashMap<>();
	private final List<ObjectNode> feed = new ArrayList<>();
	private final Map<String, ObjectNode> uploads = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> devices = new HashMap<>();
	private int ids;

	/**
	 * Starts the server once per JVM and returns its base URL. A later call, from any class loader,
	 * finds the URL in the system property and reuses the running server.
	 */
	public static synchronized String start() throws IOException {
		String url = System.getProperty(BACKEND_URL);
		if (url != null && url.startsWith("http://127.0.0.1:") && answers(url)) {
			return url;
		}
		// answers at once instead of waiting for the client's delayed ACK (Nagle)
		System.setProperty("sun.net.httpserver.nodelay", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		Backend backend = new Backend(url);
		server.createContext("/", backend::handle);
		server.start();
		System.setProperty(BACKEND_URL, url);
		System.setProperty(DIRECTIONS_URL, url + DIRECTIONS_PATH);
		return url;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start());
	}

	private static boolean answers(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url + "/img/ping.png").openConnection(Proxy.NO_PROXY);
			con.setConnectTimeout(2000);
			con.setReadTimeout(2000);
			return con.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	private Backend(String base) throws IOException {
		this.base = base;
		seed = M.readTree(new String(Backend.class.getResourceAsStream("backend-data.json").readAllBytes(),
				StandardCharsets.UTF_8).replace("@BASE@", base));
		for (JsonNode p : seed.get("players")) {
			players.put(p.get("email").asText(), ((ObjectNode) p.deepCopy()).put("since", String.valueOf(System.currentTimeMillis())));
		}
		for (JsonNode i : seed.get("instances")) {
			roles.put(i.get("instanceId").asText(), i.get("roles").deepCopy());
		}
	}

	/** An HTTP status other than 200, with its message. */
	private static final class Status extends RuntimeException {
		final int code;

		Status(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			String[] p = path.substring(1).split("/");
			byte[] body = x.getRequestBody().readAllBytes();
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			if (type.startsWith("application/x-www-form-urlencoded")) {
				q.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			if (p[0].equals("img")) {
				send(x, 200, "image/png", PNG);
				return;
			}
			if (path.startsWith("/media/files/")) {
				send(x, 200, "image/jpeg", found(files.get(p[2]), path));
				return;
			}
			JsonNode out;
			if (path.equals(DIRECTIONS_PATH)) {
				out = directions(q);
			} else if (path.equals("/oauth/token")) {
				out = token(q);
			} else if (path.equals("/herecomesanewchallenger")) {
				out = signup(q);
			} else if (p[0].equals("api") && p.length > 1) {
				out = api(x, Arrays.copyOfRange(p, 1, p.length), q, body, type);
			} else {
				throw new Status(404, path);
			}
			if (out == null) {
				x.sendResponseHeaders(304, -1);
				x.close();
			} else {
				send(x, 200, "application/json;charset=UTF-8", M.writeValueAsBytes(out));
			}
		} catch (Status s) {
			send(x, s.code, "application/json", M.writeValueAsBytes(M.createObjectNode().put("error", s.getMessage())));
		} catch (RuntimeException e) {
			send(x, 500, "application/json", M.writeValueAsBytes(M.createObjectNode().put("error", String.valueOf(e))));
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	/** Form and query values, URL-decoded. */
	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static <T> T found(T t, String what) {
		if (t == null) {
			throw new Status(404, what);
		}
		return t;
	}

	private static ObjectNode error(int code, String message) {
		return M.createObjectNode().put("code", code).put("errorMessage", message);
	}

	private static ObjectNode data(JsonNode data) {
		ObjectNode o = M.createObjectNode();
		o.set("data", data);
		return o;
	}

	private static ObjectNode page(List<? extends JsonNode> all, Map<String, String> q) {
		int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
		int limit = Integer.parseInt(q.getOrDefault("limit", "25"));
		return data(M.createArrayNode().addAll(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))));
	}

	// ### players ###

	private JsonNode signup(Map<String, String> q) {
		String email = q.get("email"), name = q.get("playername");
		for (ObjectNode p : players.values()) {
			if (p.get("email").asText().equalsIgnoreCase(email) || p.get("playername").asText().equalsIgnoreCase(name)) {
				return error(1, "User already exists: " + name);
			}
		}
		ObjectNode p = M.createObjectNode().put("email", email).put("playername", name).put("password", q.get("password"))
				.put("since", String.valueOf(System.currentTimeMillis()));
		players.put(email, p);
		ObjectNode o = M.createObjectNode().put("code", 0);
		o.putObject("data").set("fields", profile(p));
		return o;
	}

	private JsonNode token(Map<String, String> q) {
		ObjectNode p = players.get(q.get("username"));
		if (!"password".equals(q.get("grant_type")) || p == null || !p.get("password").asText().equals(q.get("password"))) {
			throw new Status(400, "invalid_grant");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, p);
		return M.createObjectNode().put("access_token", token).put("token_type", "bearer").put("scope", q.get("scope"));
	}

	private static ObjectNode profile(ObjectNode p) {
		return M.createObjectNode().put("playername", p.get("playername").asText()).put("email", p.get("email").asText())
				.put("since", p.get("since").asText());
	}

	/** The player of the request's bearer token; 401 without a known token. */
	private ObjectNode player(HttpExchange x) {
		String auth = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
		ObjectNode p = tokens.get(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
		if (p == null) {
			throw new Status(401, "unknown token");
		}
		return p;
	}

	private String me(HttpExchange x) {
		return player(x).get("playername").asText();
	}

	// ### the /api calls ###

	private JsonNode api(HttpExchange x, String[] p, Map<String, String> q, byte[] body, String type) throws IOException {
		String r = String.join("/", p);
		if (r.equals("get-my-profile")) {
			return data(M.createObjectNode().set("fields", profile(player(x))));
		} else if (r.equals("gcm/register")) {
			devices.put(me(x), q.get("regid"));
			return data(M.createObjectNode().put("player", me(x)).put("regid", q.get("regid")));
		} else if (r.equals("share/fb/post")) {
			feed(q.get("instanceId"), me(x), 3, "shared " + q.get("link"), null);
			return M.createObjectNode().put("id", "share-" + ++ids).put("instanceId", q.get("instanceId")).put("link", q.get("link"))
					.put("network", "FACEBOOK").put("player", me(x));
		} else if (r.matches("media/[^/]+/prepare")) {
			String id = "upload-" + ++ids;
			uploads.put(id, M.createObjectNode().put("name", q.get("name")).put("description", q.get("description")).put("player", me(x)));
			return M.createObjectNode().put("id", id);
		} else if (r.matches("media/[^/]+/[^/]+/post")) {
			return post(p[1], p[2], found(uploads.get(p[2]), r), body, type);
		} else if (r.equals("advis/clist") || r.equals("advis/csearch") || r.equals("advis/memories")) {
			return page(customers(r.equals("advis/memories") ? memos.computeIfAbsent(me(x), k -> new LinkedHashSet<>()) : null, q), q);
		} else if (r.matches("advis/customers/[^/]+/(un)?memo")) {
			Set<String> mine = memos.computeIfAbsent(me(x), k -> new LinkedHashSet<>());
			if (p[3].equals("memo")) {
				mine.add(p[2]);
			} else {
				mine.remove(p[2]);
			}
			return M.createObjectNode().put("code", 0);
		} else if (r.equals("advis/list")) {
			ArrayNode list = M.createArrayNode();
			for (JsonNode i : seed.get("instances")) {
				list.add(descriptor(i));
			}
			return data(list);
		} else if (p[0].equals("advis") && p.length >= 3) {
			return instanceCall(x, instance(p[1]), p, r, q, body);
		}
		throw new Status(404, r);
	}

	private JsonNode instance(String id) {
		for (JsonNode i : seed.get("instances")) {
			if (i.get("instanceId").asText().equals(id)) {
				return i;
			}
		}
		throw new Status(404, id);
	}

	private JsonNode instanceCall(HttpExchange x, JsonNode inst, String[] p, String r, Map<String, String> q, byte[] body)
			throws IOException {
		String iid = p[1];
		ObjectNode instRoles = roles.get(iid);
		String call = r.substring(("advis/" + iid + "/").length());
		if (call.equals("check-rolename")) {
			return data(M.getNodeFactory().booleanNode(role(instRoles, q.get("rolename")) == null));
		} else if (call.equals("available-roles")) {
			ArrayNode names = M.createArrayNode();
			instRoles.properties().forEach(e -> {
				if (!e.getValue().has("player")) {
					names.add(e.getKey());
				}
			});
			return data(names);
		} else if (call.equals("available-grouproles/fill")) {
			return data(inst.get("grouproles"));
		} else if (call.equals("join")) {
			return join(iid, instRoles, me(x), q);
		} else if (call.equals("game-feed/from-date")) {
			long from = Long.parseLong(q.get("fromDate"));
			boolean olders = Boolean.parseBoolean(q.get("olders"));
			List<ObjectNode> list = new ArrayList<>();
			for (ObjectNode e : feed) {
				if (e.get("adviId").asText().equals(iid) && (olders ? e.get("when").asLong() <= from : e.get("when").asLong() > from)) {
					list.add(e);
				}
			}
			list.sort(Comparator.comparingLong((ObjectNode e) -> e.get("when").asLong()).reversed());
			return page(list, q);
		} else if (call.equals("interruptions/public-data")) {
			ArrayNode list = M.createArrayNode();
			for (ObjectNode s : sessions.values()) {
				if (s.get("instanceId").asText().equals(iid) && s.has("lat")) {
					list.addObject().put("playerName", s.get("player").asText()).put("role", s.get("role").asText())
							.put("lat", s.get("lat").asDouble()).put("lng", s.get("lng").asDouble());
				}
			}
			return data(list);
		} else if (call.equals("download")) {
			return download(inst);
		} else if (p.length == 4 && p[3].equals("ratings")) {
			ArrayNode list = ratings.getOrDefault(iid + "/" + p[2], M.createArrayNode());
			List<JsonNode> all = new ArrayList<>();
			list.forEach(all::add);
			return page(all, q);
		} else if (p.length == 4 && p[3].equals("userinput")) {
			if (!me(x).equals(p[2])) {
				throw new Status(403, p[2]);
			}
			String since = x.getRequestHeaders().getFirst("If-Modified-Since");
			return userinput(iid, p[2], M.readTree(body), since == null ? 0 : Long.parseLong(since));
		}
		throw new Status(404, r);
	}

	private void feed(String iid, String who, int key, String what, String icon) {
		feed.add(M.createObjectNode().put("id", "feed-" + ++ids).put("actionKey", key).put("adviId", iid)
				.put("iconUrl", icon != null ? icon : base + "/img/feed-" + key + ".png").put("what", what)
				.put("when", System.currentTimeMillis()).put("who", who));
	}

	// ### customers and instances ###

	/** All customers, those of the ids given, or those matching the search in q (name or cid). */
	private List<ObjectNode> customers(Set<String> ids, Map<String, String> q) {
		List<ObjectNode> list = new ArrayList<>();
		for (JsonNode c : seed.get("customers")) {
			String id = c.get("id").asText();
			String name = c.at("/fields/metadata/advi_customer_name").asText();
			if ((ids == null || ids.contains(id)) && (!q.containsKey("cid") || q.get("cid").equals(id))
					&& (!q.containsKey("name") || name.toLowerCase().contains(q.get("name").toLowerCase()))) {
				ObjectNode o = c.deepCopy();
				ArrayNode stories = o.putArray("stories");
				for (JsonNode i : seed.get("instances")) {
					if (i.get("customer").asText().equals(id)) {
						stories.add(descriptor(i));
					}
				}
				list.add(o);
			}
		}
		if (q.containsKey("lat")) {
			double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
			list.sort(Comparator.comparingDouble(c -> km(lat, lng, c.at("/location/lat").asDouble(), c.at("/location/lng").asDouble())));
		}
		return list;
	}

	private JsonNode customerOf(JsonNode inst) {
		for (JsonNode c : seed.get("customers")) {
			if (c.get("id").asText().equals(inst.get("customer").asText())) {
				return c;
			}
		}
		return null;
	}

	private ObjectNode descriptor(JsonNode inst) {
		ObjectNode fields = inst.get("fields").deepCopy();
		((ObjectNode) fields.get("metadata")).put("advi_customer_name", customerOf(inst).at("/fields/metadata/advi_customer_name").asText());
		ObjectNode o = M.createObjectNode().put("instanceId", inst.get("instanceId").asText());
		o.set("fields", fields);
		return o;
	}

	/** The instance's adventure as a package: its start at the customer, then each task's place. */
	private JsonNode download(JsonNode inst) {
		JsonNode customer = customerOf(inst);
		ObjectNode o = M.createObjectNode().put("adviId", inst.get("instanceId").asText());
		o.set("fields", descriptor(inst).get("fields"));
		ArrayNode imgs = o.putArray("imgURLs").add(customer.at("/fields/metadata/advi_customer_logo").asText())
				.add(inst.at("/fields/metadata/icon/main").asText());
		ArrayNode steps = o.putArray("adventureSteps");
		ObjectNode start = steps.addObject().put("text", customer.at("/fields/metadata/advi_customer_description/short").asText());
		start.putObject("fields");
		start.set("location", customer.get("location"));
		for (JsonNode t : seed.at("/adventure/tasks")) {
			JsonNode f = t.get("fields");
			if (f.has("lat")) {
				ObjectNode step = steps.addObject().put("text", t.get("content").asText());
				step.putObject("fields").put("title", t.get("title").asText());
				step.putObject("location").put("name", f.get("locationName").asText()).put("lat", f.get("lat").asDouble())
						.put("lng", f.get("lng").asDouble()).put("icon", f.get("locationIcon").asText());
				imgs.add(f.get("locationImage").asText());
			}
		}
		return o;
	}

	// ### roles and the game ###

	private static JsonNode role(ObjectNode instRoles, String name) {
		for (Iterator<String> it = instRoles.fieldNames(); it.hasNext();) {
			String n = it.next();
			if (n.equalsIgnoreCase(name)) {
				return instRoles.get(n);
			}
		}
		return null;
	}

	private JsonNode join(String iid, ObjectNode instRoles, String player, Map<String, String> q) throws IOException {
		String name = q.get("roleName");
		ObjectNode role = (ObjectNode) role(instRoles, name);
		if (Boolean.parseBoolean(q.get("create"))) {
			if (role != null) {
				return error(3, "Role name already taken: " + name);
			}
			JsonNode newRole = M.readTree(q.get("newRole"));
			role = instRoles.putObject(name);
			// a role made at once on joining (JoinInstanceHelper) comes with neither
			role.set("classes", newRole.has("classes") ? newRole.get("classes") : M.createObjectNode());
			role.set("fields", newRole.has("fields") ? newRole.get("fields") : M.createObjectNode());
		} else if (role == null || (role.has("player") && !role.get("player").asText().equals(player))) {
			return error(4, "Role not available: " + name);
		}
		role.put("player", player);
		ObjectNode roleFields = role.get("fields").deepCopy();
		roleFields.set("classes", role.get("classes"));
		roleFields.putObject("clues");
		roleFields.putObject("progress").put("value", 0).put("value_changed", 0);
		ObjectNode bag = seed.at("/adventure/bag").deepCopy();
		bag.forEach(item -> ((ObjectNode) item).put("activationTime", System.currentTimeMillis()));
		ObjectNode s = M.createObjectNode().put("instanceId", iid).put("player", player).put("role", name).put("task", 0)
				.put("timestamp", System.currentTimeMillis());
		s.set("roleFields", roleFields);
		s.set("roleBag", bag);
		sessions.put(iid + "/" + player, s);
		feed(iid, player, 0, "joined as " + name, null);
		return clientInfo(s, true, null);
	}

	private ObjectNode clientInfo(ObjectNode s, boolean changed, ObjectNode message) {
		JsonNode tasks = seed.at("/adventure/tasks");
		int n = s.get("task").asInt();
		JsonNode t = n < tasks.size() ? tasks.get(n) : seed.at("/adventure/end");
		ObjectNode ci = M.createObjectNode().put("changedState", changed).put("role", s.get("role").asText())
				.put("taskName", t.get("name").asText()).put("timestamp", s.get("timestamp").asLong());
		ObjectNode metadata = ci.putObject("taskFields").putObject("metadata").put("title", t.get("title").asText()).put("content", t.get("content").asText());
		if (t.has("metadata")) {
			metadata.setAll((ObjectNode) t.get("metadata"));
		}
		ArrayNode options = ci.putArray("options");
		if (t.has("type")) {
			ObjectNode option = options.addObject().put("id", t.get("name").asText()).put("action", t.get("action").asText());
			option.putArray("types").add(t.get("type").asText());
			option.set("fields", t.get("fields"));
		}
		ci.set("clues", t.has("clues") ? t.get("clues") : M.createArrayNode());
		ci.set("conf", instance(s.get("instanceId").asText()).at("/fields/conf"));
		ci.set("roleFields", s.get("roleFields"));
		ci.set("roleBag", s.get("roleBag"));
		if (message != null) {
			ci.set("message", message);
		}
		return ci;
	}

	/**
	 * Applies a player's input: clues asked for, role bag items used and the answer to the current
	 * task. Answers null (304) when nothing changed and the client's timestamp is the last one.
	 */
	private JsonNode userinput(String iid, String player, JsonNode in, long since) {
		ObjectNode s = sessions.get(iid + "/" + player);
		if (s == null) {
			return error(2, player + " has not joined " + iid);
		}
		if (in.has("lat") && in.has("lng")) {
			s.put("lat", in.get("lat").asDouble()).put("lng", in.get("lng").asDouble());
		}
		JsonNode tasks = seed.at("/adventure/tasks");
		int n = s.get("task").asInt();
		JsonNode task = n < tasks.size() ? tasks.get(n) : null;
		ObjectNode roleFields = (ObjectNode) s.get("roleFields");
		ObjectNode asked = (ObjectNode) roleFields.get("clues");
		ObjectNode bag = (ObjectNode) s.get("roleBag");
		boolean changed = false;
		ObjectNode message = null;
		if (task != null) {
			for (JsonNode clue : task.path("clues")) {
				String id = clue.get("id").asText();
				if (in.path("clues").path(id).asBoolean() && !asked.has(id)) {
					asked.put(id, true);
					changed = true;
				}
			}
		}
		for (JsonNode used : in.path("modifiers")) {
			JsonNode item = bag.get(used.asText());
			if (item != null && item.path("consumible").asBoolean()) {
				int count = item.get("count").asInt() - 1;
				if (count > 0) {
					((ObjectNode) item).put("count", count);
				} else {
					bag.remove(used.asText());
				}
				changed = true;
			}
		}
		Boolean solved = task == null ? null : solved(task.get("type").asText(), task.get("fields"), in);
		if (solved != null && solved) {
			String name = task.get("name").asText();
			if (task.get("type").asText().equals("RATE")) {
				ratings.computeIfAbsent(iid + "/" + name, k -> M.createArrayNode()).addObject()
						.put("comment", in.path("ratingComment").asText(null)).put("playerName", player)
						.put("playerIcon", base + "/img/player.png").put("date", System.currentTimeMillis())
						.put("value", in.path("ratingValue").asInt());
			}
			feed(iid, player, 1, "solved " + task.get("title").asText(), in.has("picture") ? in.get("picture").asText() : null);
			s.put("task", n + 1);
			ObjectNode progress = (ObjectNode) roleFields.get("progress");
			int value = 100 * (n + 1) / tasks.size();
			progress.put("value_changed", value - progress.get("value").asInt()).put("value", value);
			message = M.createObjectNode().put("message", task.get("title").asText() + ": done").put("type", "SUCCESS");
			changed = true;
		} else if (solved != null) {
			message = M.createObjectNode().put("message", "That is not it").put("type", "WARN");
		}
		long timestamp = s.get("timestamp").asLong();
		if (changed) {
			s.put("timestamp", timestamp = Math.max(System.currentTimeMillis(), timestamp + 1));
		} else if (message == null && since >= timestamp) {
			return null;
		}
		return clientInfo(s, since < timestamp, message);
	}

	/**
	 * Whether the input answers a task of the type: true, false for a wrong answer, null when it
	 * holds no answer (a location or beacon away from the place counts as none).
	 */
	private static Boolean solved(String type, JsonNode f, JsonNode in) {
		switch (type) {
			case "OPTION":
				return in.has("option") ? in.get("option").asText().equals(f.path("option").asText()) : null;
			case "TEXT":
				return in.has("text") ? in.get("text").asText().equalsIgnoreCase(f.path("text").asText()) : null;
			case "NUMBER":
				return in.has("number") ? Math.abs(in.get("number").asDouble() - f.path("number").asDouble()) <= f.path("numberClearance").asDouble() : null;
			case "FREENUMBER":
				return in.has("freenumber") ? true : null;
			case "FREETEXT":
				return in.has("freetext") ? true : null;
			case "DICE_ROLL":
				return in.has("diceRoll") ? true : null;
			case "LIKERT":
				return in.path("likertValue").isNumber() ? true : null;
			case "RATE":
				return in.has("ratingComment") || in.has("ratingValue") ? true : null;
			case "SHARE_PICTURE":
				return in.has("picture") && in.has("share") ? true : null;
			case "DATE":
				return in.has("solvedAction") ? System.currentTimeMillis() >= f.path("date").asLong() : null;
			case "LOCATION":
				return in.has("lat") && km(in.get("lat").asDouble(), in.get("lng").asDouble(), f.path("lat").asDouble(),
						f.path("lng").asDouble()) <= f.path("locationClearance").asDouble() ? true : null;
			case "BEACON":
				return f.path("beaconRegionRule").asText("ENTER").equals(in.path("beaconRegionRule").asText())
						&& f.path("beaconRegionId").asText().equals(in.path("beaconRegionId").asText()) ? true : null;
			default:
				return null;
		}
	}

	// ### pictures ###

	private JsonNode post(String iid, String id, ObjectNode upload, byte[] body, String type) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		int at = indexOf(body, "name=\"source\"".getBytes(StandardCharsets.UTF_8), 0);
		int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), Math.max(at, 0)) + 4;
		int end = indexOf(body, ("\r\n" + boundary).getBytes(StandardCharsets.UTF_8), start);
		if (at < 0 || end < 0) {
			throw new Status(400, "no part named source");
		}
		files.put(id, Arrays.copyOfRange(body, start, end));
		String link = base + "/media/files/" + id;
		feed(iid, upload.get("player").asText(), 2, "posted " + upload.get("name").asText(), link + "/data");
		ObjectNode o = M.createObjectNode().put("id", id);
		o.putObject("res").put("id", id).put("dataLink", link + "/data").put("showcaseLink", link + "/showcase").put("type", "PICTURE");
		return o;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		for (int i = from; i <= hay.length - needle.length; i++) {
			int j = 0;
			while (j < needle.length && hay[i + j] == needle[j]) {
				j++;
			}
			if (j == needle.length) {
				return i;
			}
		}
		return -1;
	}

	// ### directions ###

	/** A route of STEPS equal steps along the straight line from origin to destination. */
	private static JsonNode directions(Map<String, String> q) {
		ObjectNode o = M.createObjectNode();
		ArrayNode routes = o.putArray("routes");
		String[] a = q.getOrDefault("origin", "").split(","), b = q.getOrDefault("destination", "").split(",");
		if (a.length != 2 || b.length != 2) {
			return o.put("status", "INVALID_REQUEST");
		}
		double[][] pts = new double[STEPS + 1][];
		for (int i = 0; i <= STEPS; i++) {
			pts[i] = new double[] { Double.parseDouble(a[0]) + (Double.parseDouble(b[0]) - Double.parseDouble(a[0])) * i / STEPS,
					Double.parseDouble(a[1]) + (Double.parseDouble(b[1]) - Double.parseDouble(a[1])) * i / STEPS };
		}
		String mode = q.getOrDefault("mode", "walking");
		double speed = mode.equals("driving") ? 13.9 : mode.equals("transit") ? 8.3 : mode.equals("bicycling") ? 4.2 : 1.4;
		double stepMeters = km(pts[0][0], pts[0][1], pts[1][0], pts[1][1]) * 1000;
		String[] compass = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };
		double bearing = Math.toDegrees(Math.atan2((pts[STEPS][1] - pts[0][1]) * Math.cos(Math.toRadians(pts[0][0])), pts[STEPS][0] - pts[0][0]));
		String heading = compass[(int) Math.round((bearing + 360) % 360 / 45) % 8];
		ObjectNode route = routes.addObject();
		route.putObject("overview_polyline").put("points", polyline(pts));
		ObjectNode leg = route.putArray("legs").addObject().put("start_address", q.get("origin")).put("end_address", q.get("destination"));
		leg.set("distance", textAndValue(stepMeters * STEPS, speed));
		leg.set("duration", textAndValue(stepMeters * STEPS / speed, 0));
		leg.set("start_location", latLng(pts[0]));
		leg.set("end_location", latLng(pts[STEPS]));
		ArrayNode steps = leg.putArray("steps");
		for (int i = 0; i < STEPS; i++) {
			ObjectNode step = steps.addObject().put("travel_mode", mode.toUpperCase()).put("html_instructions",
					(i == 0 ? "Head <b>" : "Continue <b>") + heading + "</b>" + (i == STEPS - 1 ? " to your destination" : ""));
			step.set("start_location", latLng(pts[i]));
			step.set("end_location", latLng(pts[i + 1]));
			step.set("distance", textAndValue(stepMeters, speed));
			step.set("duration", textAndValue(stepMeters / speed, 0));
			step.putObject("polyline").put("points", polyline(pts[i], pts[i + 1]));
		}
		return o.put("status", "OK");
	}

	/** A distance in meters (speed > 0) or a duration in seconds (speed 0), with its text. */
	private static ObjectNode textAndValue(double value, double speed) {
		long v = Math.round(value);
		String text = speed == 0 ? Math.max(1, Math.round(value / 60)) + " mins"
				: v < 1000 ? v + " m" : String.format(java.util.Locale.ROOT, "%.1f km", value / 1000);
		return M.createObjectNode().put("text", text).put("value", v);
	}

	private static ObjectNode latLng(double[] pt) {
		return M.createObjectNode().put("lat", pt[0]).put("lng", pt[1]);
	}

	/** Google's encoded polyline of the points. */
	private static String polyline(double[]... pts) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] pt : pts) {
			long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
			encode(lat - lastLat, sb);
			encode(lng - lastLng, sb);
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}

	private static void encode(long v, StringBuilder sb) {
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}
}
