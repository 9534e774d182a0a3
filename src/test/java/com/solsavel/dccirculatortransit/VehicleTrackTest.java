/*
 * Opens vehicle tracking from the menu and checks each listed vehicle's route name, id and
 * position.
 */
package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import java.util.Arrays;

public class VehicleTrackTest extends AppTestSupport {

	@Test
	public void vehiclesOfTheRoutesAreListedWithTheirRouteAndPosition() throws Exception {
		Activity vehicles = fromMenu(R.id.vehicletrackingtextView);
		// The rows fill in after the screen opens, so the test polls until one appears.
		waitFor(() -> rows(vehicles, R.id.favlocdettablelayout).size() > 0);
		assertEquals(Arrays.asList("Georgetown - Union Station|Vehicle : 1001\nLatitude : 38.9025\nLongitude : -77.045",
				"Georgetown - Union Station|Vehicle : 1002\nLatitude : 38.902\nLongitude : -77.025",
				"Woodley Park - Adams Morgan - McPherson Square Metro|Vehicle : 2001\nLatitude : 38.917\nLongitude : -77.0321"),
				rows(vehicles, R.id.favlocdettablelayout));
	}
}
