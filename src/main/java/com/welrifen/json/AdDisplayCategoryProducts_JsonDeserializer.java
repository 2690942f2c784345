/*
 * Builds an AdDisplayCategoryProducts from a JSON object, copying adCategoryName and turning each
 * element of the products array into a Product through Product_JsonDeserializer. A null object
 * yields null, and absent or JSON-null keys leave the property unset.
 */
package com.welrifen.json;

import com.ixnodor.System.AdDisplayCategoryProducts;
import com.ixnodor.System.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 
 * AdDisplayCategoryProducts deserializer for json
 * 
 */
public class AdDisplayCategoryProducts_JsonDeserializer {

	public AdDisplayCategoryProducts deserialize(JSONObject jObj) throws JSONException {
		AdDisplayCategoryProducts result = null;
		if (jObj == null) {
			return result;
		} else {
			result = new AdDisplayCategoryProducts();
			if (jObj.has("adCategoryName") && jObj.get("adCategoryName") != JSONObject.NULL) {
				result.setAdCategoryName(jObj.getString("adCategoryName"));
			}

			if (jObj.has("products") && jObj.get("products") != JSONObject.NULL) {
				Product_JsonDeserializer products_JsonDeserializer = new Product_JsonDeserializer();
				// The casts assume an array of objects; any other value throws ClassCastException.
				JSONArray jtmp = (JSONArray) jObj.get("products");
				Product[] tmp = new Product[jtmp.length()];
				for (int i = 0; i < jtmp.length(); i++) {
					tmp[i] = products_JsonDeserializer.deserialize((JSONObject) jtmp.get(i));
				}
				result.setProducts(tmp);
			}

		}

		return result;
	}

}
