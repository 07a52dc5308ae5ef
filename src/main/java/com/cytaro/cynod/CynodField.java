package com.cytaro.cynod;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one protocol field: the raw value plus a typed copy matching fieldType. length is the
 * trimmed length for STRING and the fixed FieldFormat width for every other type.
 */
@SuppressWarnings("serial")
public class CynodField implements Serializable {
	private static final String LOG_TAG = CynodField.class.getSimpleName();
	// The Type of Field
	private FieldType fieldType;
	// The actual length of field
	private int length;
	// Value of Field as Object
	private Object value;
	// Value of Field as BigDecimal
	private BigDecimal bigdecimalValue;
	// Value of Field as Integer
	private Integer intValue;
	// Value of Field as Date
	private Date dateValue;
	// Value of Field as String
	private String stringValue;

	public CynodField(FieldType fieldType) {		
		this.fieldType = fieldType;
		resetFieldValue();
	}

	/**
	 * Without a type, setValue and setValueString are rejected until setFieldType is called.
	 * Calling setFieldType while no value is set just stores the type.
	 */
	public CynodField() {
		this.fieldType = null;
		resetFieldValue();
	}

	/**
	 * If the value does not cast to fieldType, the field stays empty, as after reset.
	 */
	public CynodField(FieldType fieldType, Object value) {
		this.fieldType = fieldType;
		resetFieldValue();
		setValue(value);
	}

	private void resetFieldValue() {
		length = 0;
		value = null;
		bigdecimalValue = null;
		intValue = null;
		dateValue = null;
		stringValue = null;
	}

	// set the new value for the field
	public void setValue(Object val) {
		if (fieldType == null) {
			System.err.println(LOG_TAG+" : Invalid fieldType");
			return;
		}

		// A failed cast throws before the typed copy is assigned, so restoring value leaves the
		// field as it was. A null value is accepted for every type except STRING, where trim
		// fails.
		Object oldVal = this.value;
		this.value = val;
		if (!convertValue()) {
			this.value = oldVal;
			System.err.println(LOG_TAG+" : Invalid value");
		}
	}

	// set the new value; the fieldType argument is not used
	public void setValue(FieldType fieldType, Object val) {
		if (this.fieldType == null) {
			System.err.println(LOG_TAG+" : Invalid fieldType");
			return;
		}

		Object oldVal = this.value;

		this.value = val;
		if (!convertValue())
			this.value = oldVal;
	}

	// set only fieldType when value has been already set previously
	public void setFieldType(FieldType fieldType) {
		// The new type only sticks if the current value casts to it. For example, a BigDecimal can
		// move between NUMBER and DECIMAL but not to INTEGER. Typed copies from the old type are
		// not cleared and still count in equals and hashCode.
		FieldType oldFieldType = this.fieldType;

		this.fieldType = fieldType;

		if (this.value != null)
			if (!convertValue()) {
				this.fieldType = oldFieldType;
				return;
			}
	}

	// Set the value by converting the string in the corresponding values before
	// assignation
	// use it in decoders classes especiallly
	public void setValueString(FieldType fieldType, String valString) {
		if (fieldType == null) {
			System.err.println(LOG_TAG+" : Invalid fieldType");
			return;
		}
		
		// A null string is ignored without any message.
		if(valString == null)
			return;
		
		// Each branch assigns only after parsing succeeds, so a caught failure leaves the field
		// unchanged. A DATE, TIME or DATETIME string of the wrong trimmed length is also ignored.
		// length is updated only for STRING.
		try {
			switch (fieldType) {
			case STRING:
				this.stringValue = valString.trim();
				this.length = this.stringValue.length();
				this.fieldType = fieldType;
				this.value = valString.trim();
				break;
			case DATE:
				if (valString.trim().length() == FieldFormat.DATE_LENGTH) {
					// A local parser is used because SimpleDateFormat keeps mutable state, unlike
					// sharing the FieldFormat instances.
					SimpleDateFormat parserSDF = new SimpleDateFormat(FieldFormat.DATE_FORMAT);
					this.dateValue = parserSDF.parse(valString.trim());
					this.value = this.dateValue;
					this.fieldType = fieldType;
				}
				break;
			case TIME:
				if (valString.trim().length() == FieldFormat.TIME_LENGTH) {
					SimpleDateFormat parserSDF = new SimpleDateFormat(FieldFormat.TIME_FORMAT);
					this.dateValue = parserSDF.parse(valString.trim());
					this.value = this.dateValue;
					this.fieldType = fieldType;
				}
				break;
			case DATETIME:
				if (valString.trim().length() == FieldFormat.DATETIME_LENGTH) {
					SimpleDateFormat parserSDF = new SimpleDateFormat(FieldFormat.DATETIME_FORMAT);
					this.dateValue = parserSDF.parse(valString.trim());
					this.value = this.dateValue;
					this.fieldType = fieldType;
				}
				break;
			// NUMBER carries 2 implied decimals, so "0000012345" becomes 123.45. DECIMAL carries
			// 4, so the same string becomes 1.2345.
			case NUMBER:
				// converting string NUMBER with 2 decimals(No decimal point) to
				// BigDecimal
				this.bigdecimalValue = new BigDecimal(valString.trim());
				// moving the point by 2 to remove the 2 decimals, exactly
				this.bigdecimalValue = this.bigdecimalValue.movePointLeft(2);
				// affect value to the object
				this.value = this.bigdecimalValue;
				this.fieldType = fieldType;
				break;
			case DECIMAL:
				// converting string NUMBER with 4 decimals(No decimal point) to
				// BigDecimal
				this.bigdecimalValue = new BigDecimal(valString.trim());
				// moving the point by 4 to remove the 4 decimals, exactly
				this.bigdecimalValue = this.bigdecimalValue.movePointLeft(4);
				// affect value to the object
				this.value = this.bigdecimalValue;
				this.fieldType = fieldType;
				break;
			case INTEGER:
				// Leading zeros are accepted: "00000042" gives 42.
				this.intValue = new Integer(valString.trim());
				this.value = this.intValue;
				this.fieldType = fieldType;
				break;
			default:
				break;
			}

		} catch (ParseException e) {
			System.err.println(LOG_TAG+" : "+e.getMessage());
		} catch (NumberFormatException ne){
			System.err.println(LOG_TAG+" : "+ne.getMessage());
		}
	}

