/*
 * Answers the feed's query commands over local HTTP from one parsed data document and a supplied
 * clock, building each XML reply as text.
 */
package com.solsavel.feedstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * STAND-IN for the NextBus-style public XML feed, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers routeList, routeConfig (terse too), schedule, messages, predictions and
 * vehicleLocations from its own data file (stubs/feed-data.xml). Predictions are computed from the
 * route's timetables against the given clock. An unknown route or command gets an Error reply.
 */
public class DCCirculatorFeedStub {

	private final HttpServer server;
	private final Element feed;
	private final Clock clock;

	public DCCirculatorFeedStub(File datafile, Clock clock) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(datafile);
		this.feed = document.getDocumentElement();
		this.clock = clock;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/service/publicXMLFeed", this::handle);
	}

	/** Starts the server and returns the feed's base address. */
	public String start() {
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/service/publicXMLFeed";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : (raw == null ? "" : raw).split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<body copyright=\"Stand-in data\">\n"
					+ answer(query) + "</body>\n").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private String answer(Map<String, String> query) {
		String command = query.getOrDefault("command", "");
		if (!feed.getAttribute("agency").equals(query.get("a"))) {
			return error("Agency parameter \"a=" + query.get("a") + "\" is not valid.");
		}
		if (command.equals("routeList")) {
			StringBuilder out = new StringBuilder();
			for (Element route : children(feed, "route")) {
				out.append(tag("route", "tag", route.getAttribute("tag"), "title", route.getAttribute("title"))).append("/>\n");
			}
			return out.toString();
		}
		// vehicleLocations ignores the t parameter and returns every vehicle each time, whereas
		// the public feed returns only the vehicles reported since t.
		if (command.equals("vehicleLocations") && query.get("r") == null) {
			StringBuilder out = new StringBuilder();
			for (Element route : children(feed, "route")) {
				out.append(vehicles(route));
			}
			return out.append("<lastTime time=\"").append(clock.millis()).append("\"/>\n").toString();
		}
		Element route = null;
		for (Element candidate : children(feed, "route")) {
			if (candidate.getAttribute("tag").equals(query.get("r"))) {
				route = candidate;
			}
		}
		if (route == null) {
			return error("For agency=dc-circulator route r=" + query.get("r") + " is not valid.");
		}
		switch (command) {
			case "routeConfig":
				return routeConfig(route, query.containsKey("terse"));
			case "schedule":
				return schedule(route);
			case "messages":
				return messages(route);
			case "predictions":
				return predictions(route, query.get("s"));
			case "vehicleLocations":
				return vehicles(route) + "<lastTime time=\"" + clock.millis() + "\"/>\n";
			default:
				return error("Command \"" + command + "\" is not valid.");
		}
	}

	private String routeConfig(Element route, boolean terse) {
		double latMin = 90, latMax = -90, lonMin = 180, lonMax = -180;
		StringBuilder stops = new StringBuilder();
		for (Element stop : children(route, "stop")) {
			double lat = Double.parseDouble(stop.getAttribute("lat"));
			double lon = Double.parseDouble(stop.getAttribute("lon"));
			latMin = Math.min(latMin, lat);
			latMax = Math.max(latMax, lat);
			lonMin = Math.min(lonMin, lon);
			lonMax = Math.max(lonMax, lon);
			stops.append(tag("stop", "tag", stop.getAttribute("tag"), "title", stop.getAttribute("title"), "lat", stop.getAttribute("lat"),
					"lon", stop.getAttribute("lon"), "stopId", stop.getAttribute("stopId"))).append("/>\n");
		}
		StringBuilder out = new StringBuilder(tag("route", "tag", route.getAttribute("tag"), "title", route.getAttribute("title"),
				"latMin", "" + latMin, "latMax", "" + latMax, "lonMin", "" + lonMin, "lonMax", "" + lonMax)).append(">\n").append(stops);
		for (Element direction : children(route, "direction")) {
			out.append(tag("direction", "tag", direction.getAttribute("tag"), "title", direction.getAttribute("title"), "name",
					direction.getAttribute("name"), "useForUI", "true")).append(">\n");
			for (String stop : direction.getAttribute("stops").split(" ")) {
				out.append(tag("stop", "tag", stop)).append("/>\n");
			}
			out.append("</direction>\n");
		}
		if (!terse) {
			for (Element path : children(route, "path")) {
				out.append("<path>\n");
				for (String point : path.getAttribute("points").split(" ")) {
					String[] latlon = point.split(",");
					out.append(tag("point", "lat", latlon[0], "lon", latlon[1])).append("/>\n");
				}
				out.append("</path>\n");
			}
		}
		return out.append("</route>\n").toString();
	}

	private String schedule(Element route) {
		StringBuilder out = new StringBuilder();
		for (Element timetable : children(route, "timetable")) {
			Element direction = direction(route, timetable.getAttribute("direction"));
			String[] stops = direction.getAttribute("stops").split(" ");
			out.append(tag("route", "tag", route.getAttribute("tag"), "title", route.getAttribute("title"), "scheduleClass",
					timetable.getAttribute("scheduleClass"), "serviceClass", timetable.getAttribute("serviceClass"), "direction",
					direction.getAttribute("title"))).append(">\n<header>\n");
			for (String stop : stops) {
				out.append(tag("stop", "tag", stop)).append('>').append(escape(stop(route, stop).getAttribute("title"))).append("</stop>\n");
			}
			out.append("</header>\n");
			for (Element trip : children(timetable, "trip")) {
				out.append(tag("tr", "blockID", trip.getAttribute("block"))).append(">\n");
				String[] times = trip.getTextContent().trim().split("\\s+");
				for (int i = 0; i < stops.length; i++) {
					out.append(tag("stop", "tag", stops[i], "epochTime", "" + epoch(times[i]))).append('>').append(times[i]).append("</stop>\n");
				}
				out.append("</tr>\n");
			}
			out.append("</route>\n");
		}
		return out.toString();
	}

	private String messages(Element route) {
		StringBuilder out = new StringBuilder(tag("route", "tag", route.getAttribute("tag"))).append(">\n");
		for (Element message : children(route, "message")) {
			out.append(tag("message", "id", message.getAttribute("id"), "priority", message.getAttribute("priority"))).append(">\n")
					.append(tag("routeConfiguredForMessage", "tag", route.getAttribute("tag"))).append(">\n");
			for (String stop : message.getAttribute("stops").split(" ")) {
				out.append(tag("stop", "tag", stop, "title", stop(route, stop).getAttribute("title"))).append("/>\n");
			}
			out.append("</routeConfiguredForMessage>\n<text>").append(escape(message.getTextContent().trim())).append("</text>\n</message>\n");
		}
		return out.append("</route>\n").toString();
	}

	/** The next three departures from the stop in each direction, from every timetable of the route. */
	private String predictions(Element route, String stoptag) {
		Element stop = stop(route, stoptag);
		if (stop == null) {
			return error("For agency=dc-circulator stop s=" + stoptag + " is on none of route r=" + route.getAttribute("tag") + "'s directions.");
		}
		// Departures are matched only against today's time of day, so no trip wraps past midnight.
		// The public feed instead predicts from tracked vehicle positions.
		long now = LocalTime.now(clock).toNanoOfDay() / 1000000;
		long midnight = LocalDate.now(clock).atStartOfDay(clock.getZone()).toInstant().toEpochMilli();
		// Per direction tag: departure time (ms since midnight) to the trip's block
		Map<String, TreeMap<Long, String>> departures = new HashMap<>();
		String firstdirection = null;
		for (Element direction : children(route, "direction")) {
			if ((" " + direction.getAttribute("stops") + " ").contains(" " + stoptag + " ") && firstdirection == null) {
				firstdirection = direction.getAttribute("tag");
			}
		}
		for (Element timetable : children(route, "timetable")) {
			List<String> stops = List.of(direction(route, timetable.getAttribute("direction")).getAttribute("stops").split(" "));
			int column = stops.indexOf(stoptag);
			if (column < 0) {
				continue;
			}
			for (Element trip : children(timetable, "trip")) {
				long epoch = epoch(trip.getTextContent().trim().split("\\s+")[column]);
				if (epoch >= now) {
					departures.computeIfAbsent(timetable.getAttribute("direction"), k -> new TreeMap<>()).put(epoch, trip.getAttribute("block"));
				}
			}
		}
		StringBuilder out = new StringBuilder(tag("predictions", "agencyTitle", "DC Circulator", "routeTitle", route.getAttribute("title"),
				"routeTag", route.getAttribute("tag"), "stopTitle", stop.getAttribute("title"), "stopTag", stoptag));
		if (departures.isEmpty()) {
			Element direction = direction(route, firstdirection);
			out.append(direction == null ? "" : " dirTitleBecauseNoPredictions=\"" + escape(direction.getAttribute("title")) + "\"");
			return out.append("/>\n").toString();
		}
		out.append(">\n");
		for (Element direction : children(route, "direction")) {
			TreeMap<Long, String> times = departures.get(direction.getAttribute("tag"));
			if (times == null) {
				continue;
			}
			out.append(tag("direction", "title", direction.getAttribute("title"))).append(">\n");
			int count = 0;
			for (Map.Entry<Long, String> time : times.entrySet()) {
				if (count++ == 3) {
					break;
				}
				long seconds = (time.getKey() - now) / 1000;
				// Here the vehicle attribute holds the trip's block, no block or tripTag attribute
				// is sent, and isDeparture is always false. The public feed gives the vehicle id
				// and the block separately.
				out.append(tag("prediction", "epochTime", "" + (midnight + time.getKey()), "seconds", "" + seconds, "minutes", "" + seconds / 60,
						"isDeparture", "false", "vehicle", time.getValue(), "dirTag", direction.getAttribute("tag"))).append("/>\n");
			}
			out.append("</direction>\n");
		}
		return out.append("</predictions>\n").toString();
	}

	private String vehicles(Element route) {
		StringBuilder out = new StringBuilder();
		for (Element vehicle : children(route, "vehicle")) {
			out.append(tag("vehicle", "id", vehicle.getAttribute("id"), "routeTag", route.getAttribute("tag"), "dirTag",
					vehicle.getAttribute("dir"), "lat", vehicle.getAttribute("lat"), "lon", vehicle.getAttribute("lon"), "secsSinceReport",
					"" + (clock.millis() / 1000) % 30, "predictable", "true", "heading", vehicle.getAttribute("heading"))).append("/>\n");
		}
		return out.toString();
	}

	/** "HH:MM:SS" as milliseconds since midnight; -1 for "--". */
	private static long epoch(String time) {
		if (time.equals("--")) {
			return -1;
		}
		return LocalTime.parse(time).toNanoOfDay() / 1000000;
	}

	private static Element direction(Element route, String tag) {
		for (Element direction : children(route, "direction")) {
			if (direction.getAttribute("tag").equals(tag)) {
				return direction;
			}
		}
		return null;
	}

	private static Element stop(Element route, String tag) {
		for (Element stop : children(route, "stop")) {
			if (stop.getAttribute("tag").equals(tag)) {
				return stop;
			}
		}
		return null;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(name)) {
				found.add((Element) nodes.item(i));
			}
		}
		return found;
	}

	private static String error(String text) {
		return "<Error shouldRetry=\"false\">\n" + escape(text) + "\n</Error>\n";
	}

	/** An open tag with the attribute pairs, not yet closed. */
	private static String tag(String name, String... attributes) {
		StringBuilder out = new StringBuilder("<").append(name);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			out.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
		}
		return out.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
