package com.welrifen.bean;

/**
 * Provide introspection data for the fields of beans.
 * 
 * Only one method is provided which produces an BeanInfo for the class. 
 * The declared fields of the class and its superclasses are considered,
 * with "get"/"is" and "set" methods looked up by field name.
 *
 */
public final class Introspector {

	/**
	 * Not instantiable; all access goes through the static factory.
	 */
	private Introspector() {
	}

	/**
	 * Get the beaninfo for the given object class.
	 * @param objectClass The object for which to obtain a BeanInfo
	 * @return Instance of BeanInfo describing the bean properties of this class
	 */
	public static BeanInfo getBeanInfo(Class<?> objectClass) {
		// Builds a fresh BeanInfo on every call; nothing is cached, so repeated lookups repeat the
		// reflection work.
		return new BeanInfo(objectClass);
	}
}
