/*
 * Holds one card message as up to 64 numbered fields plus a 64-bit presence bitmap, and converts
 * it to and from a flat character string. dumpMsg regenerates the bitmap, then writes 16 hex
 * characters followed by each present field in ascending order. parseMsg reads the bitmap back and
 * walks its set bits, cutting each field out of the string at a running offset. Field sizes come
 * from FieldFormat.FieldDescAndSize and values go through FieldFormat formatters; fixed fields are
 * padded or cut to size and variable fields get a length prefix. Separately, fillDataInBlock1K
 * lays a string out as hex over a 16-sector by 4-block grid, and fillDataInBlockNtag216 over 231
 * four-character pages, each with matching dump and log methods.
 */
package com.cytaro.cynod;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;

/**
 * All state is held in plain mutable fields and arrays and no method synchronizes, so one instance
 * should be built, dumped or parsed by one thread at a time.
 */
public class CynodMsg implements Serializable {

	private static final String LOG_TAG = CynodMsg.class.getSimpleName();

	/**
	 * Kept only for callers: dumpMsg, parseMsg, equals and hashCode never read it.
	 */
	private String header;
	/**
	 * Not part of the wire string, but it does take part in equals and hashCode.
	 */
	private String msgType;
	/**
	 * Indexed by field number: slot 0 holds the bitmap field and slots 1 to 63 hold data fields,
	 * with null meaning absent. initCynodMsg fixes its length at MAX_FIELD_NUMBER, so setAt and
	 * getAt throw ArrayIndexOutOfBoundsException for any position outside 0-63.
	 */
	private CynodField[] msg;

	/**
	 * One bit per field, so 64 fields make an 8-byte bitmap, written as 16 hex characters.
	 */
	private final static int MAX_FIELD_NUMBER = 64;

	/**
	 * Hex text of the bitmap: the 16 zeros set by initCynodMsg, until generateBitMap replaces it
	 * or parseMsg copies it from the input string.
	 */
	private String bitMap;
	/**
	 * Bit i is set when field i holds a value. generateBitMap and parseBitMap each rewrite all 64
	 * bits, and parseMsg iterates the set bits to choose which fields to read. isBitSet, equals
	 * and hashCode see only what the last of those calls left here.
	 */
	private final BitSet bitSet = new BitSet(CynodMsg.MAX_FIELD_NUMBER);
	/**
	 * Indexed [sector][block]. The size constants below are compile-time constants, so using them
	 * above their declarations is legal. Entries start null; only fillDataInBlock1K and
	 * setBlockData1K write them.
	 */
	private final String[][] blocks1K = new String[CynodMsg._1K_SECTOR_COUNT][CynodMsg._1K_BLOCK_COUNT];
	/**
	 * 16 sectors of 4 blocks, 64 blocks in all, each block carrying 16 characters of data before
	 * hex encoding.
	 */
	private static final int _1K_SECTOR_COUNT = 16;
	private static final int _1K_BLOCK_COUNT = 4;
	private static final int _1K_BLOCK_SIZE = 16;
	/**
	 * Block index 3 of every sector receives the keys marker from fillDataInBlock1K and is skipped
	 * by dumpBlockData1K.
	 */
	private static final int _1K_KEYS_BLOCK = 3;

	/**
	 * One string per page, 231 in all. fillDataInBlockNtag216 marks pages 0-3 and 227-230 and puts
	 * hex data in the pages between.
	 */
	private final String ntag216Pages[] = new String[CynodMsg._NTAG216_PAGES_COUNT];
	private static final int _NTAG216_PAGES_COUNT = 231;
	/**
	 * Each page carries 4 characters of data before hex encoding.
	 */
	private static final int _NTAG216_BLOCK_SIZE = 4;
	/**
	 * Four consecutive password pages, 227 to 230. Fill writes PASW to them and throws rather than
	 * let data reach page 227.
	 */
	private static final int _NTAG216_PASSWORD1_PAGE = 227;
	private static final int _NTAG216_PASSWORD2_PAGE = 228;
	private static final int _NTAG216_PASSWORD3_PAGE = 229;
	private static final int _NTAG216_PASSWORD4_PAGE = 230;

	/**
	 * Identifier bytes supplied by the caller. equals and hashCode compare them by content, and
	 * the getter and setter pass the same array reference in and out.
	 */
	private byte[] mUID = null;

	/**
	 * Plain caller-side flags: neither this nor etat is part of the wire string or of equality.
	 */
	private boolean selected = false;
	private String etat;

	/**
	 * Starts with the 16-zero bitmap field in slot 0 and every other field absent.
	 */
	public CynodMsg() {
		super();
		initCynodMsg();
	}

