/*
 * Shared pretty-printing Gson instance, built once in a static initializer with a fixed date
 * pattern.
 */
package com.obmetra.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {
	
	public final static Gson GSON ;
	static{
		GsonBuilder builder = new GsonBuilder();
		// Compact year-month-day, a literal T, the time to milliseconds, then a zone offset such
		// as +0100.
		builder.setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ");
		builder.setPrettyPrinting();
		GSON = builder.create();
	}
}
