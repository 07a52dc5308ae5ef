package com.cytaro.cynod;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * @description representing all useful formates and lengths used in the protocol
 * 
 */
public class FieldFormat {
	// DATE_FORMAT
	public static final String DATE_FORMAT = "yyMMdd";
	/**
	 * Each *_LENGTH must equal the character count of its pattern, because setValueString checks
	 * trimmed input against these lengths before parsing. All formats here use the default locale
	 * and time zone.
	 */
	public static final int DATE_LENGTH = 6;

	// DATETIME_FORMAT
	public static final String DATETIME_FORMAT = "yyMMddHHmm";
	public static final int DATETIME_LENGTH = 10;

	// TIME_FORMAT
	public static final String TIME_FORMAT = "HHmm";
	public static final int TIME_LENGTH = 4;

	// NUMBER_FORMAT
	public static final String NUMBER_FORMAT = "0000000000";
	/**
	 * The pattern has no fraction digits, so nf prints the integer part rounded half-even: 123.45
	 * becomes 0000000123. Values longer than 10 digits are printed in full.
	 */
	public static final int NUMBER_LENGTH = 10;

	// DECIMAL_FORMAT
	public static final String DECIMAL_FORMAT = "0000000000";
	/**
	 * decf uses the same 10-digit pattern, so fraction digits are also rounded away: 1.2345 prints
	 * as 0000000001.
	 */
	public static final int DECIMAL_LENGTH = 10;

	// INTEGER_FORMAT
	public static final String INTEGER_FORMAT = "00000000";
	/**
	 * intf pads to 8 digits: 42 prints as 00000042.
	 */
	public static final int INTEGER_LENGTH = 8;

	// INTEGER_1_FORMAT
	public static final String INTEGER_1_FORMAT = "0";
	/**
	 * intf1 gives at least one digit, and a value of 10 or more still prints every digit.
	 */
	public static final int INTEGER_1_LENGTH = 1;

	// llvar
	public static final String LLVAR_FORMAT = "00";
	// lllvar
	public static final String LLLVAR_FORMAT = "000";

	// DateFormat with hour,minute
	public static final DateFormat dtf = new SimpleDateFormat(DATETIME_FORMAT);
	// Hour,minute TimeFormat
	public static final DateFormat tf = new SimpleDateFormat(TIME_FORMAT);
	// Date Format without time
	public static final DateFormat df = new SimpleDateFormat(DATE_FORMAT);

	// Decimal Format for NUMBER fields in NUMBER_LENGTH
	public static final DecimalFormat nf = new DecimalFormat(NUMBER_FORMAT);
	// Decimal Format for DECIMAL fields in DECIMAL_LENGTH
	public static final DecimalFormat decf = new DecimalFormat(DECIMAL_FORMAT);
	// Decimal Format with no separator in INTEGER_LENGTH
	public static final DecimalFormat intf = new DecimalFormat(INTEGER_FORMAT);
	// Decimal Format with no separator in INTEGER_1_LENGTH
	public static final DecimalFormat intf1 = new DecimalFormat(INTEGER_1_FORMAT);
	// Decimal Format for llvar during paersing string
	public static final DecimalFormat llvar = new DecimalFormat(LLVAR_FORMAT);
	// Decimal Format for lllvar during paersing string
	public static final DecimalFormat lllvar = new DecimalFormat(LLLVAR_FORMAT);

	// date format for logs
	public static final DateFormat dtf_log = new SimpleDateFormat("dd/MM/yy HH:mm");
	// time format for logs
	public static final DateFormat tf_log = new SimpleDateFormat("HH:mm");
	// date format for logs
	public static final DateFormat df_log = new SimpleDateFormat("dd/MM/yy");
	// number format for logs
	public static final DecimalFormat nf_log = new DecimalFormat("#,###,###,##0.00");
	// Decimal format for logs
	public static final DecimalFormat decf_log = new DecimalFormat("##,##0.00000");
	// Integer forlog
	public static final DecimalFormat intf_log = new DecimalFormat("##,###,##0");
	// Integer 1 for log
	public static final DecimalFormat intf1_log = new DecimalFormat("0");

