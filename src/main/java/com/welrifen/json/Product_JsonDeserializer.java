/*
 * Builds a Product from a JSON object, copying each known key into its setter only when the key is
 * present and not JSON null, so absent or null keys leave that field as a new Product has it.
 */
package com.welrifen.json;

import com.ixnodor.System.Product;

import org.json.JSONException;
import org.json.JSONObject;

public class Product_JsonDeserializer {

	public Product deserialize(JSONObject jObj) throws JSONException {
		// A null object gives null rather than an empty Product.
		if(jObj == null)
			return null;
		Product rn = new Product();
		
		
		
		if( jObj.has("htmlAd") && jObj.get("htmlAd") != JSONObject.NULL)
			rn.setHtmlAd(jObj.getString("htmlAd"));
		
		if( jObj.has("id") && jObj.get("id") != JSONObject.NULL)
			rn.setId(jObj.getString("id"));
		
		if( jObj.has("manufacturer") && jObj.get("manufacturer") != JSONObject.NULL)
			rn.setManufacturer(jObj.getString("manufacturer"));
		
		if( jObj.has("name") && jObj.get("name") != JSONObject.NULL)
			rn.setName(jObj.getString("name"));
		
		if( jObj.has("price") && jObj.get("price") != JSONObject.NULL)
			rn.setPrice(jObj.getDouble("price"));
		
		if( jObj.has("units") && jObj.get("units") != JSONObject.NULL)
			rn.setUnits(jObj.getString("units"));
		
		
		return rn;
	}
}
