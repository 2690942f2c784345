/*
 * Writes a UserProfile to a JSON object field by field, using key names that mostly differ from
 * those UserProfile_JsonDeserializer reads, such as emailAddress instead of email. A null getter
 * result makes org.json drop that key, and the two id arrays appear only when non-null.
 */
package com.welrifen.json;

import com.ixnodor.System.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile_JsonSerializer {


	public JSONObject serialize(UserProfile anObj) throws JSONException {
		JSONObject rn = new JSONObject();

		// The phone id is written here as PhoneId and again further down as phoneId, so the output
		// carries both keys.
		rn.put("PhoneId", anObj.getPhoneId());

		rn.put("TA", anObj.isTA());

		rn.put("address1", anObj.getAddress1());

		rn.put("address2", anObj.getAddress2());

		if (anObj.getBrandIds() != null) {
			// Copies the ids in order, so an empty array still yields an empty brandIds list.
			JSONArray tmp = new JSONArray();
			for (int i = 0; i < anObj.getBrandIds().length; i++) {
				tmp.put(anObj.getBrandIds()[i]);
			}
			rn.put("brandIds", tmp);
		}


		rn.put("businessClass", anObj.getBusinessClass());

		rn.put("city", anObj.getCity());

		rn.put("commPreference", anObj.getCommPreference());

		rn.put("driverType", anObj.getDriverType());

		rn.put("emailAddress", anObj.getEmailAddress());

		rn.put("firstName", anObj.getFirstName());

		rn.put("homePhone", anObj.getHomePhone());

		rn.put("lastName", anObj.getLastName());

		rn.put("mobilePhone", anObj.getMobilePhone());

		rn.put("optIn", anObj.isOptIn());

		rn.put("petro", anObj.isPetro());

		rn.put("phoneId", anObj.getPhoneId());

		if (anObj.getSpecialServiceIds() != null) {
			JSONArray tmp = new JSONArray();
			for (int i = 0; i < anObj.getSpecialServiceIds().length; i++) {
				tmp.put(anObj.getSpecialServiceIds()[i]);
			}
			rn.put("specialServiceIds", tmp);
		}

		rn.put("state", anObj.getState());

		rn.put("vehicleCount", anObj.getVehicleCount());

		rn.put("zipCode", anObj.getZipCode());


		return rn;
	}
}
