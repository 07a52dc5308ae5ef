/*
 * Checks CynodField, which turns a type's wire string into a typed value and gives toString as
 * "(TYPE) : " plus that wire form. NUMBER and DECIMAL values carry implied decimals. Input that
 * does not fit the type leaves the value and the type as they were.
 */
package com.cytaro.cynod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

public class CynodFieldTest {

	@Test
	public void typedValuesAndTheirStrings() throws Exception {
		CynodField count = new CynodField();
		count.setFieldType(FieldType.INTEGER);
		// The value reads back as 42, while toString keeps the 8-digit wire form.
		count.setValueString(FieldType.INTEGER, "00000042");
		assertEquals(Integer.valueOf(42), count.getIntValue());
		assertEquals("(INTEGER) : 00000042", count.toString());
		assertEquals(new CynodField(FieldType.INTEGER, 42), new CynodField(FieldType.INTEGER, 42));
		assertFalse(new CynodField(FieldType.INTEGER, 42).equals(new CynodField(FieldType.INTEGER, 43)));

		CynodField date = new CynodField(FieldType.DATE);
		date.setValueString(FieldType.DATE, "261216");
		assertEquals(FieldFormat.df.parse("261216"), date.getDateValue());
		assertEquals("(DATE) : 261216", date.toString());

		CynodField name = new CynodField(FieldType.STRING);
		// STRING values are trimmed, so "  HELLO " is stored as HELLO with length 5.
		name.setValue("  HELLO ");
		assertEquals("HELLO", name.getStringValue());
		assertEquals(5, name.getLength());
		assertEquals("(STRING) : HELLO", name.toString());
	}

	@Test
	public void numberAndDecimalCarryImpliedDecimals() {
		CynodField number = new CynodField(FieldType.NUMBER);
		// NUMBER reads its 10 digits with two implied decimals, so 12345 gives 123.45. DECIMAL
		// reads them with four, so the same digits give 1.2345.
		number.setValueString(FieldType.NUMBER, "0000012345");
		assertEquals(new BigDecimal("123.45"), number.getBigdecimalValue());

		CynodField decimal = new CynodField(FieldType.DECIMAL);
		decimal.setValueString(FieldType.DECIMAL, "0000012345");
		assertEquals(new BigDecimal("1.2345"), decimal.getBigdecimalValue());
	}

	@Test
	public void badInputLeavesTheFieldAsItWas() {
		CynodField date = new CynodField(FieldType.DATE);
		// The 4-character text and the one with a letter are both dropped, so the value stays
		// null.
		date.setValueString(FieldType.DATE, "2612");
		assertNull(date.getValue());
		date.setValueString(FieldType.DATE, "26x216");
		assertNull(date.getValue());

		CynodField amount = new CynodField(FieldType.NUMBER, new BigDecimal("1.50"));
		amount.setValue("not a number");
		assertEquals(new BigDecimal("1.50"), amount.getValue());
		amount.setValueString(FieldType.NUMBER, "12a");
		assertEquals(new BigDecimal("1.50"), amount.getValue());

		// the type only changes where the value casts to it
		amount.setFieldType(FieldType.INTEGER);
		// The BigDecimal 1.50 is not taken as INTEGER, but it is taken as DECIMAL.
		assertEquals(FieldType.NUMBER, amount.getFieldType());
		amount.setFieldType(FieldType.DECIMAL);
		assertEquals(FieldType.DECIMAL, amount.getFieldType());

		CynodField untyped = new CynodField();
		// A field with no type refuses the Date, so it stays null. Two untyped, empty fields
		// compare equal.
		untyped.setValue(new Date());
		assertNull(untyped.getValue());
		assertFalse(untyped.equals(amount));
		assertTrue(untyped.equals(new CynodField()));
	}
}
