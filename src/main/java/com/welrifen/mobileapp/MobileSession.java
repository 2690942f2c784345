/*
 * Holds app-wide state for one process as a single Android Application object: lookup lists, the
 * user profile, favorite and found locations, search settings, filter choices and fonts. Lookup
 * data arrives as one JSON object through setLuJSON and must be set before buildDriverTypes,
 * buildSpecialServices or buildBrands turn it into index-aligned string arrays. buildProfile needs
 * setMpi called first, and it copies the profile's brand, special-service, Petro and TA choices
 * into the filter fields. buildFavLocations adds deserialized favorites to a map keyed by location
 * id. Getters hand out the stored arrays and maps themselves, so callers that change them change
 * session state.
 */
package com.welrifen.mobileapp;

import android.app.Application;
import android.graphics.Typeface;
import android.location.Location;
import android.os.StrictMode;

import com.welrifen.json.FavoriteLocation_JsonDeserializer;
import com.welrifen.json.UserProfile_JsonDeserializer;
import com.ixnodor.System.FoundLocation;
import com.ixnodor.System.UserProfile;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android creates one instance per process before any screen starts, so these fields live until
 * the process ends and are empty again after it is restarted.
 */
public class MobileSession extends Application {
	public static final String HOST = "http://service.example";

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The screens call the backend on the main thread, which the platform refuses by default.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
	}
	/**
	 * Source for the three build methods; while it is null, each of them throws inside its try and
	 * leaves its arrays as they were.
	 */
	private JSONObject luJSON;
	/**
	 * Passed as the third argument to the profile deserializer, so it must be set before
	 * buildProfile runs.
	 */
	private String mpi;
	
	/**
	 * Fills driverTypeIds and driverTypeDesc so that the same index in both describes one entry;
	 * for example, an array of three objects where the second lacks "DriverTypeDesc" gives three
	 * ids and descriptions {d0, null, d2}.
	 */
	protected void buildDriverTypes()
	{
		try{
			JSONArray jaDriverTypes = luJSON.getJSONArray("LU_DriverType");
			int len = jaDriverTypes.length();
			
			String[] aIds = new String[len];
			String[] aDescriptions = new String[len];
			
			for(int i=0;i<len;i++){
				JSONObject joB = jaDriverTypes.getJSONObject(i);
				if(joB.has("DriverTypeId"))
				{
					// get returns the JSONObject.NULL sentinel for a JSON null, whose toString is
					// the text "null"; skipping it leaves the slot as a Java null instead.
					if(joB.get("DriverTypeId") != JSONObject.NULL){
						aIds[i] = joB.get("DriverTypeId").toString();
					}

				}
				if(joB.has("DriverTypeDesc"))
				{
					if(joB.get("DriverTypeDesc") != JSONObject.NULL){
						aDescriptions[i] = joB.get("DriverTypeDesc").toString();
					}

				}


			}
			
			// Fields are replaced only after the whole loop finishes, so a missing "LU_DriverType"
			// key or a non-object element leaves the previous arrays in place.
			driverTypeIds = aIds;
			driverTypeDesc = aDescriptions;
			
			
		}catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * Same pattern as buildDriverTypes over "SpecialServices", producing three arrays aligned by
	 * index; an entry missing a key gets null in that array only.
	 */
	protected void buildSpecialServices()
	{
		try{
			JSONArray jaSpecialServices = luJSON.getJSONArray("SpecialServices");
			int len = jaSpecialServices.length();
			
			String[] aNames = new String[len];
			String[] aIds = new String[len];
			String[] aImages = new String[len];
			
			for(int i=0;i<len;i++){
				JSONObject joB = jaSpecialServices.getJSONObject(i);
				if(joB.has("SpecialServiceName"))
				{
					if(joB.get("SpecialServiceName") != JSONObject.NULL){
						aNames[i] = joB.get("SpecialServiceName").toString();
					}

				}
				
				if(joB.has("SpecialServiceImage"))
				{
					if(joB.get("SpecialServiceImage") != JSONObject.NULL){
						aImages[i] = joB.get("SpecialServiceImage").toString();
					}

				}
				
				if(joB.has("SpecialServiceId"))
				{
					if(joB.get("SpecialServiceId") != JSONObject.NULL){
						aIds[i] = joB.get("SpecialServiceId").toString();
					}

				}
			}
			
			specialServiceNames = aNames;
			specialServiceIds = aIds;
			specialServiceImages = aImages;
			
			
		}catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * Same pattern over "Brand": names, images and ids share an index, and any failure before the
	 * final assignments keeps the old arrays.
	 */
	protected void buildBrands()
	{
		try{
			JSONArray jaBrands = luJSON.getJSONArray("Brand");
			int len = jaBrands.length();
			
			String[] aNames = new String[len];
			String[] aIds = new String[len];
			String[] aImages = new String[len];
			
			for(int i=0;i<len;i++){
				JSONObject joB = jaBrands.getJSONObject(i);
				if(joB.has("BrandName"))
				{
					if(joB.get("BrandName") != JSONObject.NULL){
						aNames[i] = joB.get("BrandName").toString();
					}

				}
				if(joB.has("BrandImage"))
				{
					if(joB.get("BrandImage") != JSONObject.NULL){
						aImages[i] = joB.get("BrandImage").toString();
					}

				}
				if(joB.has("BrandId"))
				{
					if(joB.get("BrandId") != JSONObject.NULL){
						aIds[i] = joB.get("BrandId").toString();
					}

				}
			}
			
			brandNames = aNames;
			brandIds = aIds;
			brandImages = aImages;
			
			
		}catch(Exception e)
		{
			
		}
		
	}
	
	public JSONObject getLuJSON()
	{
		return this.luJSON;
	}
	
	public void setLuJSON(JSONObject j)
	{
		this.luJSON = j;
	}
	
	public void setMpi(String mpi)
	{
		this.mpi = mpi;
	}
	
	public String getMpi()
	{
		return this.mpi;
	}
	
	
	/**
	 * LinkedHashMap keeps iteration in insertion order.
	 */
	private LinkedHashMap<String, FoundLocation> locations = new LinkedHashMap<String, FoundLocation>();
	private static final String kFavLocationsKey = "CustFavLocs";

	protected void setLocations(LinkedHashMap<String, FoundLocation> locations)
	{
		this.locations = locations;
	}

	protected LinkedHashMap<String, FoundLocation> getLocations()
	{
		return this.locations;
	}
	
	private UserProfile profile;
	private static final String kProfileKey = "Customer";
	
	protected void setProfile(UserProfile profile)
	{
		this.profile = profile;
	}
	
	protected UserProfile getProfile()
	{
		return this.profile;
	}
	
	
	/**
	 * Does nothing when the "Customer" key is absent or null, so the earlier profile and filters
	 * stay as they were.
	 */
	public void buildProfile(JSONObject jobj) throws JSONException
	{
		// isNull is true both when the key is absent and when it holds JSON null.
		if(!jobj.isNull(kProfileKey))
		{
			JSONObject pObj = jobj.getJSONObject(kProfileKey);
			
			UserProfile_JsonDeserializer deser = new UserProfile_JsonDeserializer();
			UserProfile profile = deser.deserialize(pObj, jobj, mpi);
			
			//Need to set the filter Brands and Spec Serv though!
			filterBrandIds = profile.getBrandIds();
			filterSpecialServiceIds = profile.getSpecialServiceIds();
			this.setProfile(profile);
			
			// These overwrite any filter values set earlier through the setters, so calling
			// buildProfile after the user changes filters replaces those choices with the
			// profile's.
			filterPetro = profile.isPetro();
			filterTA = profile.isTA();
		}
	
	}
	
	public void buildFavLocations(JSONObject jobj) throws JSONException
	{
		// Both the absent-key and JSON-null cases are skipped; any other value type reaches the
		// cast below.
		if(jobj.has(MobileSession.kFavLocationsKey) && jobj.get(MobileSession.kFavLocationsKey) != JSONObject.NULL){
			// The cast is outside the try, so a value that is not an array throws
			// ClassCastException out of this method.
			JSONArray jaFavLocs = (JSONArray) jobj.get(MobileSession.kFavLocationsKey);
			
			FavoriteLocation_JsonDeserializer deser = new FavoriteLocation_JsonDeserializer();
			
			try{ //protect it! a malformed entry stops the import
				for(int i=0;i<jaFavLocs.length();i++){
					JSONObject joTemp = (JSONObject) jaFavLocs.get(i);
					FoundLocation flTemp;
					flTemp = deser.deserialize(joTemp);
					// Entries are added to the existing map without clearing it, so repeated calls
					// merge; a duplicate id replaces the value but keeps its first position. If an
					// entry fails, those put before it stay.
					favLocations.put(flTemp.getId(),flTemp);
				}
			}
			catch(Exception eJson)
			{
				
			}
		}

	}
	
	
	private Location lastKnownLocation = null;
	protected void setLastKnownLocation(Location lastKnownLocation)
	{
		this.lastKnownLocation = lastKnownLocation;
	}
	
	protected Location getLastKnownLocation()
	{
		return this.lastKnownLocation;
	}
	
	/**
	 * Kept as a string, with "60" until setSearchRadius changes it.
	 */
	private String searchRadius = "60";
	protected void setSearchRadius(String radius)
	{
		this.searchRadius = radius;
	}
	
	protected String getSearchRadius()
	{
		return this.searchRadius;
	}
	
	public final static int SEARCH_BY_CURRENT_LOCATION = 0;
	public final static int SEARCH_BY_ZIP = 1;
	public final static int SEARCH_BY_CITY_STATE = 2;
	
	/**
	 * The setter accepts any int; nothing checks it against the three constants above.
	 */
	private int searchBy = SEARCH_BY_CURRENT_LOCATION;
	protected void setSearchBy(int searchBy)
	{
		this.searchBy = searchBy;
	}
	
	protected int getSearchBy()
	{
		return this.searchBy;
	}
	
	private String searchZip = null;
	protected void setSearchZip(String zip)
	{
		this.searchZip = zip;
	}
	
	protected String getSearchZip()
	{
		return this.searchZip;
	}
	
	private String searchCity = null;
	protected void setSearchCity(String city)
	{
		this.searchCity = city;
	}
	
	protected String getSearchCity()
	{
		return this.searchCity;
	}
	
	private String searchState = null;
	protected void setSearchState(String state)
	{
		this.searchState = state;
	}
	
	protected String getSearchState()
	{
		return this.searchState;
	}
	
	private boolean filterTA = false;
	public void setFilterTA(boolean filterTA)
	{
		this.filterTA = filterTA;
	}
	
	public boolean isFilterTA()
	{
		return filterTA;
	}
	
	private boolean filterPetro = false;
	public void setFilterPetro(boolean filterPetro)
	{
		this.filterPetro = filterPetro;
	}
	
	public boolean isFilterPetro()
	{
		return filterPetro;
	}
	
	/**
	 * Null until set through setFilterSS or a profile with a "Customer" object; separate from
	 * specialServiceIds, which holds the full lookup list.
	 */
	private String[] filterSpecialServiceIds = null;
	protected void setFilterSS(String[] filterSS)
	{
		filterSpecialServiceIds = filterSS;
	}
	
	protected String[] getFilterSS()
	{
		return filterSpecialServiceIds;
	}
	
	private String[] filterBrandIds = null;
	protected void setFilterBrands(String[] filterBrands)
	{
		filterBrandIds = filterBrands;
	}
	
	protected String[] getFilterBrands()
	{
		return filterBrandIds;
	}
	
	private Typeface appFont;
	protected void setAppFont(Typeface appFont)
	{
		this.appFont = appFont;
	}
	
	protected Typeface getAppFont()
	{
		return appFont;
	}
	
	private Typeface appFontBold;
	protected void setAppFontBold(Typeface appFont)
	{
		this.appFontBold = appFont;
	}
	
	protected Typeface getAppFontBold()
	{
		return appFontBold;
	}
	
	private String[] specialServiceIds = null;
	
	protected void setSpecialServiceIds(String[] serviceIds)
	{
		this.specialServiceIds = serviceIds;
	}
	
	protected String[] getSpecialServiceIds()
	{
		return this.specialServiceIds;
	}

	private String[] brandIds = null;
	
	protected void setBrandIds(String[] brandIds)
	{
		this.brandIds = brandIds;
	}
	
	protected String[] getBrandIds()
	{
		return this.brandIds;
	}
	
	/**
	 * Filled together by the build methods, so names and images line up by index with
	 * specialServiceIds or brandIds from the same call.
	 */
	private String[] 
			   specialServiceNames = null,
			   brandNames = null,
			   specialServiceImages = null,
			   brandImages = null;
	
	
	protected void setSpecialServiceNames(String[] serviceNames)
	{
		this.specialServiceNames = serviceNames;
	}
	protected String[] getSpecialServiceNames()
	{
		return this.specialServiceNames;
	}
	
	protected void setBrandNames(String[] brandNames)
	{
		this.brandNames = brandNames;
	}
	
	protected String[] getBrandNames()
	{
		return this.brandNames;
	}
	
	protected void setSpecialServiceImages(String[] serviceImages)
	{
		this.specialServiceImages = serviceImages;
	}
	
	protected String[] getSpecialServiceImages()
	{
		return this.specialServiceImages;
	}
	
	
	protected void setBrandImages(String[] brandImages)
	{
		this.brandImages= brandImages;
	}
	
	protected String[] getBrandImages()
	{
		return this.brandImages;
	}
	
	private String[] driverTypeIds = null,
	driverTypeDesc = null;
	
	protected void setDriverTypeIds(String[] driverTypes)
	{
		this.driverTypeIds = driverTypes;
	}
	
	protected String[] getDriverTypeIds()
	{
		return this.driverTypeIds;
	}
	
	protected void setDriverTypeDesc(String[] driverTypeDesc)
	{
		this.driverTypeDesc = driverTypeDesc;
	}
	
	protected String[] getDriverTypeDesc()
	{
		return this.driverTypeDesc;
	}
	
	
	/**
	 * Only buildFavLocations and setFavLocations change it from here; replacing it through the
	 * setter drops everything gathered so far.
	 */
	private LinkedHashMap<String, FoundLocation> favLocations= new LinkedHashMap<String, FoundLocation> ();
	
	protected void setFavLocations(LinkedHashMap<String, FoundLocation> favLocations)
	{
		this.favLocations = favLocations;
	}
	
	/**
	 * Returns the live map, so entries a caller adds or removes show up in later calls.
	 */
	protected LinkedHashMap<String, FoundLocation> getFavLocations()
	{
		return this.favLocations;
	}

}
