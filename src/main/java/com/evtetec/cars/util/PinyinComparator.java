package com.evtetec.cars.util;

import java.util.Comparator;

import com.evtetec.cars.entity.Brand;

/**
 * Orders brands by their sort letter A-Z, with "#" (and a missing letter) last. Brands with the
 * same letter keep their order.
 */
public class PinyinComparator implements Comparator<Brand> {

	@Override
	public int compare(Brand o1, Brand o2) {
		String l1 = letter(o1);
		String l2 = letter(o2);
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 && other2) {
			return 0;
		}
		if (other1) {
			return 1;
		}
		if (other2) {
			return -1;
		}
		return l1.compareTo(l2);
	}

	private String letter(Brand brand) {
		if (brand == null || brand.getSortLetters() == null
				|| brand.getSortLetters().length() == 0) {
			return "#";
		}
		return brand.getSortLetters();
	}
}
