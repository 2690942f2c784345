/*
 * Checks three rules through behaviour: GeoPosition.distance between two city coordinates, the
 * natural order of FoundLocation, and the natural order of AdDisplayCategoryProducts by name.
 */
package com.ixnodor.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LocationRulesTest {

	@Test
	public void distanceBetweenKansasCityAndStLouisIsAboutTwoHundredThirtyEightMiles() {
		GeoPosition kansasCity = new GeoPosition(39.0997, -94.5786);
		GeoPosition stLouis = new GeoPosition(38.6270, -90.1994);

		// The distance must be within 1 of 237.8 (miles, per the test name), the same in both
		// directions, and zero for identical coordinates.
		assertEquals(237.8, kansasCity.distance(stLouis), 1.0);
		assertEquals(kansasCity.distance(stLouis), stLouis.distance(kansasCity), 1e-9);
		assertEquals(0.0, kansasCity.distance(new GeoPosition(39.0997, -94.5786)), 1e-9);
	}

	@Test
	public void foundLocationsSortNearestFirstThenPartnersOnATie() {
		FoundLocation far = location("far", 20, false, false);
		FoundLocation near = location("near", 5, false, false);
		FoundLocation tiePlain = location("tiePlain", 10, false, false);
		FoundLocation tieTA = location("tieTA", 10, false, true);
		FoundLocation tiePetro = location("tiePetro", 10, true, false);

		List<FoundLocation> list = new ArrayList<FoundLocation>();
		// The list starts as far, tiePlain, near, tieTA. The sort must give near (5), then tieTA
		// ahead of tiePlain at 10, then far (20). Distance comes first; at equal distance, a TA
		// location comes before one with neither flag.
		Collections.addAll(list, far, tiePlain, near, tieTA);
		Collections.sort(list);

		assertSame(near, list.get(0));
		assertSame(tieTA, list.get(1));
		assertSame(tiePlain, list.get(2));
		assertSame(far, list.get(3));
		// A Petro location and a TA location at the same distance compare as equal, so either flag
		// ranks the same on a tie. tiePetro is kept out of the list and checked only here.
		assertEquals(0, tieTA.compareTo(tiePetro));
	}

	@Test
	public void adCategoriesSortByName() {
		List<AdDisplayCategoryProducts> list = new ArrayList<AdDisplayCategoryProducts>();
		Collections.addAll(list, new AdDisplayCategoryProducts("Tires"), new AdDisplayCategoryProducts("Parts"));
		Collections.sort(list);

		// Sorting by name puts "Parts" ahead of "Tires".
		assertEquals("Parts", list.get(0).getAdCategoryName());
	}

	/**
	 * Sets only the id, distance and the two flags, since the ordering depends on nothing else.
	 */
	private static FoundLocation location(String id, double distance, boolean petro, boolean ta) {
		FoundLocation loc = new FoundLocation();
		loc.setId(id);
		loc.setDistance(distance);
		loc.setPetro(petro);
		loc.setTA(ta);
		return loc;
	}
}
