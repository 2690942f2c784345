/*
 * Reads the prefixed keys LocId, LocName, LocCity and LocState into the id, name, city and state
 * of a FoundLocation, leaving every other property unset. Null input returns null.
 */
package com.welrifen.json;

import com.ixnodor.System.FoundLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 
 * FavoriteLocation deserializer for json
 * 
 */
public class FavoriteLocation_JsonDeserializer {

	public FoundLocation deserialize(JSONObject jObj) throws JSONException {
		FoundLocation result = null;
		if (jObj == null) {
			return result;
		} else {
			result = new FoundLocation();
			// Matching is case-sensitive, so "locId" would be ignored.
			if (jObj.has("LocId") && jObj.get("LocId") != JSONObject.NULL) {
				result.setId(jObj.getString("LocId"));
			}

			if (jObj.has("LocName") && jObj.get("LocName") != JSONObject.NULL) {
				result.setName(jObj.getString("LocName"));
			}

			if (jObj.has("LocCity") && jObj.get("LocCity") != JSONObject.NULL) {
				result.setCity(jObj.getString("LocCity"));
			}

			if (jObj.has("LocState") && jObj.get("LocState") != JSONObject.NULL) {
				result.setState(jObj.getString("LocState"));
			}

		}

		return result;
	}

}
