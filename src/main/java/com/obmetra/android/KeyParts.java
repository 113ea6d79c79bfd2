/*
 * Holds four public static string fields, each a single letter.
 */
package com.obmetra.android;

public class KeyParts
{
    public static String PART_1 = "m";
    public static String PART_2 = "a";
    public static String PART_3 = "d";
    public static String PART_4 = "p";
}
