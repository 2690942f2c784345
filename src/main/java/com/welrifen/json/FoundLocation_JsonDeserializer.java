/*
 * Turns a location JSON object into a FoundLocation. Scalars and string arrays are copied
 * directly, and parts, sales and service are delegated to Department_JsonDeserializer. Unlike the
 * dealer mapping, the nested location object is flattened: its degreesLatitude and
 * degreesLongitude go to latitude and longitude on the result itself. Null input returns null, and
 * absent or JSON-null keys leave properties unset.
 */
package com.welrifen.json;

import com.ixnodor.System.FoundLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 
 * FoundLocation deserializer for json
 * 
 */
public class FoundLocation_JsonDeserializer {

	public FoundLocation deserialize(JSONObject jObj) throws JSONException {
		FoundLocation result = null;
		if (jObj == null) {
			return result;
		} else {
			result = new FoundLocation();
			if (jObj.has("TA") && jObj.get("TA") != JSONObject.NULL) {
				result.setTA(jObj.getBoolean("TA"));
			}

			if (jObj.has("brandIds") && jObj.get("brandIds") != JSONObject.NULL) {
				JSONArray jtmp = (JSONArray) jObj.get("brandIds");
				String[] tmp = new String[jtmp.length()];
				// Copies in order with getString; an empty JSON array yields an empty String array
				// rather than leaving the property unset.
				for (int i = 0; i < jtmp.length(); i++) {
					tmp[i] = jtmp.getString(i);
				}
				result.setBrandIds(tmp);
			}

			if (jObj.has("city") && jObj.get("city") != JSONObject.NULL) {
				result.setCity(jObj.getString("city"));
			}

			if (jObj.has("distance") && jObj.get("distance") != JSONObject.NULL) {
				// Takes a JSON number or a numeric string; anything else throws JSONException, and
				// no FoundLocation is returned.
				result.setDistance(jObj.getDouble("distance"));
			}

			if (jObj.has("favorite") && jObj.get("favorite") != JSONObject.NULL) {
				result.setFavorite(jObj.getBoolean("favorite"));
			}

			if (jObj.has("id") && jObj.get("id") != JSONObject.NULL) {
				result.setId(jObj.getString("id"));
			}

			if (jObj.has("location") && jObj.get("location") != JSONObject.NULL) {
				// getJSONObject throws JSONException when location is not an object, for example a
				// string or an array, which ends the whole call.
				JSONObject jObjLoc=jObj.getJSONObject("location");
				if (jObjLoc != JSONObject.NULL) {
					// Each coordinate is optional: a location with only degreesLatitude sets
					// latitude and leaves longitude at its default.
					if (jObjLoc.has("degreesLatitude") && jObjLoc.get("degreesLatitude") != JSONObject.NULL) {
						result.setLatitude(jObjLoc.getDouble("degreesLatitude"));
					}

					if (jObjLoc.has("degreesLongitude") && jObjLoc.get("degreesLongitude") != JSONObject.NULL) {
						result.setLongitude(jObjLoc.getDouble("degreesLongitude"));
					}

				}
			}

			if (jObj.has("name") && jObj.get("name") != JSONObject.NULL) {
				result.setName(jObj.getString("name"));
			}

			if (jObj.has("parts") && jObj.get("parts") != JSONObject.NULL) {
				// A fresh deserializer per key gives parts, sales and service separate Department
				// instances.
				Department_JsonDeserializer parts_JsonDeserializer = new Department_JsonDeserializer();
				result.setParts(parts_JsonDeserializer.deserialize((JSONObject) jObj.get("parts")));
			}

			if (jObj.has("petro") && jObj.get("petro") != JSONObject.NULL) {
				result.setPetro(jObj.getBoolean("petro"));
			}

			if (jObj.has("sales") && jObj.get("sales") != JSONObject.NULL) {
				Department_JsonDeserializer sales_JsonDeserializer = new Department_JsonDeserializer();
				result.setSales(sales_JsonDeserializer.deserialize((JSONObject) jObj.get("sales")));
			}

			if (jObj.has("service") && jObj.get("service") != JSONObject.NULL) {
				Department_JsonDeserializer service_JsonDeserializer = new Department_JsonDeserializer();
				result.setService(service_JsonDeserializer.deserialize((JSONObject) jObj.get("service")));
			}

			if (jObj.has("specialAvailable") && jObj.get("specialAvailable") != JSONObject.NULL) {
				result.setSpecialAvailable(jObj.getBoolean("specialAvailable"));
			}

			if (jObj.has("specialServiceIds") && jObj.get("specialServiceIds") != JSONObject.NULL) {
				JSONArray jtmp = (JSONArray) jObj.get("specialServiceIds");
				String[] tmp = new String[jtmp.length()];
				for (int i = 0; i < jtmp.length(); i++) {
					tmp[i] = jtmp.getString(i);
				}
				result.setSpecialServiceIds(tmp);
			}

			if (jObj.has("state") && jObj.get("state") != JSONObject.NULL) {
				result.setState(jObj.getString("state"));
			}

		}

		return result;
	}

}
