package com.solsavel.dccirculatortransit;

import java.util.ArrayList;

/**
 * Values shared between a screen and the feed client it hands them to.
 */
public class DCCirculatorTransitGlobalVariables {

	/**
	 * State of the main screen's bulletin thread: 0 waits for the route list, 1 cycles bulletins,
	 * 2 ends the thread. Written on the UI thread and read by the bulletin thread, hence volatile.
	 */
	public volatile int InitializeMessage = 0;
	/** Text of the current route's message; empty when the route has none. */
	public String MessageText = "";
	/** Titles of the stops the current message names. */
	public ArrayList<String> messagestopslist = new ArrayList<String>();
	public int MessagesStopsListCount = 0;
}