	// to use for displaying in logs or others...
	@Override
	public String toString() {
		String val = null;
		// fieldType must be set, because a switch on a null enum throws NullPointerException. The
		// typed copy for that type must also be set, or formatting it throws.
		switch (fieldType) {
		case STRING:
			val = "(STRING) : " + stringValue;
			break;
		case DATE:
			val = "(DATE) : " + FieldFormat.df.format(this.dateValue);
			break;
		case TIME:
			val = "(TIME) : " + FieldFormat.tf.format(this.dateValue);
			break;
		case DATETIME:
			val = "(DATETIME) : " + FieldFormat.dtf.format(this.dateValue);
			break;
		case NUMBER:
			val = "(NUMBER) : " + FieldFormat.nf.format(this.bigdecimalValue);
			break;
		case DECIMAL:
			val = "(DECIMAL) : " + FieldFormat.decf.format(this.bigdecimalValue);
			break;
		case INTEGER:
			val = "(INTEGER) : " + FieldFormat.intf.format(this.intValue);
			break;
		default:
			break;
		}

		return val;
	}

	// putting the value in the appropriate format
	private boolean convertValue() {
		// Casts value into the typed copy for fieldType. Any exception, such as a wrong class or a
		// null STRING, becomes false so callers can roll back.
		if (fieldType == null)
			return false;

		try {
			switch (fieldType) {
			case STRING:
				this.stringValue = ((String) value).trim();
				this.length = stringValue.length();
				break;
			case DATE:
				this.dateValue = (Date) value;
				this.length = FieldFormat.DATE_LENGTH;
				break;
			case TIME:
				this.dateValue = (Date) value;
				this.length = FieldFormat.TIME_LENGTH;
				break;
			case DATETIME:
				this.dateValue = (Date) value;
				this.length = FieldFormat.DATETIME_LENGTH;
				break;
			case NUMBER:
				this.bigdecimalValue = (BigDecimal) value;
				this.length = FieldFormat.NUMBER_LENGTH;
				break;
			case DECIMAL:
				this.bigdecimalValue = (BigDecimal) value;
				this.length = FieldFormat.DECIMAL_LENGTH;
				break;
			case INTEGER:
				this.intValue = (Integer) value;
				this.length = FieldFormat.INTEGER_LENGTH;
				break;
			default:
				break;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Gets the field type.
	 *
	 * @return the fieldType
	 */
	public FieldType getFieldType() {
		return fieldType;
	}

	/**
	 * Gets the length.
	 *
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Gets the bigdecimal value.
	 *
	 * @return the bigdecimalValue
	 */
	public BigDecimal getBigdecimalValue() {
		return bigdecimalValue;
	}

	/**
	 * Gets the int value.
	 *
	 * @return the intValue
	 */
	public Integer getIntValue() {
		return intValue;
	}

	/**
	 * Gets the date value.
	 *
	 * @return the dateValue
	 */
	public Date getDateValue() {
		return dateValue;
	}

	/**
	 * Gets the string value.
	 *
	 * @return the StringValue
	 */
	public String getStringValue() {
		return stringValue;
	}

	/**
	 * Covers every field, matching equals, including length and all typed copies.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bigdecimalValue == null) ? 0 : bigdecimalValue.hashCode());
		result = prime * result + ((dateValue == null) ? 0 : dateValue.hashCode());
		result = prime * result + ((fieldType == null) ? 0 : fieldType.hashCode());
		result = prime * result + ((intValue == null) ? 0 : intValue.hashCode());
		result = prime * result + length;
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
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
		CynodField other = (CynodField) obj;
		if (bigdecimalValue == null) {
			if (other.bigdecimalValue != null)
				return false;
		} else if (!bigdecimalValue.equals(other.bigdecimalValue))
			return false;
		if (dateValue == null) {
			if (other.dateValue != null)
				return false;
		} else if (!dateValue.equals(other.dateValue))
			return false;
		if (fieldType != other.fieldType)
			return false;
		if (intValue == null) {
			if (other.intValue != null)
				return false;
		} else if (!intValue.equals(other.intValue))
			return false;
		if (length != other.length)
			return false;
		if (stringValue == null) {
			if (other.stringValue != null)
				return false;
		} else if (!stringValue.equals(other.stringValue))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}
	
	
}
