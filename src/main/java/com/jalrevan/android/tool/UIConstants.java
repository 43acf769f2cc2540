/*
 * Shared separator strings and small code values. split takes a regular expression, so the bar
 * needs its escaped form, while @, & and # split as written; SystemInfo splits the stored canvas
 * size on &.
 */
package com.jalrevan.android.tool;

/**
 * 
 * 一些常量
 *
 */
public class UIConstants {

	/**
	 * 竖线分隔符
	 */
	public static final String SPLIT_CHAR_LINE = "|";
	
	/**
	 * 竖线的正则转义形式，用于 split
	 */
	public static final String SPLIT_CHAR_PARSER_LINE = "\\|";
	
	public static final String SPLIT_CHAR_AT = "@";
	
	public static final String SPLIT_CHAR_AND = "&";
	
	public static final String SPLIT_CHAR_JING = "#";
	
	public static final String GENDER_MALE = "0";
	
	public static final String GENDER_FEMALE = "1";

	public static final int STATE_YES = 1;

	public static final int STATE_NO = 0;
	
}
