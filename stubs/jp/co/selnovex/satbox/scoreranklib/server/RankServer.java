/*
 * Stand-in for the maker's ranking server, which is a game's server and not rebuilt: it keeps
 * the entries of each ranking number in memory and answers the best N, highest first unless
 * reversed. It speaks the form-encoded protocol of the scoreranklib replacement:
 *   POST /regist  rankno, score, name       -> "OK"
 *   POST /list    rankno, rank, reverse     -> one "score<TAB>url-encoded name" line an entry
 * Run it with: java -cp target/classes jp.co.selnovex.satbox.scoreranklib.server.RankServer [port]
 */
package jp.co.selnovex.satbox.scoreranklib.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankServer {
	private final HashMap<Integer, List<Object[]>> mEntries = new HashMap<Integer, List<Object[]>>();
	private HttpServer mServer;

	/** Starts on loopback; port 0 picks a free one. */
	public RankServer start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		mServer.start();
		return this;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/regist")) {
				body = regist(Integer.parseInt(form.get("rankno")), Long.parseLong(form.get("score")), form.get("name"));
			} else if (path.equals("/list")) {
				body = list(Integer.parseInt(form.get("rankno")), Integer.parseInt(form.get("rank")),
						Boolean.parseBoolean(form.get("reverse")));
			} else {
				status = 404;
				body = "unknown request";
			}
		} catch (RuntimeException e) {
			status = 400;
			body = "bad request";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String regist(int rankno, long score, String name) {
		if (name == null) {
			throw new IllegalArgumentException("no name");
		}
		List<Object[]> entries = mEntries.get(rankno);
		if (entries == null) {
			entries = new ArrayList<Object[]>();
			mEntries.put(rankno, entries);
		}
		entries.add(new Object[] { score, name });
		return "OK";
	}

	private synchronized String list(int rankno, int rank, final boolean reverse) throws IOException {
		List<Object[]> entries = mEntries.get(rankno);
		List<Object[]> sorted = entries == null ? new ArrayList<Object[]>() : new ArrayList<Object[]>(entries);
		Collections.sort(sorted, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				int order = Long.compare((Long) b[0], (Long) a[0]);
				return reverse ? -order : order;
			}
		});
		StringBuilder body = new StringBuilder();
		for (Object[] entry : sorted.subList(0, Math.min(rank, sorted.size()))) {
			body.append(entry[0]).append('\t').append(URLEncoder.encode((String) entry[1], "UTF-8")).append('\n');
		}
		return body.toString();
	}

	private static Map<String, String> parse(String form) throws IOException {
		HashMap<String, String> values = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	public static void main(String[] args) throws IOException {
		RankServer server = new RankServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18110);
		System.out.println("ranking server at " + server.getUrl());
	}
}
