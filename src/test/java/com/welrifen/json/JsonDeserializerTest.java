/*
 * Checks the JSON readers and writers on fixed strings. JsonDeserializer is built with a target
 * class and fills it key by key. The tests cover nested objects, arrays of objects, string arrays,
 * booleans, doubles, boxed numbers and a type that holds itself, and toObjectList reads an array
 * stored under a given key. The typed classes are checked too: FoundLocation_JsonDeserializer
 * flattens a nested position into latitude and longitude, and the Registration and UserProfile
 * serializers write only the fields that were set, under their own key names.
 */
package com.welrifen.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnodor.System.FoundLocation;
import com.ixnodor.System.Registration;
import com.ixnodor.System.UserProfile;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class JsonDeserializerTest {

	/**
	 * One full location reply. parts and service are JSON null, and sales carries two hours
	 * entries, the second one a Sunday marked CLOSED with an empty close.
	 */
	private static final String LOCATION = "{\"id\":\"7\",\"name\":\"North Truck Center\",\"city\":\"Olathe\","
			+ "\"state\":\"KS\",\"brandIds\":[\"1\",\"3\"],\"specialServiceIds\":[\"2\"],\"petro\":true,\"TA\":false,"
			+ "\"specialAvailable\":true,\"hasSales\":true,\"hasParts\":false,\"hasService\":true,\"distance\":4.5,"
			+ "\"latitude\":38.9,\"longitude\":-94.7,\"favorite\":false,\"parts\":null,\"service\":null,"
			+ "\"sales\":{\"name\":\"Sales\",\"phoneNumber\":\"913-555-0101\",\"tollFree\":\"\",\"fax\":null,"
			+ "\"hours\":[{\"day\":\"Monday\",\"open\":\"7:00 AM\",\"close\":\"6:00 PM\"},"
			+ "{\"day\":\"Sunday\",\"open\":\"CLOSED\",\"close\":\"\"}]}}";

	@Test
	public void fillsFoundLocationWithNestedDepartmentHoursArraysAndBooleans() {
		// toObject returns Object, so the cast is needed. The class passed to the constructor
		// decides what gets built.
		FoundLocation loc = (FoundLocation) new JsonDeserializer(FoundLocation.class).toObject(LOCATION);

		assertEquals("7", loc.getId());
		assertEquals("North Truck Center", loc.getName());
		assertArrayEquals(new String[] { "1", "3" }, loc.getBrandIds());
		assertArrayEquals(new String[] { "2" }, loc.getSpecialServiceIds());
		assertTrue(loc.isPetro());
		assertFalse(loc.isTA());
		assertTrue(loc.isHasSales());
		assertFalse(loc.isHasParts());
		assertEquals(4.5, loc.getDistance(), 0.0);
		assertEquals(-94.7, loc.getLongitude(), 0.0);
		// A JSON null leaves the department null rather than creating an empty Department.
		assertNull(loc.getParts());
		assertEquals("913-555-0101", loc.getSales().getPhoneNumber());
		// The hours array becomes a HoursOfOperation array of the same length and order, so index
		// 1 is the Sunday entry.
		assertEquals(2, loc.getSales().getHours().length);
		assertEquals("Sunday", loc.getSales().getHours()[1].getDay());
		assertEquals("CLOSED", loc.getSales().getHours()[1].getOpen());
	}

	@Test
	public void aMissingKeyIsSkippedAndListsKeepTheGoodElements() {
		FoundLocation loc = (FoundLocation) new JsonDeserializer(FoundLocation.class)
				.toObject("{\"name\":\"Only a name\",\"id\":\"9\"}");
		assertEquals("Only a name", loc.getName());
		assertEquals("9", loc.getId());

		List<?> list = new JsonDeserializer(FoundLocation.class)
				.toObjectList("locs", "{\"locs\":[" + LOCATION + "," + LOCATION.replace("\"7\"", "\"8\"") + "]}");
		assertEquals(2, list.size());
		assertEquals("8", ((FoundLocation) list.get(1)).getId());
	}

	/** A bean that holds its own type and a boxed number. */
	public static class Node {
		private Integer count;
		private Node next;

		public void setCount(Integer count) {
			this.count = count;
		}

		public void setNext(Node next) {
			this.next = next;
		}
	}

	@Test
	public void aTypeThatHoldsItselfAndBoxedNumbersIsFilled() {
		// next has the type Node itself, so the reader has to fill the same type again one level
		// down. The counts 3 and 4 become Integer, and the inner null next stays null.
		Node node = (Node) new JsonDeserializer(Node.class).toObject("{\"count\":3,\"next\":{\"count\":4,\"next\":null}}");
		assertEquals(Integer.valueOf(3), node.count);
		assertEquals(Integer.valueOf(4), node.next.count);
		assertNull(node.next.next);
	}

	@Test
	public void typedReadersFlattenTheLocationAndWritersUseTheRegistrationKeys() throws Exception {
		// The typed reader flattens location.degreesLatitude and location.degreesLongitude into
		// latitude 41.6 and longitude -93.6.
		FoundLocation loc = new FoundLocation_JsonDeserializer().deserialize(new JSONObject(
				"{\"id\":\"5\",\"TA\":true,\"location\":{\"degreesLatitude\":41.6,\"degreesLongitude\":-93.6}}"));
		assertEquals(41.6, loc.getLatitude(), 0.0);
		assertEquals(-93.6, loc.getLongitude(), 0.0);
		assertTrue(loc.isTA());

		Registration registration = new Registration();
		registration.setFirstName("Ann");
		registration.setDriverType("2");
		// Only firstName and driverType are set. emailAddress stays null and is left out of the
		// output rather than written as null.
		JSONObject out = new Registration_JsonSerializer().serialize(registration);
		assertEquals("Ann", out.getString("firstName"));
		assertEquals("2", out.getString("driverType"));
		assertFalse(out.has("emailAddress"));
	}

	@Test
	public void profileIsReadFromTheCustomerKeysAndWrittenUnderTheProfileKeys() throws Exception {
		// The customer reply uses its own key names: zip, busClass, commPrefId, numVehicles,
		// preferPetro and preferTA.
		JSONObject customer = new JSONObject("{\"firstName\":\"Ann\",\"zip\":\"66061\",\"preferPetro\":true,"
				+ "\"preferTA\":false,\"busClass\":\"FL\",\"commPrefId\":\"E\",\"numVehicles\":\"3\"}");
		// Brand and service choices come from a second, marketing reply. The empty CustServPref
		// gives a zero-length array.
		JSONObject marketing = new JSONObject("{\"CustBrandPref\":[\"1\"],\"CustServPref\":[]}");

		// The third argument, "42", is the phone id, which neither reply carries.
		UserProfile profile = new UserProfile_JsonDeserializer().deserialize(customer, marketing, "42");
		assertEquals("66061", profile.getZipCode());
		assertEquals("FL", profile.getBusinessClass());
		assertEquals(0, profile.getSpecialServiceIds().length);

		JSONObject out = new UserProfile_JsonSerializer().serialize(profile);
		assertEquals("66061", out.getString("zipCode"));
		assertTrue(out.getBoolean("petro"));
		// The phone id is written twice, under PhoneId and under phoneId.
		assertEquals("42", out.getString("PhoneId"));
		assertEquals("42", out.getString("phoneId"));
		assertEquals("1", out.getJSONArray("brandIds").getString(0));
		assertEquals("3", out.getString("vehicleCount"));
		// address1 was never set, so it is not written.
		assertFalse(out.has("address1"));
	}
}
