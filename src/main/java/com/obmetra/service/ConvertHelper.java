/*
 * Turns a list of Integer keys into ChoiceItems in the same order, the reverse of
 * ChoiceItem.toIntegerList.
 */
package com.obmetra.service;

import java.util.ArrayList;
import java.util.List;

public class ConvertHelper {
	public static List<ChoiceItem> toChoiceItem(List<Integer> list){
		List<ChoiceItem> out = new ArrayList<ChoiceItem>();
		// A null list throws NullPointerException in this loop.
		for(Integer i : list){
			out.add(new ChoiceItem(i));
		}
		return out;
	}
}
