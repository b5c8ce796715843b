package com.belvilor.android.vertical_exo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend, for the tests and the start run (AppStart): the JDK's HttpServer
 * on 127.0.0.1. The JVM's http.proxyHost/http.proxyPort send every app URL here; it serves by path
 * and ignores the host. It starts from stubs/server/data.json, keeps all state in memory and computes
 * every answer from that state and the request. Image paths answer a small solid PNG, video and
 * package paths some bytes, unknown paths 404.
 */
public class StubServer {
	/** API paths: version prefix, optional v/ or c/, the profile segment, the file. */
	private static final Pattern API = Pattern.compile("(/v2[^/]*/m/and/(?:[vc]/)?)([^/]+)/([^/]+)");
	private static final Gson GSON = new Gson();

	/** The live data: data.json as the requests have changed it (tests may read and change it). */
	public final JsonObject state;
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();

	/** One request: its file name and its query and form fields. */
	static class Req {
		String name;
		final Map<String, String> p = new HashMap<>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public StubServer() throws IOException {
		state = load();
		// topics
		routes.put("/v2_1/m/and/%s/topicStart.json", r -> toArr(each(arr("startGroups")).map(g -> obj("tabname", g.get("tabname"),
				"categories", toArr(each(g.getAsJsonArray("categories")).map(c -> obj("name", c.get("name"), "topics", topicsOf(c))))))));
		routes.put("/v2_1/m/and/%s/topicCategory.json", r -> toArr(each(arr("categories")).map(c -> obj("category", c.get("category"),
				"name", c.get("name"), "topics", topicsOf(c)))));
		routes.put("/v2.1/m/and/%s/like.json", this::like);
		routes.put("/v2.1/m/and/%s/synclike.json", r -> {
			List<JsonObject> l = strings(liked(r)).map(this::topic).collect(Collectors.toList());
			return obj("last_post", String.valueOf(l.size()), "datas", toArr(l.stream()));
		});
		routes.put("/v2.1/m/and/%s/recommTopics.json", r -> {
			List<JsonObject> l = recom(r, r.get("cid"));
			int start = l.isEmpty() ? 0 : r.num("start", 0) % l.size(), end = Math.min(l.size(), start + r.num("size", 6));
			return obj("last_post", String.valueOf(end), "datas", toArr(l.subList(start, end).stream()));
		});
		routes.put("/v2.1/m/and/%s/hotTopics1.json", r -> paged(topics(false).sorted(byInt("likeCount")), r, 20, "last_post"));
		routes.put("/v2.1/m/and/%s/st.json", r -> paged(topics(false).filter(t -> has(t, "name", r.get("keyword"))), r, 20, "last_post"));
		routes.put("/v2.1/m/and/%s/headlineTopics.json", r -> paged(topics(true), r, 20, "last_post"));
		// videos
		routes.put("/v2.1/m/and/c/%s/%s.json", r -> {
			String cid = r.name.replace(".json", "");
			JsonObject o = paged(videos("cid", cid).sorted(byStr("createTime")), r, 5, "last_post");
			o.add("topic", topic(cid));
			if (r.num("start", 0) == 0) {
				o.add("recomm_topics", toArr(recom(r, cid).stream().limit(3)));
			}
			return o;
		});
		routes.put("/v2.1/m/and/%s/rankings.json", r -> paged(videos("cid", r.get("cid")).sorted(byInt("watchCount")), r, 5, "last_post"));
		routes.put("/v2.1/m/and/v/%s/headline.json", r -> paged((r.get("cid").isEmpty()
				? each(arr("videos")).filter(v -> topic(v.get("cid").getAsString()).get("headline").getAsBoolean())
				: videos("cid", r.get("cid"))).sorted(byStr("createTime")), r, 10, "last_post"));
		routes.put("/v2/m/and/%s/vrv.json", r -> {
			JsonObject v = first(arr("videos"), "wid", r.get("wid"));
			return paged(v == null ? Stream.empty() : each(arr("videos")).filter(o -> o != v && (o.get("cid").equals(v.get("cid"))
					|| !v.get("playlist").getAsString().isEmpty() && o.get("playlist").equals(v.get("playlist")))).sorted(byInt("watchCount")), r, 10, "last_post");
		});
		routes.put("/v2/m/and/%s/s.json", r -> {
			JsonObject o = paged(each(arr("videos")).filter(v -> has(v, "title", r.get("keyword"))), r, 10, "last_pos");
			o.addProperty("last_pos", o.get("last_pos").getAsLong());
			o.add("topics", toArr(topics(false).filter(t -> has(t, "name", r.get("keyword")))));
			o.add("ads", arr("searchAds"));
			return o;
		});
		// playlists
		routes.put("/v2_1/m/and/v/%s/relatedplaylist.json", r -> {
			List<JsonElement> cids = videos("playlist", r.get("playlist")).map(v -> v.get("cid")).collect(Collectors.toList());
			return obj("datas", toArr(each(arr("playlists")).filter(p -> !cids.isEmpty()
					&& videos("playlist", p.get("id").getAsString()).anyMatch(v -> cids.contains(v.get("cid"))))));
		});
		routes.put("/v2_1/m/and/v/%s/playlistvideos.json", r -> {
			List<JsonObject> l = videos("playlist", r.get("playlist")).sorted(Comparator.comparing(v -> v.get("wid").getAsString()))
					.collect(Collectors.toList());
			int pos = Math.max(0, l.indexOf(first(arr("videos"), "wid", r.get("wid"))));
			JsonObject o = paged(l.stream(), r, 50, "last_post");
			o.add("playlist", first(arr("playlists"), "id", r.get("playlist")));
			o.addProperty("pos", pos);
			o.addProperty("currentTab", 0);
			o.addProperty("posOfTab", pos);
			return o;
		});
		// start-up
		routes.put("/v2.1/m/and/v/%s/ads.json", r -> state.get("ads"));
		routes.put("/v2/m/and/%s/upref.json", r -> state.get("settings"));
		routes.put("/v2/and/update", r -> {
			JsonObject u = state.getAsJsonObject("update");
			return obj("update", compareVersions(r.get("appV"), u.get("minVersion").getAsString()) < 0,
					"version", u.get("latestVersion"), "url", u.get("url"), "desc", u.get("desc"));
		});
		// feedback
		routes.put("/lm.json", r -> pages(toArr(each(arr("sessions")).sorted(Comparator.comparingLong(s -> last(s).get("createTime").getAsLong()))
				.map(s -> obj("type", s.get("type"), "newCount", unfetched(s).count(), "message", last(s).get("message"),
						"createTime", last(s).get("createTime"), "messageId", s.get("messageId"), "sessId", s.get("sessId"), "title", s.get("title"))))));
		routes.put("/user_msg.json", r -> {
			JsonObject s = first(arr("sessions"), "sessId", r.get("sessId"));
			JsonArray out = s == null ? new JsonArray() : toArr(each(s.getAsJsonArray("messages")).map(m -> copy(m, "fetched")));
			if (s != null) {
				unfetched(s).forEach(m -> m.addProperty("fetched", true));
			}
			return pages(out);
		});
		routes.put("/send.json", this::send);
		routes.put("/fetch_new_count.json", r -> {
			JsonObject o = obj("count", each(arr("sessions")).flatMap(this::unfetched).count());
			if ("1".equals(r.get("fetchPreset"))) {
				state.getAsJsonObject("presets").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
			}
			return o;
		});
		routes.put("/help/", r -> "<html><body><h3>常见问题</h3>" + each(arr("faq")).map(f -> "<p><b>" + f.get("q").getAsString()
				+ "</b><br/>" + f.get("a").getAsString() + "</p>").collect(Collectors.joining()) + "</body></html>");
		// invites, per sid
		routes.put("/v2_1/m/and/%s/inviteCode.json", r -> obj("code", account(r).get("codes")));
		routes.put("/v2_1/m/and/%s/inviteInfo.json", r -> {
			JsonObject a = account(r);
			return obj("integral", obj("sid", r.get("sid"), "cash", a.get("cash"), "usable", a.get("usable"), "instalIntegral",
					a.get("instalIntegral"), "hitIntegral", a.get("hitIntegral")), "invateCount", a.getAsJsonArray("invites").size(),
					"usableCount", a.getAsJsonArray("codes").size());
		});
		routes.put("/v2_1/m/and/%s/inviteHistory.json", r -> paged(each(account(r).getAsJsonArray("invites"))
				.sorted(Comparator.comparingLong(i -> -i.get("created").getAsLong())).map(i -> copy(i, "unread")), r, 50, "start"));
		routes.put("/v2_1/m/and/%s/integralHistory.json", r -> paged(each(account(r).getAsJsonArray("integrals"))
				.sorted(Comparator.comparingLong(i -> -i.get("created").getAsLong())), r, 50, "start"));
		routes.put("/v2_1/m/and/v/%s/topicwithvideo.json", r -> obj("datas", toArr(each(account(r).getAsJsonArray("payInfo"))
				.map(p -> { JsonObject c = copy(p); c.addProperty("sid", r.get("sid")); return c; }))));
		routes.put("/v2_1/m/and/%s/exIntegral.json", r -> {
			JsonObject a = account(r);
			int n = r.num("integral", 0), usable = a.get("usable").getAsInt();
			if (n <= 0 || n > usable) {
				return obj("result", false);
			}
			a.addProperty("usable", usable - n);
			a.addProperty("cash", a.get("cash").getAsInt() + n / 100);
			a.getAsJsonArray("integrals").add(obj("fromsid", r.get("sid"), "tosid", "", "rate", "", "increase", 0, "exchange", n,
					"created", System.currentTimeMillis(), "type", 2));
			return obj("result", true);
		});
		routes.put("/v2_1/m/and/%s/sendInvite.json", r -> {
			JsonObject a = account(r);
			if (!a.getAsJsonArray("codes").remove(new JsonPrimitive(r.get("code")))) {
				return obj("result", false);
			}
			String types = r.get("types");
			a.getAsJsonArray("invites").add(obj("body", types, "code", r.get("code"), "created", System.currentTimeMillis(), "acceptNum", 0,
					"rate", "0", "recomNum", String.valueOf(types.substring(types.indexOf(':') + 1).split(",").length), "integral", 0, "unread", false));
			return obj("result", true);
		});
		routes.put("/v2_1/m/and/%s/unReadInfo.json", r -> {
			List<JsonObject> l = each(account(r).getAsJsonArray("invites")).filter(i -> i.get("unread").getAsBoolean()).collect(Collectors.toList());
			JsonObject o = obj("datas", toArr(l.stream().map(i -> copy(i, "unread"))));
			l.forEach(i -> i.addProperty("unread", false));
			return o;
		});
	}

