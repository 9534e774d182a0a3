package com.solsavel.dccirculatortransit;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client of the NextBus-style public XML feed for agency dc-circulator. It stores routes,
 * timetable choices and route configuration through dbnew and hands messages on through gvref.
 * A failed request or an Error reply throws before anything is stored.
 */
public class DCCirculatorTransitFeedUtilities {

	/** System property that holds the feed's base address; the real service when it is unset. */
	public static final String FEED_PROPERTY = "dccirculatortransit.feed";
	private static final String FEED_URL = "https://retro.umoiq.com/service/publicXMLFeed";
	private static final String AGENCY = "dc-circulator";

	private DCCirculatorTransitDbUtilities dbnew;
	private DCCirculatorTransitGlobalVariables gvref;
	/** Stop titles and rows of the timetable that the four-argument RoutesScheduleWrapper chose. */
	private ArrayList<String> scheduleheader = new ArrayList<String>();
	private ArrayList<String[]> schedulerows = new ArrayList<String[]>();

	public DCCirculatorTransitFeedUtilities(DCCirculatorTransitDbUtilities dbnew, DCCirculatorTransitGlobalVariables gvref) {
		this.dbnew = dbnew;
		this.gvref = gvref;
	}

	/** Fetches the route list of the agency (the default one when null) and stores it. */
	public void RoutesWrapper(String agency) throws Exception {
		FeedNode body = fetch(agency, "routeList");
		ArrayList<String[]> routes = new ArrayList<String[]>();
		for (FeedNode route : body.children("route")) {
			routes.add(new String[] { route.get("tag"), route.get("title") });
		}
		dbnew.replaceRoutes(routes);
	}

	/** Sets gvref's message text and affected stops for the route; empty when it has none. */
	public void MessagesRoutesWrapper(String routetag) throws Exception {
		gvref.MessageText = "";
		gvref.messagestopslist = new ArrayList<String>();
		gvref.MessagesStopsListCount = 0;
		FeedNode body = fetch(null, "messages", "r", routetag);
		ArrayList<String> texts = new ArrayList<String>();
		ArrayList<String> stops = new ArrayList<String>();
		for (FeedNode route : body.children("route")) {
			for (FeedNode message : route.children("message")) {
				for (FeedNode text : message.children("text")) {
					texts.add(text.text.trim());
				}
				for (FeedNode configured : message.children("routeConfiguredForMessage")) {
					for (FeedNode stop : configured.children("stop")) {
						if (!stops.contains(stop.get("title"))) {
							stops.add(stop.get("title"));
						}
					}
				}
			}
		}
		gvref.MessageText = TextUtils.join("\n\n", texts);
		gvref.messagestopslist = stops;
		gvref.MessagesStopsListCount = stops.size();
	}

	/** Stores the direction, service class and schedule class of each of the route's timetables. */
	public void RoutesScheduleWrapper(String routetag) throws Exception {
		ArrayList<String[]> timetables = new ArrayList<String[]>();
		for (FeedNode timetable : fetch(null, "schedule", "r", routetag).children("route")) {
			timetables.add(new String[] { timetable.get("direction"), timetable.get("serviceClass"), timetable.get("scheduleClass") });
		}
		dbnew.replaceRouteSchedule(routetag, timetables);
	}

	/** Keeps the route's timetable with those choices for Preparehtmlschedule. */
	public void RoutesScheduleWrapper(String routetag, String direction, String serviceclass, String scheduleclass) throws Exception {
		scheduleheader.clear();
		schedulerows.clear();
		for (FeedNode timetable : fetch(null, "schedule", "r", routetag).children("route")) {
			if (TextUtils.equals(direction, timetable.get("direction")) && TextUtils.equals(serviceclass, timetable.get("serviceClass"))
					&& TextUtils.equals(scheduleclass, timetable.get("scheduleClass"))) {
				ArrayList<String> stoptags = new ArrayList<String>();
				for (FeedNode header : timetable.children("header")) {
					for (FeedNode stop : header.children("stop")) {
						stoptags.add(stop.get("tag"));
						scheduleheader.add(stop.text.trim());
					}
				}
				for (FeedNode trip : timetable.children("tr")) {
					String[] row = new String[stoptags.size()];
					for (FeedNode stop : trip.children("stop")) {
						int column = stoptags.indexOf(stop.get("tag"));
						if (column >= 0) {
							row[column] = "-1".equals(stop.get("epochTime")) ? "--" : stop.text.trim();
						}
					}
					schedulerows.add(row);
				}
				return;
			}
		}
	}

