/*
 * Builds a UserProfile from two JSON objects and a phone id: personal and preference fields come
 * from userJObj, and the brand and service preference lists come from userMarketingJObj. Each key
 * is copied only when present and not JSON null, and several JSON keys differ from the setter
 * names, such as zip feeding the zip code.
 */
package com.welrifen.json;

import com.ixnodor.System.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile_JsonDeserializer {

	public UserProfile deserialize(JSONObject userJObj, JSONObject userMarketingJObj, String phoneId) throws JSONException {
		// Only userJObj is checked for null; userMarketingJObj is read without a check, so callers
		// pass a non-null object whenever userJObj is non-null.
		if (userJObj == null) return null;

		UserProfile rn = new UserProfile();

		if (userJObj.has("preferTA") && userJObj.get("preferTA") != JSONObject.NULL)
			rn.setTA(userJObj.getBoolean("preferTA"));

		if (userJObj.has("address1") && userJObj.get("address1") != JSONObject.NULL)
			rn.setAddress1(userJObj.getString("address1"));

		if (userJObj.has("address2") && userJObj.get("address2") != JSONObject.NULL)
			rn.setAddress2(userJObj.getString("address2"));

		if (userMarketingJObj.has("CustBrandPref") && userMarketingJObj.get("CustBrandPref") != JSONObject.NULL) {
			// The cast expects a JSON array, which is copied element by element, so ["a","b"]
			// becomes a two-element String[] and [] becomes an empty one.
			JSONArray jtmp = (JSONArray) userMarketingJObj.get("CustBrandPref");
			String[] tmp = new String[jtmp.length()];
			for (int i = 0; i < jtmp.length(); i++) {
				tmp[i] = jtmp.getString(i);
			}
			rn.setBrandIds(tmp);
		}

		if (userJObj.has("busClass") && userJObj.get("busClass") != JSONObject.NULL)
			rn.setBusinessClass(userJObj.getString("busClass"));

		if (userJObj.has("city") && userJObj.get("city") != JSONObject.NULL)
			rn.setCity(userJObj.getString("city"));

		if (userJObj.has("commPrefId") && userJObj.get("commPrefId") != JSONObject.NULL)
			rn.setCommPreference(userJObj.getString("commPrefId"));

		if (userJObj.has("driverTypeId") && userJObj.get("driverTypeId") != JSONObject.NULL)
			rn.setDriverType(userJObj.getString("driverTypeId"));

		if (userJObj.has("email") && userJObj.get("email") != JSONObject.NULL)
			rn.setEmailAddress(userJObj.getString("email"));

		if (userJObj.has("firstName") && userJObj.get("firstName") != JSONObject.NULL)
			rn.setFirstName(userJObj.getString("firstName"));

		if (userJObj.has("homePhone") && userJObj.get("homePhone") != JSONObject.NULL)
			rn.setHomePhone(userJObj.getString("homePhone"));

		if (userJObj.has("lastName") && userJObj.get("lastName") != JSONObject.NULL)
			rn.setLastName(userJObj.getString("lastName"));

		if (userJObj.has("mobilePhone") && userJObj.get("mobilePhone") != JSONObject.NULL)
			rn.setMobilePhone(userJObj.getString("mobilePhone"));

		if (userJObj.has("optIn") && userJObj.get("optIn") != JSONObject.NULL)
			rn.setOptIn(userJObj.getBoolean("optIn"));

		if (userJObj.has("preferPetro") && userJObj.get("preferPetro") != JSONObject.NULL)
			rn.setPetro(userJObj.getBoolean("preferPetro"));

		// A null phoneId skips the setter.
		if (phoneId != null)
			rn.setPhoneId(phoneId);

		// Same copy as the brand list, filling the special service ids.
		if (userMarketingJObj.has("CustServPref") && userMarketingJObj.get("CustServPref") != JSONObject.NULL) {
			JSONArray jtmp = (JSONArray) userMarketingJObj.get("CustServPref");
			String[] tmp = new String[jtmp.length()];
			for (int i = 0; i < jtmp.length(); i++) {
				tmp[i] = jtmp.getString(i);
			}
			rn.setSpecialServiceIds(tmp);
		}

		if (userJObj.has("state") && userJObj.get("state") != JSONObject.NULL)
			rn.setState(userJObj.getString("state"));

		// The vehicle count is read and stored as a string, not a number.
		if (userJObj.has("numVehicles") && userJObj.get("numVehicles") != JSONObject.NULL)
			rn.setVehicleCount(userJObj.getString("numVehicles"));

		if (userJObj.has("zip") && userJObj.get("zip") != JSONObject.NULL)
			rn.setZipCode(userJObj.getString("zip"));

		return rn;
	}
}
