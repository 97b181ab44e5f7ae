/*
 * Stand-in for the newspaper's server (paper.example, news-site.example, news.example and
 * download.example, mapped to 127.0.0.1 by stubs/hosts). It answers the app's requests on port 80,
 * computed from its own data file stubs/server/news.json; submissions are kept in memory.
 */
package com.jx.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {
	static final Path DIR = Paths.get("stubs", "server");
	private static final int PAGE_SIZE = 12;
	private static HttpServer server;
	private static JSONObject data;
	/** Issues, newest first. */
	private static List<JSONObject> issues = new ArrayList<JSONObject>();
	/** Article id -> {issue, page} it stands in. */
	private static Map<String, JSONObject[]> placeOf = new HashMap<String, JSONObject[]>();
	/** Submissions received through Authors/wapindex_save.asp, as their fields. */
	public static final List<Map<String, String>> submissions = new ArrayList<Map<String, String>>();

	/** Starts the server once; a server already bound to the port is left serving. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("news.json")), StandardCharsets.UTF_8));
		JSONArray all = data.getJSONArray("issues");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject issue = all.getJSONObject(i);
			issues.add(issue);
			JSONArray pages = issue.getJSONArray("pages");
			for (int p = 0; p < pages.length(); p++) {
				JSONArray ids = pages.getJSONObject(p).getJSONArray("articles");
				for (int a = 0; a < ids.length(); a++) {
					placeOf.put(ids.getString(a), new JSONObject[] { issue, pages.getJSONObject(p) });
				}
			}
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (BindException e) {
			return;
		}
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "news-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", NewsServer::handle);
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String path = ex.getRequestURI().getPath();
			if (path.equals("/android_app/app.apk")) {
				body = Files.readAllBytes(DIR.resolve("app.apk"));
				type = "application/vnd.android.package-archive";
			} else if (path.startsWith("/images/")) {
				body = Files.readAllBytes(DIR.resolve("thumb.png"));
				type = "image/png";
			} else if (path.endsWith(".html") || path.endsWith("_img.asp") || path.equals("/view_news.asp")) {
				body = page(path, q).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				JSONObject reply = reply(path, q);
				if (reply == null) {
					status = 404;
					reply = new JSONObject().put("success", "false").put("msg", "not found").put("result", 1);
				}
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			status = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static String arg(Map<String, String> q, String name) {
		return q.containsKey(name) ? q.get(name) : "";
	}

	private static int pageNo(Map<String, String> q) {
		try {
			return Math.max(1, Integer.parseInt(arg(q, "curpage")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static JSONObject ok(int result) throws JSONException {
		return new JSONObject().put("success", "true").put("result", result);
	}

	private static int indexOfIssue(String id) throws JSONException {
		for (int i = 0; i < issues.size(); i++) {
			if (issues.get(i).getString("id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject reply(String path, Map<String, String> q) throws JSONException {
		switch (path) {
		case "/wapjson_title.asp":
			return title(arg(q, "id"));
		case "/wapjson_news.asp":
			return news(arg(q, "newsid"));
		case "/wapjson_wq.asp":
			return pastIssues(pageNo(q), arg(q, "sdate"));
		case "/wapjson_wqall.asp":
			return pastIssues(1, null);
		case "/wapjson_newssearch.asp":
			return search(arg(q, "keywords"), pageNo(q), arg(q, "kind"));
		case "/android_app/jxvw.asp":
			return ok(0).put("versionCode", String.valueOf(data.getInt("versionCode")));
		case "/Authors/wapindex_save.asp":
			if (arg(q, "content1").isEmpty()) {
				return ok(1);
			}
			synchronized (submissions) {
				submissions.add(q);
			}
			return ok(0);
		default:
			return null;
		}
	}

	/** An issue (the newest when id is empty) with its pages and their articles. */
	private static JSONObject title(String id) throws JSONException {
		int i = id.isEmpty() ? 0 : indexOfIssue(id);
		if (i < 0) {
			return ok(1);
		}
		JSONObject issue = issues.get(i);
		JSONArray info = new JSONArray();
		JSONArray pages = issue.getJSONArray("pages");
		for (int p = 0; p < pages.length(); p++) {
			JSONArray proinfo = new JSONArray();
			JSONArray ids = pages.getJSONObject(p).getJSONArray("articles");
			for (int a = 0; a < ids.length(); a++) {
				proinfo.put(new JSONObject().put("newsid", ids.getString(a))
						.put("value", article(ids.getString(a)).getString("title")));
			}
			info.put(new JSONObject().put("node_id", pages.getJSONObject(p).getString("id"))
					.put("value", pages.getJSONObject(p).getString("name")).put("proinfo", proinfo));
		}
		return ok(0).put("paperid", issue.getString("id"))
				.put("priQikan", i + 1 < issues.size() ? issues.get(i + 1).getString("id") : "")
				.put("nextQikan", i > 0 ? issues.get(i - 1).getString("id") : "").put("number", issue.getString("number"))
				.put("total", String.valueOf(pages.length())).put("time", issue.getString("date")).put("info", info);
	}

	private static JSONObject article(String id) throws JSONException {
		return data.getJSONObject("articles").optJSONObject(id);
	}

	private static JSONObject news(String id) throws JSONException {
		JSONObject a = article(id);
		if (a == null) {
			return ok(1);
		}
		return ok(0).put("info", new JSONArray().put(new JSONObject().put("articletitle_zhen", a.getString("title"))
				.put("cb_time", placeOf.get(id)[0].getString("date")).put("click", a.getString("click"))
				.put("yTitle", a.getString("subtitle")).put("yindaoyu", a.getString("lead"))
				.put("auther", a.getString("author"))));
	}

	/** Page P of the issues on or before sdate (all when it is empty), 12 a page; null: all at once. */
	private static JSONObject pastIssues(int page, String sdate) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject issue : issues) {
			if (sdate == null || sdate.isEmpty() || issue.getString("date").compareTo(sdate) <= 0) {
				found.add(issue);
			}
		}
		JSONArray info = new JSONArray();
		int from = sdate == null ? 0 : (page - 1) * PAGE_SIZE;
		int to = sdate == null ? found.size() : Math.min(found.size(), from + PAGE_SIZE);
		for (int i = from; i < to; i++) {
			info.put(new JSONObject().put("qikan_id", found.get(i).getString("id"))
					.put("cb_time", found.get(i).getString("date"))
					.put("oneimg", "images/" + found.get(i).getString("id") + ".png"));
		}
		return ok(0).put("Totalcount", found.size()).put("papername", data.getString("papername")).put("info", info);
	}

	/** kind t: title, c: author, n: content, anything else: any of them. */
	private static JSONObject search(String keywords, int page, String kind) throws JSONException {
		List<String> found = new ArrayList<String>();
		for (JSONObject issue : issues) {
			JSONArray pages = issue.getJSONArray("pages");
			for (int p = 0; p < pages.length(); p++) {
				JSONArray ids = pages.getJSONObject(p).getJSONArray("articles");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject a = article(ids.getString(i));
					String text = kind.equals("t") ? a.getString("title") : kind.equals("c") ? a.getString("author")
							: kind.equals("n") ? a.getString("content")
									: a.getString("title") + "\n" + a.getString("author") + "\n" + a.getString("content");
					if (!keywords.isEmpty() && text.contains(keywords)) {
						found.add(ids.getString(i));
					}
				}
			}
		}
		JSONArray info = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			String id = found.get(i);
			info.put(new JSONObject().put("newsid", id).put("value", article(id).getString("title"))
					.put("cb_time", placeOf.get(id)[0].getString("date")).put("banmian", placeOf.get(id)[1].getString("name")));
		}
		return ok(0).put("Totalcount", found.size()).put("info", info);
	}

	/** The web pages the app's WebViews show: a page (版) with its article links, or an article. */
	private static String page(String path, Map<String, String> q) throws JSONException {
		StringBuilder html = new StringBuilder("<html><body>");
		String node = arg(q, "nodeid");
		String newsId = q.containsKey("newsId") ? q.get("newsId") : arg(q, "id");
		if (path.endsWith("_img.asp")) {
			for (JSONObject issue : issues) {
				JSONArray pages = issue.getJSONArray("pages");
				for (int p = 0; p < pages.length(); p++) {
					if (pages.getJSONObject(p).getString("id").equals(node)) {
						html.append("<img src=\"/images/").append(issue.getString("id")).append(".png\"/>");
						JSONArray ids = pages.getJSONObject(p).getJSONArray("articles");
						for (int a = 0; a < ids.length(); a++) {
							html.append("<p><a href=\"http://paper.example/view_news.asp?nodeid=").append(node).append("&id=")
									.append(ids.getString(a)).append("\">").append(article(ids.getString(a)).getString("title"))
									.append("</a></p>");
						}
					}
				}
			}
		} else if (article(newsId) != null) {
			JSONObject a = article(newsId);
			html.append("<h3>").append(a.getString("title")).append("</h3><img src=\"/images/")
					.append(placeOf.get(newsId)[0].getString("id")).append(".png\"/><p>").append(a.getString("content"))
					.append("</p>");
		}
		return html.append("</body></html>").toString();
	}
}
