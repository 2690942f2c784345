/*
 * Fills a Department from a JSON object. Four string properties are copied directly, and the hours
 * array becomes HoursOfOperation objects through HoursOfOperation_JsonDeserializer. Null input
 * gives null, and missing or JSON-null keys are skipped.
 */
package com.welrifen.json;

import com.ixnodor.System.Department;
import com.ixnodor.System.HoursOfOperation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 
 * Department deserializer for json
 * 
 */
public class Department_JsonDeserializer {

	public Department deserialize(JSONObject jObj) throws JSONException {
		Department result = null;
		if (jObj == null) {
			return result;
		} else {
			result = new Department();
			if (jObj.has("fax") && jObj.get("fax") != JSONObject.NULL) {
				result.setFax(jObj.getString("fax"));
			}

			if (jObj.has("hours") && jObj.get("hours") != JSONObject.NULL) {
				HoursOfOperation_JsonDeserializer hours_JsonDeserializer = new HoursOfOperation_JsonDeserializer();
				// Element i becomes tmp[i], so order is kept; a non-object element throws
				// ClassCastException and aborts the whole Department.
				JSONArray jtmp = (JSONArray) jObj.get("hours");
				HoursOfOperation[] tmp = new HoursOfOperation[jtmp.length()];
				for (int i = 0; i < jtmp.length(); i++) {
					tmp[i] = hours_JsonDeserializer.deserialize((JSONObject) jtmp.get(i));
				}
				result.setHours(tmp);
			}

			if (jObj.has("name") && jObj.get("name") != JSONObject.NULL) {
				result.setName(jObj.getString("name"));
			}

			if (jObj.has("phoneNumber") && jObj.get("phoneNumber") != JSONObject.NULL) {
				result.setPhoneNumber(jObj.getString("phoneNumber"));
			}

			if (jObj.has("tollFree") && jObj.get("tollFree") != JSONObject.NULL) {
				result.setTollFree(jObj.getString("tollFree"));
			}

		}

		return result;
	}

}