	private static JsonObject load() throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Puts the state back to data.json. */
	public synchronized void reset() throws IOException {
		load().entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
	}

	/** Starts serving on a free port of 127.0.0.1 and returns the port. */
	public int start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	/** The backend's operator answering a feedback session: a reply the device has not fetched yet. */
	public synchronized void reply(String sessId, String text) {
		first(arr("sessions"), "sessId", sessId).getAsJsonArray("messages").add(obj("message", text,
				"createTime", System.currentTimeMillis(), "owner", 0, "title", "客服回复", "fetched", false));
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), lower = path.toLowerCase();
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
		String type = "application/json; charset=utf-8";
		byte[] body = new byte[0];
		int code = 200;
		if (lower.matches(".*\\.(jpg|jpeg|png|gif)") || host.startsWith("img.")) {
			type = "image/png";
			body = png(path.hashCode() & 0xffffff);
		} else if (lower.matches(".*\\.(mp4|flv|3gp|m3u8|apk)")) {
			type = "application/octet-stream";
			body = new byte[32 * 1024];
			Arrays.fill(body, (byte) path.length());
		} else {
			Req r = new Req();
			Matcher m = API.matcher(path);
			String key = path.startsWith("/help/") && path.endsWith(".html") ? "/help/" : path;
			if (m.matches()) {
				r.name = m.group(3);
				key = m.group(1) + "%s/" + (m.group(1).endsWith("/c/") ? "%s.json" : r.name);
			}
			params(ex.getRequestURI().getRawQuery(), r.p);
			params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.p);
			Function<Req, Object> route = routes.get(key);
			Object out = route == null ? null : route.apply(r);
			if (out == null) {
				code = 404;
			} else {
				body = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
				if (out instanceof String) {
					type = "text/html; charset=utf-8";
				}
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** like.json: action 1 likes, 0 unlikes the comma-separated cids for the sid; answers the result and new recommendations. */
	private Object like(Req r) {
		JsonArray liked = liked(r);
		boolean like = "1".equals(r.get("action"));
		List<String> cids = Arrays.stream(r.get("cids").split(",")).filter(c -> !c.isEmpty()).collect(Collectors.toList());
		if (!like && !"0".equals(r.get("action")) || cids.isEmpty()) {
			return obj("result", false);
		}
		boolean ok = true;
		for (String cid : cids) {
			JsonObject t = topic(cid);
			JsonPrimitive id = new JsonPrimitive(cid);
			ok &= t != null;
			if (t != null && like != liked.contains(id)) {
				if (like) {
					liked.add(id);
				} else {
					liked.remove(id);
				}
				t.addProperty("likeCount", t.get("likeCount").getAsInt() + (like ? 1 : -1));
			}
		}
		return obj("result", ok, "topics", toArr(recom(r, null).stream().limit(3)));
	}

	/** send.json: stores the message in its session (sessId), or starts a session; "success":0 when stored. */
	private Object send(Req r) {
		String info = r.get("info").trim();
		if (info.isEmpty()) {
			return obj("success", 1);
		}
		JsonObject s = first(arr("sessions"), "sessId", r.get("sessId"));
		if (s == null) {
			long id = each(arr("sessions")).mapToLong(o -> o.get("messageId").getAsLong()).max().orElse(0) + 1;
			s = obj("sessId", "s" + id, "messageId", id, "type", r.num("feedbackType", 0),
					"title", info.length() > 20 ? info.substring(0, 20) : info, "messages", new JsonArray());
			arr("sessions").add(s);
		}
		if (!r.get("contact").isEmpty()) {
			s.addProperty("contact", r.get("contact"));
		}
		s.getAsJsonArray("messages").add(obj("message", info, "createTime", System.currentTimeMillis(), "owner", 1,
				"title", s.get("title"), "fetched", true));
		return obj("success", 0, "sessId", s.get("sessId"), "messageId", s.get("messageId"));
	}

	// ---- helpers over the state ----

	private JsonArray arr(String key) {
		return state.getAsJsonArray(key);
	}

	private static Stream<JsonObject> each(JsonArray a) {
		return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
	}

	private static Stream<String> strings(JsonArray a) {
		return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsString);
	}

