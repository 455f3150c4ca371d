/*
 * Orders beans by getPname: equal names tie, "@" sorts before every other name, "#" sorts after
 * every other name, and the rest use String.compareTo.
 */
package com.sy.pet.util;

import com.sy.pet.databean.PetVarietiesBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PetVarietiesBean> {

	public int compare(PetVarietiesBean o1, PetVarietiesBean o2) {
		if (o1.getPname().equals(o2.getPname())) {
			return 0;
		} else if (o1.getPname().equals("@")
				|| o2.getPname().equals("#")) {
			return -1;
		} else if (o1.getPname().equals("#")
				|| o2.getPname().equals("@")) {
			return 1;
		} else {
			return o1.getPname().compareTo(o2.getPname());
		}
	}

}