	/** The kept timetable as an HTML page: the route and choices as heading, then stops across and one row a trip. */
	public String Preparehtmlschedule(String routename, String routetag, String direction, String serviceclass, String scheduleclass) {
		StringBuilder html = new StringBuilder("<html><body><h3>");
		html.append(TextUtils.htmlEncode(routename + " (" + routetag + ")")).append("</h3><p>Direction : ")
				.append(TextUtils.htmlEncode(String.valueOf(direction))).append("<br/>Service Class : ")
				.append(TextUtils.htmlEncode(String.valueOf(serviceclass))).append("<br/>Schedule Class : ")
				.append(TextUtils.htmlEncode(String.valueOf(scheduleclass))).append("</p><table border=\"1\"><tr>");
		for (String stop : scheduleheader) {
			html.append("<th>").append(TextUtils.htmlEncode(stop)).append("</th>");
		}
		html.append("</tr>");
		for (String[] row : schedulerows) {
			html.append("<tr>");
			for (String cell : row) {
				html.append("<td>").append(cell == null ? "--" : TextUtils.htmlEncode(cell)).append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	/** Stores the route's stops and directions for the route map. */
	public void RouteConfigWrapper(String routetag) throws Exception {
		storeRouteConfig(fetch(null, "routeConfig", "r", routetag), routetag);
	}

	/** As RouteConfigWrapper, without the route's paths, for the directions and their stops. */
	public void RouteConfigWrapperTerse(String routetag) throws Exception {
		storeRouteConfig(fetch(null, "routeConfig", "r", routetag, "terse", ""), routetag);
	}

	private void storeRouteConfig(FeedNode body, String routetag) {
		ArrayList<String[]> stops = new ArrayList<String[]>();
		ArrayList<String[]> directions = new ArrayList<String[]>();
		ArrayList<String[]> directionstops = new ArrayList<String[]>();
		for (FeedNode route : body.children("route")) {
			for (FeedNode stop : route.children("stop")) {
				stops.add(new String[] { stop.get("tag"), stop.get("title"), stop.get("lat"), stop.get("lon") });
			}
			for (FeedNode direction : route.children("direction")) {
				directions.add(new String[] { direction.get("tag"), direction.get("title") });
				for (FeedNode stop : direction.children("stop")) {
					directionstops.add(new String[] { direction.get("tag"), stop.get("tag") });
				}
			}
		}
		dbnew.replaceRouteConfig(routetag, stops, directions, directionstops);
	}

	/** The stop's arrival predictions, one line each, or "No arrivals predicted". */
	public String PredictionsWrapper(String routetag, String stoptag) throws Exception {
		StringBuilder lines = new StringBuilder();
		for (FeedNode predictions : fetch(null, "predictions", "r", routetag, "s", stoptag).children("predictions")) {
			for (FeedNode direction : predictions.children("direction")) {
				for (FeedNode prediction : direction.children("prediction")) {
					lines.append(direction.get("title")).append(" : ").append(prediction.get("minutes"))
							.append(" min (vehicle ").append(prediction.get("vehicle")).append(")\n");
				}
			}
		}
		return lines.length() == 0 ? "No arrivals predicted" : lines.toString().trim();
	}

	/** The vehicles of the route, or of all routes when null: rows of {route tag, vehicle, latitude, longitude}. */
	public ArrayList<String[]> VehicleLocationsWrapper(String routetag) throws Exception {
		ArrayList<String[]> vehicles = new ArrayList<String[]>();
		for (FeedNode vehicle : fetch(null, "vehicleLocations", "r", routetag, "t", "0").children("vehicle")) {
			vehicles.add(new String[] { vehicle.get("routeTag"), vehicle.get("id"), vehicle.get("lat"), vehicle.get("lon") });
		}
		return vehicles;
	}

	/**
	 * Requests the command with the parameter pairs (a pair with a null value is left out) and
	 * returns the reply's body element; an Error reply throws.
	 */
	private FeedNode fetch(String agency, String command, String... parameters) throws Exception {
		StringBuilder address = new StringBuilder(System.getProperty(FEED_PROPERTY, FEED_URL));
		address.append("?command=").append(command).append("&a=").append(agency == null ? AGENCY : URLEncoder.encode(agency, "UTF-8"));
		for (int i = 0; i + 1 < parameters.length; i += 2) {
			if (parameters[i + 1] != null) {
				address.append('&').append(parameters[i]).append('=').append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		FeedNode body;
		try {
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			ArrayList<FeedNode> open = new ArrayList<FeedNode>();
			open.add(new FeedNode());
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				FeedNode current = open.get(open.size() - 1);
				if (event == XmlPullParser.START_TAG) {
					FeedNode node = new FeedNode();
					node.name = parser.getName();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					current.children.add(node);
					open.add(node);
				} else if (event == XmlPullParser.END_TAG) {
					open.remove(open.size() - 1);
				} else if (event == XmlPullParser.TEXT) {
					current.text += parser.getText();
				}
			}
			body = open.get(0).children("body").get(0);
		} finally {
			connection.disconnect();
		}
		for (FeedNode error : body.children("Error")) {
			throw new IOException("Feed error: " + error.text.trim());
		}
		return body;
	}

	/** One element of a feed reply. */
	private static class FeedNode {
		String name;
		String text = "";
		HashMap<String, String> attributes = new HashMap<String, String>();
		ArrayList<FeedNode> children = new ArrayList<FeedNode>();

		String get(String attribute) {
			return attributes.get(attribute);
		}

		ArrayList<FeedNode> children(String childname) {
			ArrayList<FeedNode> found = new ArrayList<FeedNode>();
			for (FeedNode child : children) {
				if (child.name.equals(childname)) {
					found.add(child);
				}
			}
			return found;
		}
	}
}
