/*
 * Maps JSON onto instances of a bean class by reflection, matching each JSON key exactly to a
 * field name that has a setter. The constructor builds the descriptors and a tree of nested
 * deserializers once. Each toObject variant and toObjectList then creates instances and fills them
 * through populateFromJsonObj, which recurses for bean and bean-array properties. Failures are
 * printed to standard error rather than thrown.
 */
package com.welrifen.json;

import com.welrifen.bean.Introspector;
import com.welrifen.bean.PropertyDescriptor;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonDeserializer {
	private PropertyDescriptor[] descList=null;

	private Class<?> objClass=null;
	
	/**
	 * Nested deserializers keyed by property name, built once for every property that is not a
	 * primitive, a boxed number or boolean, or a String, and for arrays of such types.
	 */
	private Map<String, JsonDeserializer> subObjectMap=new HashMap<String, JsonDeserializer>();
	
	public JsonDeserializer(Class<?> typeClass) {
		this(typeClass, new HashMap<Class<?>, JsonDeserializer>());
	}

	/** building holds the deserializers of this tree by type, so a type that refers to itself reuses its own. */
	private JsonDeserializer(Class<?> typeClass, Map<Class<?>, JsonDeserializer> building) {
		objClass=typeClass;
		// Must come before the loop below; otherwise a self-referencing field would start another
		// constructor for the same class without end.
		building.put(objClass, this);
		descList=Introspector.getBeanInfo(objClass).getPropertyDescriptors();
		for (PropertyDescriptor pd:descList) {
			Class<?> klass=pd.getPropertyType();
			if (!isSimple(klass)) {
				if (klass.isArray()) {
					klass=klass.getComponentType();
					// String[] or int[] needs no nested deserializer; for a bean array, the
					// component class gets one, stored under the property name.
					if (klass!=null && isSimple(klass)) continue;
				}
				JsonDeserializer sub=building.get(klass);
				subObjectMap.put(pd.getName(), sub!=null ? sub : new JsonDeserializer(klass, building));
			}
		}
		
	}

	/** Primitives, boxed numbers and booleans and String are stored as parsed, with no nested deserializer. */
	private static boolean isSimple(Class<?> klass) {
		return klass.isPrimitive() || klass==String.class || klass==Boolean.class
				|| Number.class.isAssignableFrom(klass);
	}

	private Object createObj() throws Exception {
		return objClass.newInstance();
	}
	

    // does case sensitve match (json vs java)
	public Object toObject(String container, String json) {
		Object result=null;
		try  {
			JSONObject obj = (JSONObject)new JSONTokener(json).nextValue();
			if (obj != null) {
				// Unwraps one level: for {"dealer":{...}} with container "dealer", only the inner
				// object is mapped; a missing key throws before createObj, so the result stays
				// null.
				obj=obj.getJSONObject(container);
				result=createObj();
				populateFromJsonObj(result, obj);
			}
		}
		catch (Exception e) {
			System.err.println("Class: " + objClass + " json: " + json);
			e.printStackTrace();
		}
		return result;
	}

	public Object toObject(String json) {
		Object result=null;
		try  {
			JSONObject obj = (JSONObject)new JSONTokener(json).nextValue();
			if (obj != null) {
				result=createObj();
				populateFromJsonObj(result, obj);
			}
		}
		catch (Exception e) {
			System.err.println("Class: " + objClass + " json: " + json);
			e.printStackTrace();
		}
		return result;
	}
	
	public Object toObject(JSONObject obj) {
		Object result=null;
		try  {
			result=createObj();
			populateFromJsonObj(result, obj);
		}
		catch (Exception e) {
			System.err.println("Class: " + objClass + " json: " + obj.toString());
			e.printStackTrace();
		}
		return result;
	}

	public void populateFromJsonObj(Object o, JSONObject obj) throws Exception
	{
		if (obj == null) return;
		
		for (PropertyDescriptor pd:descList)
		{
			Object tmpArr = null;
			if (pd.getWriteMethod()==null) continue;
			Object jo = null;
			JsonDeserializer subDeserializer=subObjectMap.get(pd.getName());
			
			try {
				// A missing key makes get throw; the catch then skips the property, leaving its
				// constructor value.
				jo = obj.get(pd.getName());
				if (jo != null) {
					// JSONObject.NULL equals null, so a JSON null reaches the setter as Java null.
					if (jo.equals(null)) {
						jo = null;
					}
					else {
						// found an array, handle it
						if (JSONArray.class.isInstance(jo)) {
							JSONArray arr = (JSONArray)jo;
							if (pd.getPropertyType().isArray()) {
								Class<?> klass = pd.getPropertyType();
								klass = klass.getComponentType();
								// Typed by the component class: [1,2] for an int[] property
								// becomes int[]{1,2}, because Array.set unwraps each boxed value.
								tmpArr = Array.newInstance(klass, arr.length());
								for (int i = 0; i < arr.length(); i++) {
									Object from = arr.get(i);
									if (subDeserializer!=null) {
										from=subDeserializer.toObject(arr.getJSONObject(i));
									}
									Array.set(tmpArr, i, from);
								}
								jo = tmpArr;
							}
							else {
								System.err.println("JSONArray does not correspond to propertyType: " + pd.getName() + " object: " + o.getClass());
								jo = tmpArr;
							}
						}
						else
							// else handle sub objects that are not arrays
							if (subDeserializer!=null) {
								// The nested object is turned back into text and parsed by the
								// sub-deserializer; a scalar value for a bean property fails that
								// cast and becomes null.
								jo=subDeserializer.toObject(jo.toString()) ;
							}
					}
				}
			} catch (JSONException e) {
						if (!obj.has(pd.getName())) {
							System.err.println(this + " " + e.getMessage());
							continue;
						}
					}

			// On a type mismatch, such as a String for an int field, invoke throws, and the
			// properties after this one stay unset.
			pd.getWriteMethod().invoke(o, jo);
		}

	}

	
	public List<?> toObjectList(String listName, String json) {
		List<Object> result=new ArrayList<Object>();
		try {
			JSONObject obj = (JSONObject)new JSONTokener(json).nextValue();
			JSONArray list=obj.getJSONArray(listName);
			for (int i = 0; i < list.length(); i++) {
				JSONObject jobj = list.getJSONObject(i);
				Object javaObj = createObj();
				populateFromJsonObj(javaObj, jobj);
				result.add(javaObj);
			}
			return result;
		} catch( Exception e) {
			e.printStackTrace();
		}
		return result;		
	}
	
	
	public static void main(String[] args) {
	}

}
