/*
 * Builds a PropertyDescriptor for each declared field of a class and of every superclass up to,
 * but excluding, Object, subclass fields first. Getters and setters are looked up only on the
 * class that declares the field, so an accessor declared elsewhere is not found.
 */
package com.welrifen.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the declared fields of a bean and of its superclasses
 *
 */
public class BeanInfo {
	private List<PropertyDescriptor> pd=new ArrayList<PropertyDescriptor>();
	
	
	BeanInfo(Class objClass) {
		loadPd(objClass);
		Class superClass=objClass.getSuperclass();
		// A null superclass, as for an interface, also ends the walk.
		while (superClass!=null && superClass!=Object.class) {
			this.loadPd(superClass);		
			superClass=superClass.getSuperclass();
		}
		
	}
	
	
	private void  loadPd(Class objClass) {
		Field[] fd=objClass.getDeclaredFields();
		
		for(Field f:fd) {
			if (f.getName()=="class") continue;
			// Only the first character is upper-cased: field "name" looks for "getName" and
			// "setName".
			String uCaseName=Character.toString(f.getName().charAt(0)).toUpperCase()+f.getName().substring(1);
			String getName="get";
			Method read=null;
			Method write=null;
			// Only primitive boolean switches to the "is" prefix; a Boolean field still looks for
			// "get".
			if (boolean.class==f.getType()) getName="is";
			
			try {
				read=objClass.getDeclaredMethod(getName+uCaseName, null);
			} catch (NoSuchMethodException ignore) {}
			
			try {
				write=objClass.getDeclaredMethod("set"+uCaseName, f.getType());
			} catch (NoSuchMethodException ignore) {}
			
			// Added even when neither accessor exists, with read or write left null.
			pd.add(new PropertyDescriptor(f,read,write));
		}		
	}

	
	public PropertyDescriptor[] getPropertyDescriptors() {
		return pd.toArray(new PropertyDescriptor[0]);
	}

}
