package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTestSupport {

	@Test
	public void messageBoardShowsEachRoutesBulletin() throws Exception {
		Activity main = launch();
		assertEquals("Message Board", ((TextView) main.findViewById(R.id.textViewfiller1)).getText().toString());
		TextView board = main.findViewById(R.id.textViewfiller2);
		waitFor(() -> board.getText().length() > 0);
		assertEquals("Route Name : Georgetown - Union Station\n\nDetour on K St NW for street works: buses use L St NW."
				+ "\n\nAffected Stops : \n\nK St & 19th St NW\nFarragut Square\n", board.getText().toString());
	}
}
