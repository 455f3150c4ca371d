package com.sy.pet.moudle;

/**
 * exImageResource 与 exInfoResource 的类型区分
 */
public enum exType {
    /**
     * setType in exImageResource and exInfoResource stores these as "user" and "pet".
     */
    USER,
    PET;
}
