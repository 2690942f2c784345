/*
 * Copies the close, day and open strings of one JSON object into a HoursOfOperation, leaving
 * absent or JSON-null keys unset, and returns null for null input. Values stay as text, with no
 * time parsing.
 */
package com.welrifen.json;

import com.ixnodor.System.HoursOfOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 
 * HoursOfOperation deserializer for json
 * 
 */
public class HoursOfOperation_JsonDeserializer {

	public HoursOfOperation deserialize(JSONObject jObj) throws JSONException {
		HoursOfOperation result = null;
		if (jObj == null) {
			return result;
		} else {
			result = new HoursOfOperation();
			if (jObj.has("close") && jObj.get("close") != JSONObject.NULL) {
				result.setClose(jObj.getString("close"));
			}

			if (jObj.has("day") && jObj.get("day") != JSONObject.NULL) {
				result.setDay(jObj.getString("day"));
			}

			if (jObj.has("open") && jObj.get("open") != JSONObject.NULL) {
				result.setOpen(jObj.getString("open"));
			}

		}

		return result;
	}

}
