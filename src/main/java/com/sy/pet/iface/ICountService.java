/*
 * Contract for any component that can report one integer count.
 */
package com.sy.pet.iface;

public interface ICountService {
    public int getCount();
}
