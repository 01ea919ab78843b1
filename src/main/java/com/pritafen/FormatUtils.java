/*
 * Turns epoch-millisecond timestamps and Date values into text in three fixed patterns, and parses
 * full date-time text back into a Date. Each pattern has one shared static SimpleDateFormat, and
 * each method using one holds the class lock, because SimpleDateFormat keeps mutable state between
 * calls.
 */
package com.pritafen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
	// 时间格式
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static SimpleDateFormat SIMPLE_DATE_FORMAT = getDateFormat(DATE_TIME_PATTERN);
    private static final String DATE_SHORT_PATTERN = "yyyy/MM/dd";
    private static SimpleDateFormat SHORT_DATE_FORMAT = getDateFormat(DATE_SHORT_PATTERN);
    private static final String DATE_PATTERN_MONTH_LETTER = "MMMM dd, yyyy";
    private static SimpleDateFormat SIMPLE_DATE_FORMAT_MONTH_LETTER = getDateFormat(DATE_PATTERN_MONTH_LETTER);
    
	private static SimpleDateFormat getDateFormat(String pattern) {
        // Built from the default-locale date instance, so "MMMM" month names follow the JVM's
        // default locale.
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateFormat.applyPattern(pattern);
        return dateFormat;
    }
    
    /**
     * Returns null for a null date; otherwise it passes milliseconds to the locked overload.
     */
    public static String formatDate(Date date){
        if(date == null){
        	return null;
        } else {
        	return formatDate(date.getTime());
        }
    }
    
    public static synchronized String formatDateShort(long date){
    	return SHORT_DATE_FORMAT.format(date);
    }
    
    public static synchronized String formatDate(long date){
        return SIMPLE_DATE_FORMAT.format(date);
    }
    
    public static synchronized String formatDateMonthLetter(double time){
    	// DateFormat truncates the boxed double to whole milliseconds, so 1500.9 formats as 1500
    	// ms.
    	return SIMPLE_DATE_FORMAT_MONTH_LETTER.format(time);
    }
    
    public static synchronized Date parse(String date){
    	try {
			return SIMPLE_DATE_FORMAT.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// Returns null, after printing the stack trace, when the start of the text does not
			// match the pattern.
			return null;
		}
    }
    
}
