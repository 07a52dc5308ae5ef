package com.cytaro.cynod;

/**
 * Enumerate describing the possible types of the data that can be used within a fields
 * 
 */
public enum FieldType {
	/**
	 * Date type expression in DATE_LENGTH(numeric) format
	 */
	DATE, 
	/**
	 * Time type expression in TIME_LENGTH(numeric) format
	 */
	TIME, 

	/**
	 * Datetime type expression in DATETIME_LENGTH(numeric) format
	 */
	DATETIME, 
	/**
	 * String type expression in alpahnumeric format
	 */
	STRING, 
	/**
	 * Numeric type expression in NUMBER_LENGTH(numeric) format
	 * This is total length of number included decimals portion
	 */
	NUMBER, 

	/**
	 * Decimal type expression in DECIMAL_LENGTH(numeric) format
	 * This is total length of number included decimals portion
	 */
	DECIMAL, 
	/**
	 * Integer type expression in INTEGER_LENGTH(numeric) format
	 */
	INTEGER
}
