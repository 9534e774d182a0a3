package com.solsavel.dccirculatortransit;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start (README): the stub feed on loopback, the launcher activity opened under
 * Robolectric as the host would open it, the message board left to run until its first bulletin
 * (8 seconds after the route list loads), then what the main screen shows is printed.
 * Its name keeps it out of the test run.
 */
public class DCCirculatorTransitStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Activity main = launch();
		TextView heading = main.findViewById(R.id.textViewfiller1);
		TextView board = main.findViewById(R.id.textViewfiller2);
		waitFor(() -> board.getText().length() > 0);
		System.out.println("\n== " + main.getTitle() + " ==\n" + heading.getText() + "\n\n" + board.getText() + "\n");
	}
}
