/*
 * Reads degreesLatitude and degreesLongitude from a JSON object into a GeoPosition with getDouble,
 * skipping either one when absent or JSON null. A null object yields null rather than an empty
 * GeoPosition.
 */
package com.welrifen.json;

import com.ixnodor.System.GeoPosition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 
 * GeoPosition deserializer for json
 * 
 */
public class GeoPosition_JsonDeserializer {

	public GeoPosition deserialize(JSONObject jObj) throws JSONException {
		GeoPosition result = null;
		if (jObj == null) {
			return result;
		} else {
			result = new GeoPosition();
			if (jObj.has("degreesLatitude") && jObj.get("degreesLatitude") != JSONObject.NULL) {
				result.setDegreesLatitude(jObj.getDouble("degreesLatitude"));
			}

			if (jObj.has("degreesLongitude") && jObj.get("degreesLongitude") != JSONObject.NULL) {
				result.setDegreesLongitude(jObj.getDouble("degreesLongitude"));
			}

		}

		return result;
	}

}