	private static JsonArray toArr(Stream<? extends JsonElement> s) {
		JsonArray a = new JsonArray();
		s.forEach(a::add);
		return a;
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	private static JsonObject copy(JsonObject o, String... drop) {
		JsonObject c = o.deepCopy();
		for (String k : drop) {
			c.remove(k);
		}
		return c;
	}

	private static JsonObject first(JsonArray a, String key, String value) {
		return each(a).filter(o -> o.has(key) && o.get(key).getAsString().equals(value)).findFirst().orElse(null);
	}

	private static boolean has(JsonObject o, String key, String word) {
		return !word.isEmpty() && o.get(key).getAsString().contains(word);
	}

	private static Comparator<JsonObject> byInt(String key) {
		return Comparator.comparingLong(o -> -o.get(key).getAsLong());
	}

	private static Comparator<JsonObject> byStr(String key) {
		return Comparator.comparing((JsonObject o) -> o.get(key).getAsString()).reversed();
	}

	/** A page by start/size of a list: {datas: [...], markKey: the next start}; each video goes with its topic. */
	private JsonObject paged(Stream<JsonObject> all, Req r, int size, String markKey) {
		List<JsonObject> l = all.collect(Collectors.toList());
		int start = Math.min(Math.max(0, r.num("start", 0)), l.size()), end = Math.min(l.size(), start + r.num("size", size));
		return obj("datas", toArr(l.subList(start, end).stream().map(o -> o.has("wid") ? withTopic(o) : o)),
				markKey, String.valueOf(end));
	}

	private JsonObject withTopic(JsonObject video) {
		JsonObject c = video.deepCopy();
		c.add("topic", topic(c.get("cid").getAsString()));
		return c;
	}

	private static JsonObject pages(JsonArray datas) {
		return obj("datas", datas, "totalPage", 1, "currentPage", 1, "hasMore", 0);
	}

	private JsonObject topic(String cid) {
		return first(arr("topics"), "cid", cid);
	}

	private Stream<JsonObject> topics(boolean headline) {
		return each(arr("topics")).filter(t -> t.get("headline").getAsBoolean() == headline);
	}

	private JsonArray topicsOf(JsonObject group) {
		return toArr(strings(group.getAsJsonArray("cids")).map(this::topic));
	}

	private Stream<JsonObject> videos(String key, String value) {
		return each(arr("videos")).filter(v -> !value.isEmpty() && v.get(key).getAsString().equals(value));
	}

	/** The sid's liked cids, a live array. */
	private JsonArray liked(Req r) {
		JsonObject all = state.getAsJsonObject("liked");
		if (!all.has(r.get("sid"))) {
			all.add(r.get("sid"), new JsonArray());
		}
		return all.getAsJsonArray(r.get("sid"));
	}

	/** Topics the sid has not liked, most liked first, without the given cid. */
	private List<JsonObject> recom(Req r, String except) {
		JsonArray liked = liked(r);
		return topics(false).filter(t -> !liked.contains(t.get("cid")) && !t.get("cid").getAsString().equals(except))
				.sorted(byInt("likeCount")).collect(Collectors.toList());
	}

	/** The sid's invite account, started from the data's "invite" on first use. */
	private JsonObject account(Req r) {
		JsonObject all = state.getAsJsonObject("accounts");
		if (!all.has(r.get("sid"))) {
			all.add(r.get("sid"), state.getAsJsonObject("invite").deepCopy());
		}
		return all.getAsJsonObject(r.get("sid"));
	}

	private static JsonObject last(JsonObject session) {
		JsonArray m = session.getAsJsonArray("messages");
		return m.get(m.size() - 1).getAsJsonObject();
	}

	/** Replies (owner 0) the device has not fetched through user_msg.json yet. */
	private Stream<JsonObject> unfetched(JsonObject session) {
		return each(session.getAsJsonArray("messages")).filter(m -> m.get("owner").getAsInt() == 0 && !m.get("fetched").getAsBoolean());
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void params(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** A 16x16 PNG of one colour. */
	private static byte[] png(int rgb) throws IOException {
		byte[] raw = new byte[16 * 49];
		for (int i = 0; i < raw.length; i++) {
			raw[i] = i % 49 == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((i % 49 - 1) % 3)));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[] {8, 2, 0, 0, 0}).array());
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
