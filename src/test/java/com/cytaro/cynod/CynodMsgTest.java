/*
 * Checks CynodMsg's wire text in both directions. dumpMsg writes the hex bitmap, then each present
 * field in number order. Fixed fields are padded to their length, and variable ones follow a two-
 * or three-digit length prefix. parseMsg reads the same text back into fields that the named
 * getters return. The tests also cover the per-field log lines and parseField, which returns the
 * offset after a field or -1.
 */
package com.cytaro.cynod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

public class CynodMsgTest {

	// bitmap b0 10 00 00 00 13 08 00: fields 0, 2, 3, 11, 39, 42, 43 and 48
	private static final String WIRE = "b010000001308000" + "1234567890123456" + "05HELLO" + "0000012345"
			+ "005F1;F2" + "07Teacher" + "1" + "009MATH;PHYS";

	private static CynodMsg sample() {
		CynodMsg msg = new CynodMsg();
		msg.setAt(2, new CynodField(FieldType.STRING, "1234567890123456"));
		msg.setAt(3, new CynodField(FieldType.STRING, "HELLO"));
		msg.setAt(11, new CynodField(FieldType.NUMBER, new BigDecimal("123.45")));
		msg.setAt(39, new CynodField(FieldType.STRING, "F1;F2"));
		msg.setAt(42, new CynodField(FieldType.STRING, "Teacher"));
		msg.setAt(43, new CynodField(FieldType.STRING, "1"));
		msg.setListeCoursProf("MATH;PHYS");
		return msg;
	}

	@Test
	public void serializesBitmapThenEachPresentField() {
		CynodMsg msg = sample();
		// Field 11 becomes 10 digits with two implied decimals (123.45 gives 0000012345), field 43
		// its single character, and fields 39 and 48 take three-digit prefixes.
		assertEquals(WIRE, msg.dumpMsg());
		assertEquals("b010000001308000", msg.generateBitMap());
		assertEquals("05HELLO", msg.dumpField(3));
		// A field that was never set dumps as empty text.
		assertEquals("", msg.dumpField(4));
		// a fixed field shorter than its length is padded, so the fields after it keep their place
		msg.setAt(45, new CynodField(FieldType.STRING, "M1"));
		assertEquals("M1          ", msg.dumpField(45));
		// Fixed fields log empty brackets, while variable ones log their prefix inside them.
		assertTrue(msg.logField(45).endsWith(" : [] M1          "));
	}

	@Test
	public void parsesWireTextBackThroughTheGetters() {
		CynodMsg msg = new CynodMsg();
		msg.parseMsg(WIRE);
		assertEquals("b010000001308000", msg.getBitMap());
		assertEquals("1234567890123456", msg.getCardNumber());
		assertEquals("HELLO", msg.getCardClienName());
		assertEquals(new BigDecimal("123.45"), msg.getCardBalance());
		assertEquals("F1;F2", msg.getListFraisImpayes());
		assertEquals("Teacher", msg.getValueAt(42));
		assertTrue(msg.isEtudiant());
		assertEquals("MATH;PHYS", msg.getListeCoursProf());
		assertNull(msg.getAt(4));
		// Parsing and then dumping gives back the text unchanged.
		assertEquals(WIRE, msg.dumpMsg());
	}

	@Test(expected = IllegalArgumentException.class)
	public void truncatedWireTextIsRefused() {
		// 36 characters hold the bitmap, field 2 and "05HE". The prefix asks for 5 characters of
		// field 3, but only 2 remain, so parseMsg throws.
		new CynodMsg().parseMsg(WIRE.substring(0, 36));
	}

	@Test
	public void logShowsEachFieldWithTheWirePrefix() {
		String log = sample().logMsg();
		assertTrue(log.contains("\n02-Card number n_16 : [] 1234567890123456"));
		assertTrue(log.contains("\n39-Liste Frais Impayés an_LLVAR : [005] 005F1;F2"));
		assertTrue(log.contains("\n42-Fonction du participant an_LLVAR : [07] 07Teacher"));
		assertTrue(log.contains("\n48-Liste cours professeur an_LLLVAR : [009] 009MATH;PHYS"));
		assertEquals("", sample().logField(40));
	}

	@Test
	public void bitmapBytesAreZeroPaddedBothWays() {
		// fields 13 and 15 make the second byte 00000101
		CynodMsg msg = new CynodMsg();
		msg.setAt(13, new CynodField(FieldType.NUMBER, new BigDecimal("1.50")));
		msg.setAt(15, new CynodField(FieldType.NUMBER, new BigDecimal("2.25")));
		String wire = msg.dumpMsg();
		// Each amount becomes 10 digits with two implied decimals, so 1.50 gives 0000000150. The
		// bitmap byte 05 keeps its leading zero.
		assertEquals("8005000000000000" + "0000000150" + "0000000225", wire);

		CynodMsg parsed = new CynodMsg();
		parsed.parseMsg(wire);
		assertEquals(1.5, parsed.getCardOfflineLimit().doubleValue(), 0);
		// Field 14 was not set, so it comes back null after parsing.
		assertNull(parsed.getCardAmountOffline());
		assertEquals(2.25, parsed.getCardAmountOfflinePeriod().doubleValue(), 0);
	}

	@Test
	public void variableFieldsCarryTwoOrThreeDigitPrefixes() {
		CynodMsg msg = new CynodMsg();
		msg.setAt(40, new CynodField(FieldType.STRING, "a@b.c"));
		msg.setAt(48, new CynodField(FieldType.STRING, ""));
		assertEquals("05a@b.c", msg.dumpField(40));
		// An empty variable field still writes its prefix, 000.
		assertEquals("000", msg.dumpField(48));

		// The returned offset is the prefix length plus the value length. Text after the field,
		// such as TAIL, is left unread.
		assertEquals(3 + 5, msg.parseField(39, 0, "005F1;F2"));
		assertEquals("F1;F2", msg.getListFraisImpayes());
		assertEquals(2 + 5, msg.parseField(40, 0, "05a@b.cTAIL"));
		assertEquals("a@b.c", msg.getEmail());
		// a prefix that is not a number, or text shorter than it announces, is refused
		assertEquals(-1, msg.parseField(42, 0, "x7Teacher"));
		// "09" asks for 9 characters, but only 7 follow.
		assertEquals(-1, msg.parseField(42, 0, "09Teacher"));
	}
}
