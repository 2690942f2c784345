/*
 * Turns a Registration into a JSON object holding its five fields under fixed keys; org.json's put
 * drops a key whose value is null.
 */
package com.welrifen.json;

import com.ixnodor.System.Registration;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration_JsonSerializer {

	public JSONObject serialize(Registration anObj) throws JSONException {
		JSONObject rn = new JSONObject();
		
		rn.put("driverType", anObj.getDriverType());
		rn.put("emailAddress", anObj.getEmailAddress());
		rn.put("firstName", anObj.getFirstName());
		rn.put("lastName", anObj.getLastName());
		rn.put("vehicleCount", anObj.getVehicleCount());
		
		return rn;
	}
}
