/*
 * Declares an empty public class with no fields or methods.
 */
package com.sy.pet.util;

public class XmlDom4J {

}
