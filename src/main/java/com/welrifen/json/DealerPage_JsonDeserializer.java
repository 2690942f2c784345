/*
 * Maps a dealer JSON object onto a DealerPage one key at a time. Each key is guarded, so a missing
 * key or JSON null leaves that property as the DealerPage constructor set it. Scalar keys go
 * straight to setters, and string arrays are copied element by element. Nested objects go to
 * GeoPosition_JsonDeserializer and Department_JsonDeserializer, and arrays of objects go to
 * AdDisplayCategoryProducts_JsonDeserializer, each created fresh per call. A value that cannot be
 * read as the expected type throws JSONException or ClassCastException out of the call, so no
 * partly filled DealerPage is returned.
 */
package com.welrifen.json;

import com.ixnodor.System.AdDisplayCategoryProducts;
import com.ixnodor.System.DealerPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 
 * DealerPage deserializer for json
 * 
 */
public class DealerPage_JsonDeserializer {

	/**
	 * Returns null only for a null argument; an empty object yields a DealerPage on which no
	 * setter was called.
	 */
	public DealerPage deserialize(JSONObject jObj) throws JSONException {
		DealerPage result = null;
		if (jObj == null) {
			return result;
		} else {
			result = new DealerPage();
			// Key matching is case-sensitive, so this key must be spelled upper-case "TA";
			// org.json's getBoolean also accepts the strings "true" and "false".
			if (jObj.has("TA") && jObj.get("TA") != JSONObject.NULL) {
				result.setTA(jObj.getBoolean("TA"));
			}

			if (jObj.has("adCategoryProducts") && jObj.get("adCategoryProducts") != JSONObject.NULL) {
				AdDisplayCategoryProducts_JsonDeserializer adCategoryProducts_JsonDeserializer = new AdDisplayCategoryProducts_JsonDeserializer();
				// Sized from the JSON length, so an empty array sets an empty, non-null array; an
				// element that is JSON null fails the cast to JSONObject.
				JSONArray jtmp = (JSONArray) jObj.get("adCategoryProducts");
				AdDisplayCategoryProducts[] tmp = new AdDisplayCategoryProducts[jtmp.length()];
				for (int i = 0; i < jtmp.length(); i++) {
					tmp[i] = adCategoryProducts_JsonDeserializer.deserialize((JSONObject) jtmp.get(i));
				}
				result.setAdCategoryProducts(tmp);
			}

			if (jObj.has("address1") && jObj.get("address1") != JSONObject.NULL) {
				result.setAddress1(jObj.getString("address1"));
			}

			if (jObj.has("address2") && jObj.get("address2") != JSONObject.NULL) {
				result.setAddress2(jObj.getString("address2"));
			}

			if (jObj.has("bannerFilePath") && jObj.get("bannerFilePath") != JSONObject.NULL) {
				result.setBannerFilePath(jObj.getString("bannerFilePath"));
			}

			if (jObj.has("bannerUrl") && jObj.get("bannerUrl") != JSONObject.NULL) {
				result.setBannerUrl(jObj.getString("bannerUrl"));
			}

			if (jObj.has("brandIds") && jObj.get("brandIds") != JSONObject.NULL) {
				// brandIds, services and specialServiceIds all follow this copy pattern: each
				// element is read with getString, keeping the JSON order.
				JSONArray jtmp = (JSONArray) jObj.get("brandIds");
				String[] tmp = new String[jtmp.length()];
				for (int i = 0; i < jtmp.length(); i++) {
					tmp[i] = jtmp.getString(i);
				}
				result.setBrandIds(tmp);
			}

			if (jObj.has("city") && jObj.get("city") != JSONObject.NULL) {
				result.setCity(jObj.getString("city"));
			}

			if (jObj.has("country") && jObj.get("country") != JSONObject.NULL) {
				result.setCountry(jObj.getString("country"));
			}

			if (jObj.has("distance") && jObj.get("distance") != JSONObject.NULL) {
				// getDouble accepts a JSON number or a numeric string; 12.5 and "12.5" both give
				// 12.5.
				result.setDistance(jObj.getDouble("distance"));
			}

			if (jObj.has("favorite") && jObj.get("favorite") != JSONObject.NULL) {
				result.setFavorite(jObj.getBoolean("favorite"));
			}

			if (jObj.has("id") && jObj.get("id") != JSONObject.NULL) {
				result.setId(jObj.getString("id"));
			}

			if (jObj.has("location") && jObj.get("location") != JSONObject.NULL) {
				GeoPosition_JsonDeserializer location_JsonDeserializer = new GeoPosition_JsonDeserializer();
				// A location that is not a JSON object fails this cast; its degreesLatitude and
				// degreesLongitude are read by GeoPosition_JsonDeserializer.
				result.setLocation(location_JsonDeserializer.deserialize((JSONObject) jObj.get("location")));
			}

			if (jObj.has("name") && jObj.get("name") != JSONObject.NULL) {
				result.setName(jObj.getString("name"));
			}

			if (jObj.has("parts") && jObj.get("parts") != JSONObject.NULL) {
				// parts, sales and service each get their own Department_JsonDeserializer and a
				// separate Department.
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

			if (jObj.has("services") && jObj.get("services") != JSONObject.NULL) {
				JSONArray jtmp = (JSONArray) jObj.get("services");
				String[] tmp = new String[jtmp.length()];
				for (int i = 0; i < jtmp.length(); i++) {
					tmp[i] = jtmp.getString(i);
				}
				result.setServices(tmp);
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

			if (jObj.has("type") && jObj.get("type") != JSONObject.NULL) {
				result.setType(jObj.getString("type"));
			}

			if (jObj.has("webSite") && jObj.get("webSite") != JSONObject.NULL) {
				result.setWebSite(jObj.getString("webSite"));
			}

			if (jObj.has("zip") && jObj.get("zip") != JSONObject.NULL) {
				result.setZip(jObj.getString("zip"));
			}

			// hasParts, hasSales and hasService come only from these explicit flags, not from
			// whether parts, sales or service were present.
			if (jObj.has("hasParts") && jObj.get("hasParts") != JSONObject.NULL) {
				result.setHasParts(jObj.getBoolean("hasParts"));
			}

			if (jObj.has("hasSales") && jObj.get("hasSales") != JSONObject.NULL) {
				result.setHasSales(jObj.getBoolean("hasSales"));
			}

			if (jObj.has("hasService") && jObj.get("hasService") != JSONObject.NULL) {
				result.setHasService(jObj.getBoolean("hasService"));
			}

		}

		return result;
	}

}
