package com.welrifen.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Represents a property of a java bean
 *
 */
public class PropertyDescriptor {
	private Field field=null;
	private Method readMethod=null;
	private Method writeMethod=null;
	
	/**
	 * Read and write may each be null when no matching accessor was declared; the field itself is
	 * never checked for null here.
	 */
	PropertyDescriptor(Field field, Method read, Method write) {
		this.field=field;
		this.readMethod=read;
		this.writeMethod=write;
	}
	
	
	/**
	 * Gets the name of this property
	 * @return name of this property
	 */
	public String getName() {
		// Name and type come from the field, not the accessors, so they are available even when
		// both methods are null.
		return field.getName();
	}
	
	
	/**
	 * Get the type of this property
	 * @return type of property for this object.
	 */
	public Class<?> getPropertyType() {
		return field.getType();
	}
	
	
	/**
	 * Gets the readMethod for this property
	 * @return readMethod of the property
	 */
	public Method getReadMethod() {
		return readMethod;
	}
	
	
	/**
	 * Gets the writeMethod of this property
	 * @return writeMethod of the property
	 */
	public Method getWriteMethod() {
		return writeMethod;
	}
	

}