	/**
	 * Resets only the field array and the bitmap text. bitSet and the block and page grids keep
	 * their contents, and parseMsg relies on parseBitMap to rewrite every bit right afterwards.
	 */
	private void initCynodMsg() {
		this.msg = new CynodField[CynodMsg.MAX_FIELD_NUMBER];
		this.bitMap = "0000000000000000";
		// Slot 0 gets a string value, so as long as that field reports its value, generateBitMap
		// marks bit 0. The text is only a placeholder, because dumpField writes getBitMap() for
		// position 0 rather than this value.
		this.msg[0] = new CynodField(FieldType.STRING, this.bitMap);
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * Replaces the slot outright with no type or length check, and a null argument removes the
	 * field. The bitmap does not change until generateBitMap or dumpMsg runs.
	 */
	public void setAt(int pos, CynodField cynodField) {
		this.msg[pos] = cynodField;
	}

	public CynodField getAt(int pos) {
		return this.msg[pos];
	}

	/**
	 * Returns null for an empty slot, but still throws for a position outside 0-63.
	 */
	public Object getValueAt(int pos) {
		if (this.msg[pos] != null) {
			return this.msg[pos].getValue();
		} else {
			return null;
		}
	}

	public String getHeader() {
		return header;
	}

	public String getMsgType() {
		return msgType;
	}

	/**
	 * Returns the stored text, which is stale after setAt until generateBitMap runs again.
	 */
	public String getBitMap() {
		return bitMap;
	}

	/**
	 * Walks all 64 slots in order, adding one binary digit per slot and turning each completed
	 * group of 8 into two hex digits, so the result is 16 characters whatever the fields hold.
	 * Example: with only fields 0, 1 and 3 present the first byte is 11010000, which is d0,
	 * followed by seven 00 pairs: d000000000000000. Long.toHexString gives lowercase digits, and
	 * Long.parseLong in parseBitMap accepts either case.
	 */
	public String generateBitMap() {
		String bitmap = "";
		String bitmapHex = "";
		String bh = "";
		for (int i = 0; i < CynodMsg.MAX_FIELD_NUMBER; i++) {
			CynodField cynodField = this.msg[i];
			// A slot counts as present only when both the field and its value are non-null; a
			// field object with a null value gets a 0 bit.
			if (cynodField != null && cynodField.getValue() != null) {
				bitmap = bitmap + "1";
				this.bitSet.set(i, true);
			} else {
				bitmap = bitmap + "0";
				this.bitSet.set(i, false);
			}
			// Eight digits make one byte; the digit string is then emptied for the next group.
			if (bitmap.length() == 8) {
				bh = Long.toHexString(Long.parseLong(bitmap, 2)); 
				// Left-pads to two hex digits. A byte of 00000101 gives 5; removing one character
				// from 00 leaves 0, which makes 05. A byte like 11010000 already gives two digits,
				// and substring(2) adds nothing.
				bh = "00".substring(bh.length()) + bh;
				bitmapHex = bitmapHex + bh;
				bitmap = "";
			}
		}
		// Both the hex text and bitSet now match the current fields.
		this.bitMap = bitmapHex;
		return bitmapHex;
	}

	/**
	 * Returns the wire text of one field. It returns an empty string when the slot or its value is
	 * null or when any formatting step throws, so callers cannot tell those cases apart. Positions
	 * 49 and above fall to the default and also yield empty text.
	 */
	public String dumpField(int pos) {
		int fieldLength = 0;
		int fieldVariableLength = 0;
		String fieldLL = "";
		CynodField cynodField = this.msg[pos];
		if (cynodField != null && cynodField.getValue() != null) {
			String field = "";
			try {
				switch (pos) {
				case 0: // 00-BITMAP ans_16
					// Position 0 writes the stored bitMap text, not the field's value, so
					// generateBitMap must run first, as dumpMsg does.
					field = getBitMap();
					break;
				case 1: // 01-Client ID an_16
					fieldLength = FieldFormat.FieldDescAndSize._01_CLIENT_ID.getLength();
					// Fixed-length text is padded on the right, then cut to exactly the descriptor
					// length, so a longer value loses its tail. Example: with a length of 16, a
					// 20-character client ID keeps only its first 16 characters, and a
					// 10-character one gets 6 trailing pad characters.
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 2: // 02-Card number n_16
					fieldLength = FieldFormat.FieldDescAndSize._02_CARD_NUMBER.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 3: // 03-Client name an_LLVAR
					fieldVariableLength = FieldFormat.FieldDescAndSize._03_CLIENT_NAME.getVariableLength();
					fieldLength = FieldFormat.FieldDescAndSize._03_CLIENT_NAME.getLength();
					// A non-zero variable length marks the field as variable. The output is the
					// llvar length prefix followed by the value, sized to the length the field
					// itself reports rather than to the descriptor length.
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						fieldLL = FieldFormat.llvar.format(cynodField.getLength());
						// If llvar writes the length as two digits, a 5-character name comes out
						// as 05 followed by those 5 characters, 7 characters in all. parseField
						// reads the prefix back with the descriptor's variable length as its
						// width.
						field = fieldLL + Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					} else { // Fix length
						field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					}
				case 4: // 04-Start validity date n_6(aammjj)
					// Date-only fields go through FieldFormat.df; any exception from the formatter
					// lands in the catch below and yields empty text.
					field = FieldFormat.df.format(cynodField.getDateValue());
					break;
				case 5: // 05-End validity date n_6(aammjj)
					field = FieldFormat.df.format(cynodField.getDateValue());
					break;
				case 6: // 06-Service code an_2
					fieldLength = FieldFormat.FieldDescAndSize._06_SERVICE_CODE.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 7: // 07-Card status an_3
					fieldLength = FieldFormat.FieldDescAndSize._07_CARD_STATUS.getLength();
					// A shorter value is padded with spaces, so the fields after it keep their place.
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 8: // 08-PIN-sha
					fieldLength = FieldFormat.FieldDescAndSize._08_PIN_SHA.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 9: // 09-PIN Triple Des an-16
					fieldLength = FieldFormat.FieldDescAndSize._09_PIN_TRIPLE_DES.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 10: // 10-PIN remaining attempts n_1
					// The integer goes through intf1, the formatter this field uses for its
					// one-digit wire form.
					field = FieldFormat.intf1.format(cynodField.getIntValue());
					break;
				case 11: // 11-Card Balance n_10 including 2 decimal digits
					// Amounts are multiplied by 100 as doubles before formatting, so the wire text
					// carries hundredths with no separator: 12.50 becomes 1250 before nf sees it.
					// new BigDecimal(double) keeps the exact binary value of the product, so how
					// any fraction of a hundredth appears depends on nf.
					field = FieldFormat.nf.format(new BigDecimal(cynodField.getBigdecimalValue().doubleValue()*100));
					break;
				case 12: // 12-Balance date YYYYMMDDhhmmss n_14
					// Date-time fields use dtf, distinct from the date-only df used for positions
					// 4, 5, 32, 33, 37 and 38.
					field = FieldFormat.dtf.format(cynodField.getDateValue());
					break;
				case 13: // 13-Offline limit n_10 including 2
							// decimal digits
					field = FieldFormat.nf.format(new BigDecimal(cynodField.getBigdecimalValue().doubleValue()*100));
					break;
				case 14: // 14-Total amount offline n_10
							// including 2 decimal digits
					field = FieldFormat.nf.format(new BigDecimal(cynodField.getBigdecimalValue().doubleValue()*100));
					break;
				case 15: // 15-Total amount offline
							// (Period from 1 to 30 days) n_10 including
							// 2 decimal digits
					field = FieldFormat.nf.format(new BigDecimal(cynodField.getBigdecimalValue().doubleValue()*100));
					break;
				case 16: // 16-Periodicity offline n_1
					fieldLength = FieldFormat.FieldDescAndSize._16_PERIODICITY_OFFLINE.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 17: // 17-Account number an_16
					fieldLength = FieldFormat.FieldDescAndSize._17_ACCOUNT_NUMBER.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 18: // 18-Field reserved for future use
					// Reserved positions write nothing even when set. parseField has no case for
					// 18 or 19 either, so it reads zero characters for them and the offsets of
					// later fields still line up.
					field = "";
					break;
				case 19: // 19-Field reserved for future use
					field = "";
					break;
				case 20: // 20-Process Type an_1
					fieldLength = FieldFormat.FieldDescAndSize._20_PROCESS_TYPE.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 21: // 21-Vehicule registation bumbers n_15
					fieldLength = FieldFormat.FieldDescAndSize._21_VEHICULE_REG_NUMBER.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 22: // 22-Last Transaction date
							// YYYYMMDDhhmmss n_14
					field = FieldFormat.dtf.format(cynodField.getDateValue());
					break;
				case 23: // 23-Centrale ETAB Code an_15
					fieldLength = FieldFormat.FieldDescAndSize._23_ETAB_CODE.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 24: // 24-Centrale Card Unit an_30
					fieldLength = FieldFormat.FieldDescAndSize._24_CARD_UNIT.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 25: // 25-Centrale Card Profile an_5
					fieldLength = FieldFormat.FieldDescAndSize._25_CARD_PROFILE.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 26: // 26-Centrale Derniere dotation
							// YYYYMMDDhhmmss n_14
					field = FieldFormat.dtf.format(cynodField.getDateValue());
					break;
				case 27: // 27-CRC Key LUHN an_16
					fieldLength = FieldFormat.FieldDescAndSize._27_CRC_KEY.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 28: // 28-SH Code Filiere an_15
					fieldLength = FieldFormat.FieldDescAndSize._28_SH_CODE_FILIERE.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 29: // 29-SH_Année Scolaire an_15
					fieldLength = FieldFormat.FieldDescAndSize._29_SH_ANNEE_SCOLAIRE.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 30: // 30-SH_Niveau an_15
					fieldLength = FieldFormat.FieldDescAndSize._30_SH_NIVEAU.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 31: // 31-SH_Classe an_30
					fieldLength = FieldFormat.FieldDescAndSize._31_SH_CLASSE.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 32: // 32-SH_Date last inscription n_6(aammjj)
					field = FieldFormat.df.format(cynodField.getDateValue());
					break;
				case 33: // 33-SH_Date prochain paiement n_6(aammjj)
					field = FieldFormat.df.format(cynodField.getDateValue());
					break;
				case 34: // 34-SH_Montant À Payer n_10 including 2
							// decimal digits
					field = FieldFormat.nf.format(new BigDecimal(cynodField.getBigdecimalValue().doubleValue()*100));
					break;
				case 35: // 35-SH_Montant Payer n_10 including 2
							// decimal digits
					field = FieldFormat.nf.format(new BigDecimal(cynodField.getBigdecimalValue().doubleValue()*100));
					break;
				case 36: // 36-SH_Is_boursier an_1
					fieldLength = FieldFormat.FieldDescAndSize._36_SH_IS_BOURSIER.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 37: // 37-SH_Date Echeance Bourse n_6(aammjj)
					field = FieldFormat.df.format(cynodField.getDateValue());
					break;
				case 38: // 38-SH_Date Expiration Carte n_6(aammjj)
					field = FieldFormat.df.format(cynodField.getDateValue());
					break;
				case 39: // 39-SH_Liste Frais Impayés. an_LLVAR
					fieldVariableLength = FieldFormat.FieldDescAndSize._39_SH_LISTE_FRAIS_IMPAYES.getVariableLength();
					fieldLength = FieldFormat.FieldDescAndSize._39_SH_LISTE_FRAIS_IMPAYES.getLength();
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						// This field's prefix comes from lllvar rather than llvar, so its width
						// can differ from the prefix width of fields 3, 40 and 42.
						fieldLL = FieldFormat.lllvar.format(cynodField.getLength());
						field = fieldLL + Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					} else { // Fix length
						field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					}
				case 40: // 40-SH_Email an_LLVAR
					fieldVariableLength = FieldFormat.FieldDescAndSize._40_SH_EMAIL.getVariableLength();
					fieldLength = FieldFormat.FieldDescAndSize._40_SH_EMAIL.getLength();
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						fieldLL = FieldFormat.llvar.format(cynodField.getLength());
						field = fieldLL + Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					} else { // Fix length
						field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					}
				case 41: // 41-SH_Numero Tel an_13
					fieldLength = FieldFormat.FieldDescAndSize._41_SH_NUMERO_TEL.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 42: // 42-Fonction an_LLVAR
					fieldVariableLength = FieldFormat.FieldDescAndSize._42_FONCTION.getVariableLength();
					fieldLength = FieldFormat.FieldDescAndSize._42_FONCTION.getLength();
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						fieldLL = FieldFormat.llvar.format(cynodField.getLength());
						field = fieldLL + Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					} else { // Fix length
						field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					}
				case 43: // 43-SH_Is_etudiant an_1
					fieldLength = FieldFormat.FieldDescAndSize._43_SH_IS_ETUDIANT.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 44: // 44-SH_PIN_Card an_4
					fieldLength = FieldFormat.FieldDescAndSize._44_SH_PIN_CARD.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 45: // 45-SH_Matricule an_12
					fieldLength = FieldFormat.FieldDescAndSize._45_SH_MATRICULE.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 46: // 46- Card Version an_3
					fieldLength = FieldFormat.FieldDescAndSize._46_SH_CARD_VERSION.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 47: // 47- Solde SHA	an_64
					fieldLength = FieldFormat.FieldDescAndSize._47_SOLDE_SHA.getLength();
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 48: // 48-professeur liste cours
					// This case decides between the fixed and variable form, and takes the fixed
					// length, from the field 39 descriptor, then writes an lllvar prefix as field
					// 39 does.
					fieldVariableLength = FieldFormat.FieldDescAndSize._39_SH_LISTE_FRAIS_IMPAYES.getVariableLength();
					fieldLength = FieldFormat.FieldDescAndSize._39_SH_LISTE_FRAIS_IMPAYES.getLength();
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						fieldLL = FieldFormat.lllvar.format(cynodField.getLength());
						field = fieldLL + Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					} else { // Fix length
						field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					}
				default:
					break;
				}
				// Every case, including the default with its empty text, ends here. Only an
				// exception takes the catch.
				return field;
			} catch (Exception e) {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Builds the full wire string that parseMsg reads back. The bitmap is regenerated first, so
	 * position 0 carries current hex; each slot is then appended in order, and absent slots add
	 * nothing.
	 */
	public String dumpMsg() {
		String msgDump = "";
		generateBitMap();
		for (int i = 0; i < CynodMsg.MAX_FIELD_NUMBER; i++) {
			// Each dumpField call stands alone. If one field's formatting throws, only that
			// field's text is missing, while the bitmap already marks it present.
			msgDump += dumpField(i);
		}
		return msgDump;
	}
	
	/**
	 * Builds a readable listing of all 64 positions through logField. The bitmap is not
	 * regenerated first, so position 0 shows whatever bitMap text is stored.
	 */
	public String logMsg(){
		String msgLog = "";
		for (int i = 0; i < CynodMsg.MAX_FIELD_NUMBER; i++) {
			msgLog += logField(i);
		}
		return msgLog;
	}
	
	/**
	 * Readable counterpart of dumpField. Each present field becomes a new line holding its
	 * description, its bracketed length prefix and its value, rendered with the _log formatters.
	 * An absent field gives an empty string, and a formatting error gives an Error line with the
	 * exception text.
	 */
	public String logField(int pos){
		String field = "";
		String fieldLL = "";
		// Descriptor values are picked by position, which assumes the FieldDescAndSize constants
		// are declared in field-number order. The getters below make the same assumption through
		// ordinal().
		String fieldDesc = FieldFormat.FieldDescAndSize.values()[pos].getDesc();
		int fieldLength = FieldFormat.FieldDescAndSize.values()[pos].getLength();
		int fieldVariableLength = FieldFormat.FieldDescAndSize.values()[pos].getVariableLength();
		CynodField cynodField = this.msg[pos];
		if (cynodField != null && cynodField.getValue() != null) {
			try {
				switch (pos) {
				case 0: // 00-BITMAP ans_16
					field = getBitMap();
					break;
				case 1: // 01-Client ID an_16
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 2: // 02-Card number n_16
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 3: // 03-Client name an_LLVAR
					// For field 3 the prefix is computed and shown inside the brackets but not
					// prepended to the value, unlike fields 39, 40, 42 and 48.
					fieldVariableLength = FieldFormat.FieldDescAndSize._03_CLIENT_NAME.getVariableLength();
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						fieldLL = FieldFormat.llvar.format(cynodField.getLength());
					} 
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 4: // 04-Start validity date n_6(aammjj)
					field = FieldFormat.df_log.format(cynodField.getDateValue());
					break;
				case 5: // 05-End validity date n_6(aammjj)
					field = FieldFormat.df_log.format(cynodField.getDateValue());
					break;
				case 6: // 06-Service code an_2
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 7: // 07-Card status an_3
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 8: // 08-PIN-sha
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 9: // 09-PIN Triple Des an-16
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 10: // 10-PIN remaining attempts n_1
					field = FieldFormat.intf1_log.format(cynodField.getIntValue());
					break;
				case 11: // 11-Card Balance n_10 including 2 decimal digits
					// Amounts are logged as stored through nf_log, without the times-100 scaling
					// used on the wire.
					field = FieldFormat.nf_log.format(cynodField.getBigdecimalValue());
					break;
				case 12: // 12-Balance date YYYYMMDDhhmmss n_14
					field = FieldFormat.dtf_log.format(cynodField.getDateValue());
					break;
				case 13: // 13-Offline limit n_10 including 2
							// decimal digits
					field = FieldFormat.nf_log.format(cynodField.getBigdecimalValue());
					break;
				case 14: // 14-Total amount offline n_10
							// including 2 decimal digits
					field = FieldFormat.nf_log.format(cynodField.getBigdecimalValue());
					break;
				case 15: // 15-Total amount offline
							// (Period from 1 to 30 days) n_10 including
							// 2 decimal digits
					field = FieldFormat.nf_log.format(cynodField.getBigdecimalValue());
					break;
				case 16: // 16-Periodicity offline n_1
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 17: // 17-Account number an_16
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 18: // 18-Field reserved for future use
					field = "";
					break;
				case 19: // 19-Field reserved for future use
					field = "";
					break;
				case 20: // 20-Process Type an_1
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 21: // 21-Vehicule registation bumbers n_15
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 22: // 22-Last Transaction date
							// YYYYMMDDhhmmss n_14
					field = FieldFormat.dtf_log.format(cynodField.getDateValue());
					break;
				case 23: // 23-Centrale ETAB Code an_15
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 24: // 24-Centrale Card Unit an_30
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 25: // 25-Centrale Card Profile an_5
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 26: // 26-Centrale Derniere dotation
							// YYYYMMDDhhmmss n_14
					field = FieldFormat.dtf_log.format(cynodField.getDateValue());
					break;
				case 27: // 27-CRC Key LUHN an_16
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 28: // 28-SH Code Filiere an_15
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 29: // 29-SH_Année Scolaire an_15
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 30: // 30-SH_Niveau an_15
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 31: // 31-SH_Classe an_30
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 32: // 32-SH_Date last inscription n_6(aammjj)
					field = FieldFormat.df_log.format(cynodField.getDateValue());
					break;
				case 33: // 33-SH_Date prochain paiement n_6(aammjj)
					field = FieldFormat.df_log.format(cynodField.getDateValue());
					break;
				case 34: // 34-SH_Montant À Payer n_10 including 2
							// decimal digits
					field = FieldFormat.nf_log.format(cynodField.getBigdecimalValue());
					break;
				case 35: // 35-SH_Montant Payer n_10 including 2
							// decimal digits
					field = FieldFormat.nf_log.format(cynodField.getBigdecimalValue());
					break;
				case 36: // 36-SH_Is_boursier an_1
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 37: // 37-SH_Date Echeance Bourse n_6(aammjj)
					field = FieldFormat.df_log.format(cynodField.getDateValue());
					break;
				case 38: // 38-SH_Date Expiration Carte n_6(aammjj)
					field = FieldFormat.df_log.format(cynodField.getDateValue());
					break;
				case 39: // 39-SH_Liste Frais Impayés. an_LLVAR
					fieldVariableLength = FieldFormat.FieldDescAndSize._39_SH_LISTE_FRAIS_IMPAYES.getVariableLength();
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						fieldLL = FieldFormat.lllvar.format(cynodField.getLength());
						field = fieldLL + Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					} else { // Fix length
						field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					}
				case 40: // 40-SH_Email an_LLVAR
					fieldVariableLength = FieldFormat.FieldDescAndSize._40_SH_EMAIL.getVariableLength();
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						fieldLL = FieldFormat.llvar.format(cynodField.getLength());
						field = fieldLL + Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					} else { // Fix length
						field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					}
				case 41: // 41-SH_Numero Tel an_13
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 42: // 42-Fonction an_LLVAR
					fieldVariableLength = FieldFormat.FieldDescAndSize._42_FONCTION.getVariableLength();
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						fieldLL = FieldFormat.llvar.format(cynodField.getLength());
						field = fieldLL + Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					} else { // Fix length
						field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					}
				case 43: // 43-SH_Is_etudiant an_1
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 44: // 44-SH_PIN_Card an_4
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 45: // 45-SH_Matricule an_12
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 46: // 46- Card Version an_3
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 47: // 47- Solde SHA	an_64
					field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
					break;
				case 48: // 48-professeur liste cours
					fieldVariableLength = FieldFormat.FieldDescAndSize._48_SH_LISTE_COURS_PROF.getVariableLength();
					if (fieldVariableLength != 0) { // Variable length
						fieldLength = cynodField.getLength();
						fieldLL = FieldFormat.lllvar.format(cynodField.getLength());
						field = fieldLL + Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					} else { // Fix length
						field = Utils.padRight(cynodField.getStringValue(), fieldLength).substring(0, fieldLength);
						break;
					}
				default:
					break;
				}
				
				// One line per field: a newline, the description, " : [", the prefix (empty for
				// fixed fields), "] " and the value.
				return "\n"+fieldDesc+" : ["+fieldLL+"] "+field;
			} catch (Exception e) {
				// An error replaces only this field's line; logMsg carries on with the next
				// position.
				return "Error + "+e.toString();
			}
		} else {
			return "";
		}
	}

	/**
	 * Rebuilds this message from its wire form: 16 hex bitmap characters, then each present field
	 * in ascending field order. This is the same layout that dumpMsg writes. A field that cannot
	 * be read throws IllegalArgumentException; the fields before it stay set.
	 */
	public void parseMsg(String msgCynod) {
		// Clears earlier fields first, so fields absent from this input do not survive from a
		// previous message.
		initCynodMsg();
		int curPos = 0;
		// Throws StringIndexOutOfBoundsException when the input is shorter than the bitmap length.
		this.bitMap = msgCynod.substring(curPos, curPos + FieldFormat.FieldDescAndSize._00_BITMAP.getLength());
		parseBitMap(this.bitMap);
		curPos += FieldFormat.FieldDescAndSize._00_BITMAP.getLength();

		// Starts at bit 1 because bit 0 is the bitmap itself, already consumed. nextSetBit returns
		// -1 after the last set bit, which ends the loop. Each parseField call returns the offset
		// just past its field. Example: bitmap c0 followed by zeros marks fields 0 and 1, so only
		// field 1 is read, from offset 16. Characters after the last field are ignored.
		for (int i = this.bitSet.nextSetBit(1); i >= 0; i = this.bitSet.nextSetBit(i + 1)) {
			curPos = parseField(i, curPos, msgCynod);
			// A field that cannot be read leaves no offset for the fields after it.
			if (curPos < 0)
				throw new IllegalArgumentException("Invalid field " + i);
		}
	}

	/**
	 * Reads one field starting at curPos, stores it in msg[fieldNumber] and returns the offset
	 * just after it. If the text is too short or a length prefix is not a number, it prints the
	 * stack trace and returns -1. Numbers with no case, including 18, 19 and 49-63, store an empty
	 * CynodField and consume nothing.
	 */
	public int parseField(int fieldNumber, int curPos, String msgCynod) {
		int fieldLength = 0;
		int fieldVariableLength = 0;
		CynodField cynodField = new CynodField();
		try {
		switch (fieldNumber) {
		case 0: // 00-Bitmap ans16
			// parseMsg starts at bit 1, so it never reaches this case. Called directly, it stores
			// a zero bitmap and skips the bitmap length.
			cynodField = new CynodField(FieldType.STRING, "0000000000000000");
			fieldLength = FieldFormat.FieldDescAndSize._00_BITMAP.getLength();
			break;
		case 1: // 01-Client ID an_16
			fieldLength = FieldFormat.FieldDescAndSize._01_CLIENT_ID.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			// Several cases print the parsed value to standard output as a side effect.
			System.out.println("01-Client ID an_16 = "+cynodField.getStringValue());
			break;
		case 2: // 02-Card number n_16
			fieldLength = FieldFormat.FieldDescAndSize._02_CARD_NUMBER.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("02-Card number n_16 = "+cynodField.getStringValue());
			break;
		case 3: // 03-Client name an_LLVAR
			fieldLength = FieldFormat.FieldDescAndSize._03_CLIENT_NAME.getLength();
			fieldVariableLength = FieldFormat.FieldDescAndSize._03_CLIENT_NAME.getVariableLength();
			// Here a descriptor length of 0 marks the variable form, and the prefix width is the
			// descriptor's variable length. Example with width 2: at text 05ABCDE the prefix gives
			// 5, curPos moves past the 2 digits, ABCDE is taken, and the return value lies 7
			// characters after the original curPos.
			if (fieldLength == 0) { // Variable length
				// Integer.parseInt throws NumberFormatException for a non-digit prefix, which the
				// catch turns into -1.
				fieldLength = Integer.parseInt(msgCynod.substring(curPos, curPos+fieldVariableLength));
				curPos += fieldVariableLength;
			} 
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("03-Client name an_LLVAR = "+cynodField.getStringValue());
			break;
		case 4: // 04-Start validity date n_6(aammjj)
			fieldLength = FieldFormat.FieldDescAndSize._04_START_VAL_DATE.getLength();
			cynodField = new CynodField(FieldType.DATE);
			// Turning the date text into a value is left to setValueString with the DATE type; a
			// failure there also reaches the catch.
			cynodField.setValueString(FieldType.DATE, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("04-Start validity date n_6(aammjj) = "+cynodField.getDateValue());
			break;
		case 5: // 05-End validity date n_6(aammjj)
			fieldLength = FieldFormat.FieldDescAndSize._05_END_VAL_DATE.getLength();
			cynodField = new CynodField(FieldType.DATE);
			cynodField.setValueString(FieldType.DATE, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 6: // 06-Service code an_2
			fieldLength = FieldFormat.FieldDescAndSize._06_SERVICE_CODE.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("06-Service code an_2 = "+cynodField.getStringValue());
			break;
		case 7: // 07-Card status an_3
			fieldLength = FieldFormat.FieldDescAndSize._07_CARD_STATUS.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 8: // 08-PIN-sha
			fieldLength = FieldFormat.FieldDescAndSize._08_PIN_SHA.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 9: // 09-PIN Triple Des an-16
			fieldLength = FieldFormat.FieldDescAndSize._09_PIN_TRIPLE_DES.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 10: // 10-PIN remaining attempts n_1
			fieldLength = FieldFormat.FieldDescAndSize._10_PIN_REMAINING_ATTEMPS.getLength();
			cynodField = new CynodField(FieldType.INTEGER);
			// The digit text is converted by setValueString according to the INTEGER type.
			cynodField.setValueString(FieldType.INTEGER, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 11: // 11-Card Balance n_10 including 2 decimal digits
			fieldLength = FieldFormat.FieldDescAndSize._11_CARD_BALANCE.getLength();
			cynodField = new CynodField(FieldType.NUMBER);
			// The NUMBER text holds the hundredths that dumpField wrote; turning it back into a
			// BigDecimal is left to setValueString.
			cynodField.setValueString(FieldType.NUMBER, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("11-Card balance n_10 including 2 decimal digits = "+cynodField.getStringValue());
			break;
		case 12: // 12-Balance date YYYYMMDDhhmmss n_14
			fieldLength = FieldFormat.FieldDescAndSize._12_BALANCE_DATE.getLength();
			cynodField = new CynodField(FieldType.DATETIME);
			cynodField.setValueString(FieldType.DATETIME, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 13: // 13-Offline limit n_10 including 2 decimal digits
			fieldLength = FieldFormat.FieldDescAndSize._13_OFFLINE_LIMIT.getLength();
			cynodField = new CynodField(FieldType.NUMBER);
			cynodField.setValueString(FieldType.NUMBER, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 14: // 14-Total amount offline n_10 including 2 decimal digits
			fieldLength = FieldFormat.FieldDescAndSize._14_TOTAL_AMOUNT_OFFLINE.getLength();
			cynodField = new CynodField(FieldType.NUMBER);
			cynodField.setValueString(FieldType.NUMBER, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 15: // 15-Total amount offline (Period from 1 to 30 days)
					// n_10 including 2 decimal digits
			fieldLength = FieldFormat.FieldDescAndSize._15_TOTAL_AMOUNT_OFFLINE_PERIOD.getLength();
			cynodField = new CynodField(FieldType.NUMBER);
			cynodField.setValueString(FieldType.NUMBER, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 16: // 16-Periodicity offline n_1
			fieldLength = FieldFormat.FieldDescAndSize._16_PERIODICITY_OFFLINE.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 17: // 17-Account number an_16
			fieldLength = FieldFormat.FieldDescAndSize._17_ACCOUNT_NUMBER.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		// There are no cases for 18 and 19. They fall to the default and consume nothing, matching
		// dumpField, which writes nothing for them.
		case 20: // 20-Process Type an_1
			fieldLength = FieldFormat.FieldDescAndSize._20_PROCESS_TYPE.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 21: // 21-Vehicule registation bumbers n_15
			fieldLength = FieldFormat.FieldDescAndSize._21_VEHICULE_REG_NUMBER.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 22: // 22-Last Transaction date YYYYMMDDhhmmss n_14
			fieldLength = FieldFormat.FieldDescAndSize._22_LAST_TRX_DATE.getLength();
			cynodField = new CynodField(FieldType.DATETIME);
			cynodField.setValueString(FieldType.DATETIME, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 23: // 23-Centrale ETAB Code an_15
			fieldLength = FieldFormat.FieldDescAndSize._23_ETAB_CODE.getLength();
			cynodField = new CynodField(FieldType.STRING);
			// The substring is passed on with any right padding that dumpField added; nothing in
			// this method trims it.
			cynodField.setValueString(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 24: // 24-Centrale Card Unit an_30
			fieldLength = FieldFormat.FieldDescAndSize._24_CARD_UNIT.getLength();
			cynodField = new CynodField(FieldType.STRING);
			cynodField.setValueString(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 25: // 25-Centrale Card Profile an_5
			fieldLength = FieldFormat.FieldDescAndSize._25_CARD_PROFILE.getLength();
			cynodField = new CynodField(FieldType.STRING);
			cynodField.setValueString(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("25-Card Profil an_5 = "+cynodField.getStringValue());
			break;
		case 26: // 26-Centrale Derniere dotation
					// YYYYMMDDhhmmss n_14
			fieldLength = FieldFormat.FieldDescAndSize._26_DERNIERE_DOTATION_DATE.getLength();
			cynodField = new CynodField(FieldType.DATETIME);
			cynodField.setValueString(FieldType.DATETIME, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 27: // 27-CRC Key LUHN an_16
			fieldLength = FieldFormat.FieldDescAndSize._27_CRC_KEY.getLength();
			cynodField = new CynodField(FieldType.STRING);
			cynodField.setValueString(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("27-CRC KEY LUHN "+cynodField.getStringValue());
			break;
		case 28: // 28-SH Code Filiere an_15
			fieldLength = FieldFormat.FieldDescAndSize._28_SH_CODE_FILIERE.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("28-Code Filiere an_15 = "+cynodField.getStringValue());
			break;
		case 29: // 29-SH_Année Scolaire an_15
			fieldLength = FieldFormat.FieldDescAndSize._29_SH_ANNEE_SCOLAIRE.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("29-Année Scolaire an-15 = "+cynodField.getStringValue());
			break;
		case 30: // 30-SH_Niveau an_15
			fieldLength = FieldFormat.FieldDescAndSize._30_SH_NIVEAU.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("29-Année Scolaire an-15 = "+cynodField.getStringValue());
			break;
		case 31: // 31-SH_Classe an_30
			fieldLength = FieldFormat.FieldDescAndSize._31_SH_CLASSE.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("31-Classe an_30 = "+cynodField.getStringValue());
			break;
		case 32: // 32-SH_Date last inscription n_6(aammjj)
			fieldLength = FieldFormat.FieldDescAndSize._32_SH_DATE_LAST_INSCRIPTION.getLength();
			cynodField = new CynodField(FieldType.DATE);
			cynodField.setValueString(FieldType.DATE, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("32-Date Derniére Inscription n_6(aammjj) = "+cynodField.getDateValue());
			break;
		case 33: // 33-SH_Date prochain paiement n_6(aammjj)
			fieldLength = FieldFormat.FieldDescAndSize._33_SH_DATE_PROCHAIN_PAIEMENT.getLength();
			cynodField = new CynodField(FieldType.DATE);
			cynodField.setValueString(FieldType.DATE, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("33-Date Prochain Paiement n_6(aammjj) = "+cynodField.getDateValue());
			break;
		case 34: // 34-SH_Montant À Payer n_10 including 2
					// decimal digits
			fieldLength = FieldFormat.FieldDescAndSize._34_SH_MONTANT_A_PAYER.getLength();
			cynodField = new CynodField(FieldType.NUMBER);
			cynodField.setValueString(FieldType.NUMBER, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("34-Montant A Payer n_10 including 2 decimal digits = "+cynodField.getBigdecimalValue());
			break;
		case 35: // 35-SH_Montant Payer n_10 including 2
					// decimal digits
			fieldLength = FieldFormat.FieldDescAndSize._35_SH_MONTANT_PAYER.getLength();
			cynodField = new CynodField(FieldType.NUMBER);
			cynodField.setValueString(FieldType.NUMBER, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("35-Montant Payer n_10 including 2 decimal digits = "+cynodField.getBigdecimalValue());
			break;
		case 36: // 36-SH_Is_boursier an_1
			fieldLength = FieldFormat.FieldDescAndSize._36_SH_IS_BOURSIER.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("36-Is Boursier an_1 = "+cynodField.getStringValue());
			break;
		case 37: // 37-SH_Date Echeance Bourse n_6(aammjj)
			fieldLength = FieldFormat.FieldDescAndSize._37_SH_DATE_ECHEANCE_BOURSE.getLength();
			cynodField = new CynodField(FieldType.DATE);
			cynodField.setValueString(FieldType.DATE, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("37-Date Echéance Bourse n_6(aammjj) = "+cynodField.getDateValue());
			break;
		case 38: // 38-SH_Date Expiration Carte n_6(aammjj)
			fieldLength = FieldFormat.FieldDescAndSize._38_SH_DATE_EXPIRATION_CARTE.getLength();
			cynodField = new CynodField(FieldType.DATE);
			cynodField.setValueString(FieldType.DATE, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("38-Date Expiration Carte n_6(aammjj) = "+cynodField.getDateValue());
			break;
		case 39: // 39-SH_Liste Frais Impayés. an_LLVAR
			fieldVariableLength = FieldFormat.FieldDescAndSize._39_SH_LISTE_FRAIS_IMPAYES.getVariableLength();
			System.out.println("39-Liste Frais Impayés fieldVariableLength = "+fieldVariableLength);
			fieldLength = FieldFormat.FieldDescAndSize._39_SH_LISTE_FRAIS_IMPAYES.getLength();
			if (fieldLength == 0) { // Variable length
				fieldLength = Integer.parseInt(msgCynod.substring(curPos, curPos+fieldVariableLength));
				curPos += fieldVariableLength;
			} 
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("39-Liste Frais Impayés an_LLVAR = "+cynodField.getStringValue());
			break;
		case 40: // 40-SH_Email an_LLVAR
			fieldVariableLength = FieldFormat.FieldDescAndSize._40_SH_EMAIL.getVariableLength();
			fieldLength = FieldFormat.FieldDescAndSize._40_SH_EMAIL.getLength();
			if (fieldLength == 0) { // Variable length
				fieldLength = Integer.parseInt(msgCynod.substring(curPos, curPos+fieldVariableLength));
				curPos += fieldVariableLength;
			} 
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("40-Email an_LLVAR = "+cynodField.getStringValue());
			break;
		case 41: // 41-SH_Numero Tel an_13
			fieldLength = FieldFormat.FieldDescAndSize._41_SH_NUMERO_TEL.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("41-Numéro Téléphone an_13 = "+cynodField.getStringValue());
			break;
		case 42: // 42- Fonction
			fieldVariableLength = FieldFormat.FieldDescAndSize._42_FONCTION.getVariableLength();
			fieldLength = FieldFormat.FieldDescAndSize._42_FONCTION.getLength();
			if (fieldLength == 0) { // Variable length
				fieldLength = Integer.parseInt(msgCynod.substring(curPos, curPos+fieldVariableLength));
				curPos += fieldVariableLength;
			} 
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			break;
		case 43: // 43-SH_Is_etudiant an_1
			fieldLength = FieldFormat.FieldDescAndSize._43_SH_IS_ETUDIANT.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("43-Is Etudiant an_1 = "+cynodField.getStringValue());
			break;
		case 44: // 44-SH_PIN_Card an_4
			fieldLength = FieldFormat.FieldDescAndSize._44_SH_PIN_CARD.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			// The PIN itself is not written to the output
			System.out.println("44-Pin Card an_4 = ****");
			break;
		case 45: // 45-SH_Matricule an_12
			fieldLength = FieldFormat.FieldDescAndSize._45_SH_MATRICULE.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("45-Matricule an_12 = "+cynodField.getStringValue());
			break;
		case 46: // 46-Card Version an_3
			fieldLength = FieldFormat.FieldDescAndSize._46_SH_CARD_VERSION.getLength();
			cynodField = new CynodField(FieldType.STRING);
			cynodField.setValueString(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("46-Card Version an_3 = "+cynodField.getStringValue());
			break;
		case 47: // 47-Solde SHA	an_64
			fieldLength = FieldFormat.FieldDescAndSize._47_SOLDE_SHA.getLength();
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("47-Solde SHA-256 an_64 = "+cynodField.getStringValue());
			break;
		case 48: // 48-professeur liste cours
			fieldVariableLength = FieldFormat.FieldDescAndSize._48_SH_LISTE_COURS_PROF.getVariableLength();
			System.out.println("48-Liste cours professeur fieldVariableLength = "+fieldVariableLength);
			fieldLength = FieldFormat.FieldDescAndSize._48_SH_LISTE_COURS_PROF.getLength();
			if (fieldLength == 0) { // Variable length
				fieldLength = Integer.parseInt(msgCynod.substring(curPos, curPos+fieldVariableLength));
				curPos += fieldVariableLength;
			} 
			cynodField = new CynodField(FieldType.STRING, msgCynod.substring(curPos, curPos+fieldLength));
			System.out.println("48-Liste cours professeur an_LLLVAR = "+cynodField.getStringValue());
			break;
		default:
			break;
		}

		// Reached only when the case finished without an exception, so a failing field leaves its
		// slot as initCynodMsg left it.
		this.msg[fieldNumber] = cynodField;
		// For variable fields curPos has already moved past the prefix, so this sum skips prefix
		// and value together.
		return curPos+fieldLength;
		} catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Turns hex text into 64 bits. Each pair of hex digits becomes 8 left-padded binary digits,
	 * and bit i of bitSet then follows character i of the binary string. Example: e0 gives
	 * 11100000, setting bits 0 to 2. An odd length or fewer than 16 hex digits makes substring
	 * throw, and digits past the 64th bit are ignored. The bitMap text field is not touched here.
	 */
	public void parseBitMap(String bitMapHex) {
		String bitMapBin = "";
		String bh="";
		for (int i=0; i<bitMapHex.length(); i+=2){
			bh = bitMapHex.substring(i, i+2);
			bh = Long.toBinaryString(Long.parseLong(bh, 16));
			// Left-pads to 8 binary digits: 0a gives 1010, which becomes 00001010.
			bh = "00000000".substring(bh.length()) + bh;
			bitMapBin = bitMapBin + bh;
		}

		for (int i = 0; i < CynodMsg.MAX_FIELD_NUMBER; i++) {
			if (bitMapBin.substring(i, i + 1).equals("1")) {
				this.bitSet.set(i, true);
			} else {
				this.bitSet.set(i, false);
			}
		}
	}

	/**
	 * Splits data into 16-character chunks and stores each one, right-padded with spaces, as the
	 * hex of its bytes. The chunks fill blocks 1 and 2 of sector 0, then blocks 0-2 of each later
	 * sector. Null data returns with nothing written; empty data only sets the factory marker.
	 * Blocks past the end of the new data keep whatever they held before.
	 */
	public void fillDataInBlock1K(String data) { // PLEASE READ: Fill data
													// after the factory block
		// block Zero Sector Zero is the factory Block, block 1 sector 0 is the
		// first block in the sectors.
		// block Three is the block that contains the Keys for the sectors

		int curSector = 0;
		int curBlock = 1;
		int pos = 0;
		if (data == null) {
			return;
		}

		// Empty data skips the loop, so only the factory marker below is written.
		boolean isRemainingData = (data.length() == 0) ? false : true;
		// Create factory block Sector Zero Block Zerp (Bloc Fabriquant)
		blocks1K[0][0] = "=FACTORY BLOCK==";
		while (isRemainingData) {
			String blockData;
			// The last chunk may be shorter than 16. When data ends on a 16-character boundary,
			// the next pass gets an empty chunk, writes nothing and stops.
			if ((data.length() - pos) < CynodMsg._1K_BLOCK_SIZE) {
				blockData = data.substring(pos, data.length());
			} else {
				blockData = data.substring(pos, pos + CynodMsg._1K_BLOCK_SIZE);
			}

			if (blockData.length() > 0) {
				blocks1K[curSector][curBlock] = Utils.byte2HexString(
						Utils.rPad(blockData, CynodMsg._1K_BLOCK_SIZE, ' ').getBytes());
				curBlock++;
				pos = pos + CynodMsg._1K_BLOCK_SIZE;
			}

			// A chunk shorter than 16 means the data is used up. Only after a full chunk does the
			// position advance past the keys block or into the next sector.
			if (blockData.length() < CynodMsg._1K_BLOCK_SIZE) {
				isRemainingData = false;
			} else {
				// Trace for 40 characters: the first two chunks go to [0][1] and [0][2], the keys
				// marker to [0][3], the position moves to sector 1, and the 8-character tail goes
				// to [1][0] before the loop ends.
				if (curBlock == CynodMsg._1K_KEYS_BLOCK) { // KEYS Block ( Bloc de
														// clef ) Block Three
					blocks1K[curSector][curBlock] = "======KEYS======";
					curBlock++;
				}
				// Capacity is 2 data blocks in sector 0 plus 3 in each of sectors 1-15, that is 47
				// blocks or 752 characters. Any more moves curSector to 16, and the next write
				// throws ArrayIndexOutOfBoundsException.
				if (curBlock > CynodMsg._1K_BLOCK_COUNT - 1) { // Four block per
					// sector
					curBlock = 0;
					curSector++;
				}
			}
		}
	}

	/**
	 * Lists all 64 cells by index, showing null for cells never written.
	 */
	public String logDataInBlock1K(){
		String logMsg= "";
		for (int i = 0; i < CynodMsg._1K_SECTOR_COUNT; i++) {
			for (int j = 0; j < CynodMsg._1K_BLOCK_COUNT; j++) {
				logMsg+="\nblocks1K["+i+"]["+j+"] = "+ blocks1K[i][j];
			}
		}
		return logMsg;
	}
	
	public String logAsciiDataInBlock1K(){
		String logMsgAscii= "";
		for (int i = 0; i < CynodMsg._1K_SECTOR_COUNT; i++) {
			for (int j = 0; j < CynodMsg._1K_BLOCK_COUNT; j++) {
				// Cells that pass isHexAnd16Byte are shown decoded back to ASCII; markers such as
				// the factory and keys text, and nulls, are shown as stored.
				if (blocks1K[i][j] != null && Utils.isHexAnd16Byte(blocks1K[i][j])) {
					logMsgAscii+="\n blocks1K["+i+"]["+j+"] = "+ Utils.hexString2Ascii(blocks1K[i][j]);
				} else {
					logMsgAscii+="\n blocks1K["+i+"]["+j+"] = "+ blocks1K[i][j];
				}
			}
		}
		return logMsgAscii;
	}
	
	/**
	 * Indexes outside the grid return null instead of throwing, the same value an unwritten cell
	 * gives.
	 */
	public String getBlockData1K(int sector, int block) {
		if (sector >= 0 && sector < CynodMsg._1K_SECTOR_COUNT && block >= 0 && block < CynodMsg._1K_BLOCK_COUNT) {
			return blocks1K[sector][block];
		} else {
			return null;
		}
	}
	
	/**
	 * Returns false and writes nothing for indexes outside the grid. The data is stored as given,
	 * not hex-encoded, and any cell may be written, including the factory and keys blocks.
	 */
	public boolean setBlockData1K(int sector, int block, String data) {
		if (sector >= 0 && sector < CynodMsg._1K_SECTOR_COUNT && block >= 0 && block < CynodMsg._1K_BLOCK_COUNT) {
			blocks1K[sector][block] = data;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Concatenates the stored block strings in sector and block order, leaving out [0][0], every
	 * block 3 and null cells. After fillDataInBlock1K the result is the hex of the data with the
	 * last chunk's space padding.
	 */
	public String dumpBlockData1K() {
		String msgdata = "";
		for (int i = 0; i < CynodMsg._1K_SECTOR_COUNT; i++) {
			for (int j = 0; j < CynodMsg._1K_BLOCK_COUNT; j++) {
				if ((! (i==0 && j ==0)) && j != CynodMsg._1K_KEYS_BLOCK && blocks1K[i][j] != null) { // Skip First Block ( Factory Block ) and Keys Blocks
					msgdata += blocks1K[i][j];
				}
			}
		}
		return msgdata;
	}

	/**
	 * Reports whether any bit is set in the last generated or parsed bitmap. A new object that has
	 * never run generateBitMap returns false, even though slot 0 holds a field.
	 */
	public Boolean isBitSet() {
		if (this.bitSet.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * Returns the internal array itself, so writes by the caller change this message.
	 */
	public String[][] getBlocks1K() {
		return blocks1K;
	}

	
	/**
	 * These static getters expose the 1K grid sizes to code outside this class.
	 */
	public static int get1kSectorCount() {
		return _1K_SECTOR_COUNT;
	}

	public static int get1kBlockCount() {
		return _1K_BLOCK_COUNT;
	}
	
	public static int get1kBlockSize() {
		return _1K_BLOCK_SIZE;
	}
	
	public static int get1kKeysBlock() {
		return _1K_KEYS_BLOCK;
	}
	
	
	/**
	 * Returns the internal page array itself, not a copy.
	 */
	public String[] getNtag216Pages() {
		return ntag216Pages;
	}

	public static int getNtag216PageCount() {
		return _NTAG216_PAGES_COUNT;
	}
	
	public static int getNTag216BlockSize() {
		return _NTAG216_BLOCK_SIZE;
	}

	/**
	 * Password page indexes 227 to 230, the same pages fillDataInBlockNtag216 marks with PASW.
	 */
	public static int getNtag216Password1Page() {
		return _NTAG216_PASSWORD1_PAGE;
	}

	public static int getNtag216Password2Page() {
		return _NTAG216_PASSWORD2_PAGE;
	}
	
	public static int getNtag216Password3Page() {
		return _NTAG216_PASSWORD3_PAGE;
	}

	public static int getNtag216Password4Page() {
		return _NTAG216_PASSWORD4_PAGE;
	}

	/**
	 * Looks up a slot and returns its value through the accessor that matches the requested type.
	 * DATE, DATETIME and TIME share getDateValue, and DECIMAL and NUMBER share getBigdecimalValue.
	 * An empty slot gives null, and so does any type not listed.
	 */
	private Object _getField(FieldType type, int pos) {
		CynodField cynodField = this.getAt(pos);
		if (cynodField == null) {
			return null;
		}

		Object result = null;
		switch (type) {
		case DATE:
		case DATETIME:
		case TIME:
			result = cynodField.getDateValue();
			break;
		case STRING:
			result = cynodField.getStringValue();
			break;
		case DECIMAL:
		case NUMBER:
			result = cynodField.getBigdecimalValue();
			break;
		case INTEGER:
			result = cynodField.getIntValue();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * The typed helpers cast the result, relying on _getField returning the accessor type that
	 * matches the FieldType passed in.
	 */
	private String _getStringField(int pos) {
		return (String) _getField(FieldType.STRING, pos);
	}

	private Date _getDateField(int pos) {
		return (Date) _getField(FieldType.DATE, pos);
	}

	private BigDecimal _getDecimalField(int pos) {
		return (BigDecimal) _getField(FieldType.DECIMAL, pos);
	}

	private Integer _getIntField(int pos) {
		return (Integer) _getField(FieldType.INTEGER, pos);
	}

	/**
	 * Follows the same null-for-absent rule as the typed helpers, written out directly. The slot
	 * index is the descriptor's ordinal, which assumes declaration order equals field number.
	 */
	public String getCodeFilier() { // 28-SH Code Filiere an_15
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._28_SH_CODE_FILIERE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getCardClienId() { // 01-Client ID an_16
		return (_getStringField(FieldFormat.FieldDescAndSize._01_CLIENT_ID.ordinal()));
	}

	public String getFonction() { // 42- Fonction
		return (_getStringField(FieldFormat.FieldDescAndSize._42_FONCTION.ordinal()));
	}
	
	/**
	 * True only for the exact text 1; an absent field, 0, a padded value or any other text counts
	 * as false.
	 */
	public boolean isEtudiant() { // 43-SH_Is_etudiant an_1
		String isEtudiantStr = (_getStringField(FieldFormat.FieldDescAndSize._43_SH_IS_ETUDIANT.ordinal()));
		return (isEtudiantStr != null && isEtudiantStr.equals("1"));
	}
	
	public String getIsEtudiant() { // 43-SH_Is_etudiant an_1
		return (_getStringField(FieldFormat.FieldDescAndSize._43_SH_IS_ETUDIANT.ordinal()));
	}
	
	/**
	 * Returns the PIN text as stored; only parseField's console output masks it.
	 */
	public String getPinCard() { // 44-PIN Card an_4
		return (_getStringField(FieldFormat.FieldDescAndSize._44_SH_PIN_CARD.ordinal()));
	}

	public String getCardVersion() { // 46-Card Version an_3
		return (_getStringField(FieldFormat.FieldDescAndSize._46_SH_CARD_VERSION.ordinal()));
	}

	public String getSoldeSH() { // 47-Solde SHA	an_64
		return (_getStringField(FieldFormat.FieldDescAndSize._47_SOLDE_SHA.ordinal()));
	}
	
	public String getAnneeScolaire() { // 29-SH_Année
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._29_SH_ANNEE_SCOLAIRE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getNiveau() { // 30-SH_Niveau an_15
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._30_SH_NIVEAU.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}
	
	public String getClasse() { // 31-SH_Classe
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._31_SH_CLASSE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}
	
	public Date getDateLastInscription() { // 32-SH_Date last inscription
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._32_SH_DATE_LAST_INSCRIPTION.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getDateValue();
	}

	public Date getDateProchainPaiement() { // 33-SH_Date prochain paiement
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._33_SH_DATE_PROCHAIN_PAIEMENT.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getDateValue();
	}

	public BigDecimal getMontantAPayer() { // 34-SH_Montant À Payer
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._34_SH_MONTANT_A_PAYER.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getBigdecimalValue();
	}

	public BigDecimal getMontantPayer() { // 35-SH_Montant Payer
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._35_SH_MONTANT_PAYER.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getBigdecimalValue();
	}

	public String getIsBoursier() { // 36-SH_Is Boursier
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._36_SH_IS_BOURSIER.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public Date getDateEcheanceBourse() { // 37-SH_Date Echeance Bourse
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._37_SH_DATE_ECHEANCE_BOURSE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getDateValue();
	}

	public Date getDateExpirationCarte() { // 38-SH_Date Expiration Carte
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._38_SH_DATE_EXPIRATION_CARTE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getDateValue();
	}

	public String getListFraisImpayes() { // 39-SH_Liste Frais Impayés
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._39_SH_LISTE_FRAIS_IMPAYES.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getEmail() { // 40-SH_Email
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._40_SH_EMAIL.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getNumeroTelephone() { // 41-SH_Numero Tel
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._41_SH_NUMERO_TEL.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getListeCoursProf() { // 48-Liste Cours Professeur 
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._48_SH_LISTE_COURS_PROF.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}
	
	/**
	 * Replaces field 48 with a STRING field. The bitmap shows it only after the next
	 * generateBitMap or dumpMsg.
	 */
	public void setListeCoursProf(String listeCoursProf) {
		CynodField cynodField = new CynodField(FieldType.STRING, listeCoursProf);
		setAt(FieldFormat.FieldDescAndSize._48_SH_LISTE_COURS_PROF.ordinal(), cynodField);
	}

	public String getCardProfile() { // 25-Centrale Card Profile an_5
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._25_CARD_PROFILE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getCardUnit() { // 24-Centrale Card Unit an_30
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._24_CARD_UNIT.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getCardNumber() { // 02-Card number n_16
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._02_CARD_NUMBER.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	/**
	 * Returns the stored BigDecimal as set or parsed; dumpField applies the times-100 scaling only
	 * on output.
	 */
	public BigDecimal getCardBalance() { // 11- Card Balance n_10 including 2
											// decimal digits
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._11_CARD_BALANCE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getBigdecimalValue();
	}

	public BigDecimal getCardOfflineLimit() { // 13-Card offline limit n_10
												// including 2 decimal digits
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._13_OFFLINE_LIMIT.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getBigdecimalValue();
	}

	public BigDecimal getCardAmountOffline() { // 14-Card amount offline n_10
												// including 2 decimal digits
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._14_TOTAL_AMOUNT_OFFLINE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getBigdecimalValue();
	}

	public BigDecimal getCardAmountOfflinePeriod() { // 15-Total amount offline
														// (Period from 1 to 30
														// days) n_10 including
														// 2 decimal digits
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._15_TOTAL_AMOUNT_OFFLINE_PERIOD.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getBigdecimalValue();
	}

	public String getCardClienName() { // 03-Client name an_LLVAR
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._03_CLIENT_NAME.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getCardServiceCode() { // 06-Centrale Service Code an_2
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._06_SERVICE_CODE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getCardStatus() { // 07-Card status an_3
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._07_CARD_STATUS.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getCardPinSha() { // 08-Centrale PIN SHA
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._08_PIN_SHA.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getCardPinTripleDes() { // 09-Centrale PIN Triple DES an_16
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._09_PIN_TRIPLE_DES.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getCardEstablishmentCode() { // 23-Centrale ETAB Code an_15
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._23_ETAB_CODE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	public String getAccountNumber() { // 17-Account number an_16
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._17_ACCOUNT_NUMBER.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	/**
	 * Returns the field 10 value through getIntValue, or null when the slot is empty.
	 */
	public Integer getCardPinRemainingAttemps() { // 10-Card pin remaining
													// attempts n_1
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._10_PIN_REMAINING_ATTEMPS.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getIntValue();
	}

	public Date getCardDerniereDotationDate() { // 26-Centrale Derniere dotation
												// date YYYYMMDDhhmmss n_14
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._26_DERNIERE_DOTATION_DATE.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getDateValue();
	}

	public String getCardCrcKey() { // 27-CRC Key LUHN an_16
		CynodField cynodField = getAt(FieldFormat.FieldDescAndSize._27_CRC_KEY.ordinal());
		if (cynodField == null) {
			return null;
		}
		return cynodField.getStringValue();
	}

	/**
	 * Returns the stored array reference, so changes made by the caller show up in equals and
	 * hashCode.
	 */
	public byte[] getmUID() {
		return mUID;
	}

	public void setmUID(byte[] mUID) {
		this.mUID = mUID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getEtat() {
		return etat;
	}

	public void setEtat(String etat) {
		this.etat = etat;
	}
	

	/**
	 * Combines bitMap, bitSet, mUID, msg and msgType, the same members equals compares, so equal
	 * messages hash alike. header, selected, etat and the block and page grids are left out.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bitMap == null) ? 0 : bitMap.hashCode());
		// bitSet depends on the last generateBitMap or parseBitMap call, so two messages with
		// equal fields can still differ here if only one of them was regenerated.
		result = prime * result + ((bitSet == null) ? 0 : bitSet.hashCode());
		result = prime * result + Arrays.hashCode(mUID);
		// Arrays.hashCode here and Arrays.equals below rely on CynodField's own hashCode and
		// equals for each slot.
		result = prime * result + Arrays.hashCode(msg);
		result = prime * result + ((msgType == null) ? 0 : msgType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Because of the getClass check, a subclass instance never equals a plain CynodMsg.
		CynodMsg other = (CynodMsg) obj;
		if (bitMap == null) {
			if (other.bitMap != null)
				return false;
		} else if (!bitMap.equals(other.bitMap))
			return false;
		if (bitSet == null) {
			if (other.bitSet != null)
				return false;
		} else if (!bitSet.equals(other.bitSet))
			return false;
		if (!Arrays.equals(mUID, other.mUID))
			return false;
		if (!Arrays.equals(msg, other.msg))
			return false;
		if (msgType == null) {
			if (other.msgType != null)
				return false;
		} else if (!msgType.equals(other.msgType))
			return false;
		return true;
	}

	/**
	 * Stores data as 4-character pages, each as hex of its bytes, starting at page 4. Pages 0-3
	 * get "RESV" and pages 227-230 get "PASW", even when data is empty. Null data returns before
	 * anything is written. Data longer than 892 characters throws ArrayIndexOutOfBoundsException.
	 */
	public void fillDataInBlockNtag216(String data) {
		// Page 4 is the first data page, after the four RESV pages.
		int curPage = 4;
		int pos = 0;
		if (data == null) {
			return;
		}

		// Empty data skips the loop, but the RESV and PASW markers below are still written.
		boolean isRemainingData = (data.length() == 0) ? false : true;
		// FILL RESERVED PAGE WITH RESV MEANING

		ntag216Pages[0] = "RESV";
		ntag216Pages[1] = "RESV";
		ntag216Pages[2] = "RESV";
		ntag216Pages[3] = "RESV";
		
		// FILL CONFIG PAGE WITH PASW MEANING
		ntag216Pages[_NTAG216_PASSWORD1_PAGE] = "PASW";
		ntag216Pages[_NTAG216_PASSWORD2_PAGE] = "PASW";
		ntag216Pages[_NTAG216_PASSWORD3_PAGE] = "PASW";
		ntag216Pages[_NTAG216_PASSWORD4_PAGE] = "PASW";
		
		while (isRemainingData) {
			String blockData;
			// Chunks are 4 characters, and the last may be shorter; it is right-padded with spaces
			// before hex encoding, so each page holds 8 hex digits for characters that encode as
			// one byte each.
			if ((data.length() - pos) < CynodMsg._NTAG216_BLOCK_SIZE) {
				blockData = data.substring(pos, data.length());
			} else {
				blockData = data.substring(pos, pos + CynodMsg._NTAG216_BLOCK_SIZE);
			}

			if (blockData.length() > 0) {
				// The PASW pages are not data pages, so longer data stops there.
				if (curPage == _NTAG216_PASSWORD1_PAGE)
					throw new ArrayIndexOutOfBoundsException(curPage);
				ntag216Pages[curPage] = Utils.byte2HexString(
						Utils.rPad(blockData, CynodMsg._NTAG216_BLOCK_SIZE, ' ').getBytes());
				curPage++;
				pos = pos + CynodMsg._NTAG216_BLOCK_SIZE;
			}

			// Data ending on a 4-character boundary takes one more pass with an empty chunk, which
			// writes nothing and ends the loop: 8 characters fill pages 4 and 5 and stop there.
			// Pages past the new data keep their earlier contents.
			if (blockData.length() < CynodMsg._NTAG216_BLOCK_SIZE) {
				isRemainingData = false;
			}
		}
	}

	/**
	 * Lists every page by index with its stored text right after the bracket, null for unwritten
	 * pages.
	 */
	public String logDataInPageNtag216(){
		String logMsg= "";
		for (int i = 0; i < CynodMsg._NTAG216_PAGES_COUNT; i++) {
			logMsg += "\n ntag216Pages["+i+"]"+ ntag216Pages[i];
		}
		return logMsg;
	}
	
	public String logAsciiDataInNtag216(){
		String logMsgAscii= "";
		for (int i = 0; i < (_NTAG216_PAGES_COUNT); i++) {
			// Only pages that pass isHexAnd4Byte are decoded to ASCII; RESV, PASW and null pages
			// are printed as stored.
			if (ntag216Pages[i] != null && Utils.isHexAnd4Byte(ntag216Pages[i])) {
				logMsgAscii+="\n ntag216Pages["+i+"] = "+ Utils.hexString2Ascii(ntag216Pages[i], CynodMsg._NTAG216_BLOCK_SIZE);
			} else {
				logMsgAscii+="\n ntag216Pages["+i+"] = "+ ntag216Pages[i];
			}
		}
		return logMsgAscii;
	}
	
	/**
	 * A page outside 0-230 returns null, the same value an unwritten page gives.
	 */
	public String getBlockDataNtag216(int page) {
		if (page < CynodMsg._NTAG216_PAGES_COUNT && page >= 0) {
			return ntag216Pages[page];
		} else {
			return null;
		}
	}
	
	/**
	 * Stores the text as given, without hex encoding, and returns false for a page outside 0-230.
	 * Reserved and password pages can be written this way too.
	 */
	public boolean setBlockDataNtag216(int page, String data) {
		if (page < CynodMsg._NTAG216_PAGES_COUNT && page >= 0) {
			ntag216Pages[page] = data;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Concatenates the non-null page strings in page order, leaving out the RESV pages 0-3 and
	 * the PASW pages 227-230, so only data pages remain.
	 */
	public String dumpPageDataNtag216() {
		String msgdata = "";
		for (int i = 0; i < CynodMsg._NTAG216_PAGES_COUNT; i++) {
			// Skip the reserved pages and the password pages
			if ((i < 0 || i >= 4) && (i < _NTAG216_PASSWORD1_PAGE || i > _NTAG216_PASSWORD4_PAGE)) {
				if (ntag216Pages[i] != null) {
					msgdata += ntag216Pages[i];
				}
			}
		}
		return msgdata;
	}
}
