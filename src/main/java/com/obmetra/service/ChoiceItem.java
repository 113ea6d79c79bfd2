/*
 * Wraps an Integer key, with an optional Long id, as a serializable choice value.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceItem implements Serializable {
	private static final long serialVersionUID = -6369862943580453820L;
	
	public ChoiceItem(){}
	
	public ChoiceItem(Integer key){
		setKey(key);
	}
	
	/**
	 * Copies the keys in list order; a null list gives an empty list, and null keys are copied as
	 * null.
	 */
	public static List<Integer> toIntegerList(List<ChoiceItem> choiceList){
		List<Integer> localList = new ArrayList<Integer>();
		if(choiceList!=null){
			for(ChoiceItem c : choiceList)
				localList.add(c.getKey());
		}
		return localList;
	}
	
	protected Long id;
	private Integer	key;
	
	public Long getId() {
		return id;
	}

	/**
	 * Returns a fresh empty item rather than this one, with key and id both null.
	 */
	public ChoiceItem getInstance(){
		return new ChoiceItem();
	}


	public Integer getKey() {
		return key;
	}
	
	public void setId(Long id) {
		this.id = id;
	}


	public void setKey(Integer key) {
		this.key = key;
	}


	@Override
	public String toString() {
		return "ChoiceItem [key=" + key + ", id=" + id +  "]";
	}

}
