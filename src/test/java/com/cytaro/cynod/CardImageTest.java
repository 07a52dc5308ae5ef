/*
 * Checks how CynodMsg lays a message text out as a MIFARE 1K image of 16-byte blocks and as an
 * NTAG216 image of 4-byte pages. Data blocks and pages are held in hex, while reserved ones hold
 * text markers. It also checks that setters and getters refuse positions off the card. Each test
 * fills a fresh CynodMsg and reads it back through the dump, get and log methods.
 */
package com.cytaro.cynod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CardImageTest {

	/**
	 * The same text that CynodMsgTest dumps for fields 13 and 15: a 16-character bitmap, then two
	 * 10-digit amounts.
	 */
	private static final String TEXT = "8005000000000000" + "0000000150" + "0000000225"; // 36 characters

	@Test
	public void mifare1KImageHoldsTheMessage() {
		CynodMsg msg = new CynodMsg();
		msg.fillDataInBlock1K(TEXT);
		// Sector 0 blocks 1 and 2 take 32 characters, and the last 4 go to sector 1 block 0, which
		// is padded with 12 spaces.
		assertEquals(TEXT + "            ", Utils.hexString2Ascii(msg.dumpBlockData1K()));
		assertEquals("=FACTORY BLOCK==", msg.getBlockData1K(0, 0));
		assertEquals("======KEYS======", msg.getBlocks1K()[0][3]);
		assertEquals(Utils.byte2HexString("8005000000000000".getBytes()), msg.getBlockData1K(0, 1));
		assertTrue(msg.logDataInBlock1K().contains("\nblocks1K[0][3] = ======KEYS======"));
		String ascii = msg.logAsciiDataInBlock1K();
		assertTrue(ascii.contains("\n blocks1K[0][0] = =FACTORY BLOCK=="));
		assertTrue(ascii.contains("\n blocks1K[0][2] = 0000000150000000"));
		assertTrue(ascii.contains("\n blocks1K[1][0] = 0225            "));
	}

	@Test
	public void mifare1KLayoutAcrossSectors() {
		// 32 characters end on the keys block: the marker is written and sector 1 stays empty
		CynodMsg msg = new CynodMsg();
		msg.fillDataInBlock1K(TEXT.substring(0, 32));
		assertEquals("======KEYS======", msg.getBlockData1K(0, 3));
		assertNull(msg.getBlockData1K(1, 0));

		// 47 blocks fill the card: sector 0 from block 1, every other sector from block 0
		msg.fillDataInBlock1K("x".repeat(16 * 47));
		// Sector 0 gives 2 data blocks and sectors 1 to 15 give 3 each, so 2 + 45 = 47 blocks of
		// 16 characters end exactly at sector 15 block 2.
		assertEquals(Utils.byte2HexString("xxxxxxxxxxxxxxxx".getBytes()), msg.getBlockData1K(1, 0));
		assertEquals(Utils.byte2HexString("xxxxxxxxxxxxxxxx".getBytes()), msg.getBlockData1K(15, 2));
		assertEquals("======KEYS======", msg.getBlockData1K(15, 3));
		assertEquals("x".repeat(16 * 47), Utils.hexString2Ascii(msg.dumpBlockData1K()));

		// Sector 15 block 3 is the last position accepted; sector 16 and block -1 give false on
		// set and null on get.
		assertTrue(msg.setBlockData1K(15, 3, "======KEYS======"));
		assertFalse(msg.setBlockData1K(16, 0, "x"));
		assertFalse(msg.setBlockData1K(0, -1, "x"));
		assertNull(msg.getBlockData1K(0, 4));
		assertNull(msg.getBlockData1K(-1, 0));
	}

	@Test
	public void ntag216ImageHoldsTheMessage() {
		CynodMsg msg = new CynodMsg();
		msg.fillDataInBlockNtag216(TEXT + "AB");
		// 38 characters need ten 4-byte pages, 4 to 13, and the last one is padded to "AB  ".
		assertEquals(TEXT + "AB  ", Utils.hexString2Ascii(msg.dumpPageDataNtag216()));
		assertEquals("RESV", msg.getBlockDataNtag216(3));
		assertEquals(Utils.byte2HexString("8005".getBytes()), msg.getBlockDataNtag216(4));
		// Index 230 is the last page, as the range test below confirms.
		assertEquals("PASW", msg.getNtag216Pages()[230]);
		assertTrue(msg.logDataInPageNtag216().contains("\n ntag216Pages[227]PASW"));
		String ascii = msg.logAsciiDataInNtag216();
		assertTrue(ascii.contains("\n ntag216Pages[0] = RESV"));
		assertTrue(ascii.contains("\n ntag216Pages[13] = AB  "));
		assertTrue(ascii.contains("\n ntag216Pages[229] = PASW"));
	}

	@Test
	public void ntag216PagesOutOfRangeAreRefused() {
		CynodMsg msg = new CynodMsg();
		assertTrue(msg.setBlockDataNtag216(230, "PASW"));
		assertFalse(msg.setBlockDataNtag216(231, "x"));
		assertFalse(msg.setBlockDataNtag216(-1, "x"));
		assertNull(msg.getBlockDataNtag216(231));
		assertNull(msg.getBlockDataNtag216(-1));
		// Only a marker was written, so there is no data to dump.
		assertEquals("", msg.dumpPageDataNtag216());
	}
}
