/*
 * Stand-in for the Cyvenor ad server, which is an ad service and not rebuilt: it answers the
 * offer list requests (list/reward, list/daily) with the tab-separated rows of its data file
 * offers.tsv, keeping only offers worth at least minp points.
 * Run it with: java -cp target/classes net.cyvenor.server.OfferServer [port]
 */
package net.cyvenor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class OfferServer {
	private HttpServer mServer;
	private final String mOffers;

	public OfferServer() throws IOException {
		mOffers = read(OfferServer.class.getResourceAsStream("offers.tsv"));
	}

	/** Starts on loopback; port 0 picks a free one. */
	public OfferServer start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/list/", new HttpHandler() {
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
		int minimumPoints = 0;
		for (String pair : read(exchange.getRequestBody()).split("&")) {
			if (pair.startsWith("minp=")) {
				minimumPoints = Integer.parseInt(URLDecoder.decode(pair.substring(5), "UTF-8"));
			}
		}
		StringBuilder body = new StringBuilder();
		for (String row : mOffers.split("\n")) {
			String[] columns = row.split("\t");
			if (columns.length >= 8 && !row.startsWith("#") && Integer.parseInt(columns[2]) >= minimumPoints) {
				body.append(row).append('\n');
			}
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	public static void main(String[] args) throws IOException {
		OfferServer server = new OfferServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18120);
		System.out.println("ad server at " + server.getUrl());
	}
}