	// Enumeration to store details informations and length of the different
	// fields of the protocol
	public static enum FieldDescAndSize {
		/**
		 * Constants are in field-number order, so ordinal() equals the number in the name, and
		 * inserting or reordering shifts it. Exactly one of length and variableLength is nonzero
		 * for each used field. Reserved entries have both at zero.
		 */
		_00_BITMAP("00-Bitmap an_16",16,0),
		_01_CLIENT_ID("01-Client ID an_16",16,0),
		_02_CARD_NUMBER("02-Card number n_16",16,0),
		/**
		 * variableLength is the digit count of the length prefix, written with FieldFormat.llvar
		 * (2 digits, up to 99) or lllvar (3 digits, up to 999). A length of 7 prints as 07 or 007.
		 */
		_03_CLIENT_NAME("03-Client name an_LLVAR",0,2),
		_04_START_VAL_DATE("04-Start validity date n_6(aammjj)",6,0),
		_05_END_VAL_DATE("05-End validity date n_6(aammjj)",6,0),
		_06_SERVICE_CODE("06-Service code an_2",2,0),
		_07_CARD_STATUS("07-Card status an_1",1,0),
		_08_PIN_SHA("08-Pin SHA-256 an_64",64,0),
		_09_PIN_TRIPLE_DES("09-Pin triple DES an_16",16,0),
		_10_PIN_REMAINING_ATTEMPS("10-Remaining PIN attemps n_1",1,0),
		/**
		 * The 2 implied decimals match NUMBER parsing in CynodField: 0000012345 means 123.45.
		 */
		_11_CARD_BALANCE("11-Card balance n_10 including 2 decimal digits",10,0),
		/**
		 * Length 10 matches DATETIME_LENGTH, and the 6-digit dates match DATE_LENGTH.
		 */
		_12_BALANCE_DATE("12-Balance date n_10 (aammjjhhmm)",10,0),
		_13_OFFLINE_LIMIT("13-Offline limit n_10 including 2 decimal digits",10,0),
		_14_TOTAL_AMOUNT_OFFLINE("14-Total amount offline transactions n_10 including 2 decimal digits",10,0),
		_15_TOTAL_AMOUNT_OFFLINE_PERIOD("15-Total amount offline transactions for the period n_10 including 2 decimal digits",10,0),
		_16_PERIODICITY_OFFLINE("16-Periodicity an_1",1,0),
		_17_ACCOUNT_NUMBER("17-Account Number an_12",12,0),
		_18_RESERVED("18-Reserved",0,0),
		_19_RESERVED("19-Reserved",0,0),
		_20_PROCESS_TYPE("20-Processing scenario an_1 ",1,0),
		_21_VEHICULE_REG_NUMBER("21-Vehicle registration number an_12",12,0),
		_22_LAST_TRX_DATE("22-Last transaction date n_10 (aammjjhhmm)",10,0),
		_23_ETAB_CODE("23-Establishment code an_2",2,0),
		_24_CARD_UNIT("24-Card Unit an_2 (VM,LE,LD)",2,0),
		_25_CARD_PROFILE("25-Card Profil an_5",5,0),
		_26_DERNIERE_DOTATION_DATE("26-Card Date derniere dotation n_10 (aammjjhhmm)",10,0),
		_27_CRC_KEY("27-CRC Key",10,0),
		_28_SH_CODE_FILIERE("28-Code Filiere an_15",15,0),
		_29_SH_ANNEE_SCOLAIRE("29-Année Scolaire an-15",15,0),
		_30_SH_NIVEAU("30-Niveau Etude an_15",15,0),
		_31_SH_CLASSE("31-Classe an_30",30,0),
		_32_SH_DATE_LAST_INSCRIPTION("32-Date Dernière Inscription n_6(aammjj)",6,0),
		_33_SH_DATE_PROCHAIN_PAIEMENT("33-Date Prochain Paiement n_6(aammjj)",6,0),
		_34_SH_MONTANT_A_PAYER("34-Montant A Payer n_10 including 2 decimal digits",10,0),
		_35_SH_MONTANT_PAYER("35-Montant Payer n_10 including 2 decimal digits",10,0),
		_36_SH_IS_BOURSIER("36-Is Boursier an_1",1,0),
		_37_SH_DATE_ECHEANCE_BOURSE("37-Date Echéance Bourse n_6(aammjj)",6,0),
		_38_SH_DATE_EXPIRATION_CARTE("38-Date Expiration Carte n_6(aammjj)",6,0),
		_39_SH_LISTE_FRAIS_IMPAYES("39-Liste Frais Impayés an_LLVAR",0,3),
		_40_SH_EMAIL("40-Email an_LLVAR",0,2),
		_41_SH_NUMERO_TEL("41-Numéro Téléphone an_13",13,0),
		_42_FONCTION("42-Fonction du participant an_LLVAR",0,2),
		_43_SH_IS_ETUDIANT("43-Is Etudiant an_1",1,0),
		_44_SH_PIN_CARD("44-Pin Card an_4",4,0),
		_45_SH_MATRICULE("45-Matricule an_12",12,0),
		_46_SH_CARD_VERSION("46-Card Version an_3",3,0),
		_47_SOLDE_SHA("47-Solde SHA-256 an_64",64,0),
		_48_SH_LISTE_COURS_PROF("48-Liste cours professeur an_LLLVAR",0,3),
		_49_RESERVED("49-Reserved",0,0),
		_50_RESERVED("50-Reserved",0,0),
		_51_RESERVED("51-Reserved",0,0),
		_52_RESERVED("52-Reserved",0,0),
		_53_RESERVED("53-Reserved",0,0),
		_54_RESERVED("54-Reserved",0,0),
		_55_RESERVED("55-Reserved",0,0),
		_56_RESERVED("56-Reserved",0,0),
		_57_RESERVED("57-Reserved",0,0),
		_58_RESERVED("58-Reserved",0,0),
		_59_RESERVED("59-Reserved",0,0),
		_60_RESERVED("60-Reserved",0,0),
		_61_RESERVED("61-Reserved",0,0),
		_62_RESERVED("62-Reserved",0,0),
		_63_RESERVED("63-Reserved",0,0);
		
		// Desccription Status for details informations
		private final String desc;
		// Fixed Length Size for the different fields
		private final int length;
		// Variable Length Size for the different fields
		private final int variableLength;

		// Constructor using a desrciption status for details informations, a
		// fixed length and a variable length size
		FieldDescAndSize(String desc, int length, int variableLength) {
			this.desc = desc;
			this.length = length;
			this.variableLength = variableLength;
		}

		// retrveing the description status
		public String getDesc() {
			return this.desc;
		}


		// retrieving the desired length.
		public int getLength() {
			return this.length;
		}
		
		// retrieving the variable length size.
		public int getVariableLength() {
			return this.variableLength;
		}
	}
}
