/*
 * Declares an empty public class with no fields or methods.
 */
package com.sy.pet.sina;

public class SinaThreeLoginUtil {

}
