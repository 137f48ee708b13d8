/*
 * Stores a typed phone number made of country code, area code, number and extension, and keeps the
 * codes and number as digits only. It serializes itself in a versioned binary layout, and readFrom
 * and writeTo must keep the same field order. The type is held in 0 to 4, the range getTypeName
 * names. equals and hashCode both use type, country code, area code and number and both leave out
 * the extension, so two numbers that differ only by extension are equal and hash alike.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PhoneNumber
{
	private String areaCode;
	private String countryCode;
	private int type;
	private String number;
	private String extension;

	/**
	 * Called only from readFrom, which fills every field from the stream.
	 */
	private PhoneNumber()
	{
	}

	/**
	 * A null country or area code is turned into empty input for extractDigits; the number is
	 * passed as given.
	 */
	public PhoneNumber(int type, String countryCode, String areaCode, String number)
	{
		super();
		if(type >= 0 && type <= 4)
		{
			this.type = type;
			this.countryCode = TextUtils.extractDigits((countryCode == null) ? "" : countryCode);
			this.areaCode = TextUtils.extractDigits((areaCode == null) ? "" : areaCode);
			this.number = TextUtils.extractDigits(number);
		}
		else
		{
			throw new IllegalArgumentException("type is not valid");
		}
	}

	/**
	 * Reads a leading version int that must be 1, then type, country code, area code, number and
	 * extension. Any other version throws IOException before the rest is read.
	 */
	public static PhoneNumber readFrom(DataInputStream stream) throws IOException
	{
		PhoneNumber phoneNumber = new PhoneNumber();
		if(stream.readInt() == 1)
		{
			phoneNumber.type = stream.readInt();
			phoneNumber.countryCode = Projection.readString(stream);
			phoneNumber.areaCode = Projection.readString(stream);
			phoneNumber.number = Projection.readString(stream);
			phoneNumber.extension = Projection.readString(stream);
			return phoneNumber;
		}
		else
		{
			throw new IOException("Unsupported data format version.  PhoneNumber only supports version " + 1 + '.');
		}
	}

	public final void setExtension(String ext)
	{
		extension = ext;
	}

	/**
	 * Writes version 1 first so readFrom can check it, then the fields in the order readFrom reads
	 * them.
	 */
	public final void writeTo(DataOutputStream stream) throws IOException
	{
		stream.writeInt(1);
		stream.writeInt(type);
		Projection.writeString(stream, countryCode);
		Projection.writeString(stream, areaCode);
		Projection.writeString(stream, number);
		Projection.writeString(stream, extension);
	}

	public final String getAreaCode()
	{
		return areaCode;
	}

	/**
	 * Returns null for any type outside 0 to 4.
	 */
	public final String getTypeName()
	{
		String name = null;
		switch(type)
		{
			case 0:
				name = "primary";
				break;
			case 1:
				name = "secondary";
				break;
			case 2:
				name = "national";
				break;
			case 3:
				name = "mobile";
				break;
			case 4:
				name = "fax";
			default:
		}

		return name;
	}

	@Override
	public final boolean equals(Object o)
	{
		boolean result = false;
		if(o != null)
		{
			Class otherClass = o.getClass();
			if(otherClass.equals(this.getClass()))
			{
				PhoneNumber other = (PhoneNumber) o;
				// Each field pair matches when both are null, or both are non-null and equal; a
				// null against a non-null fails.
				if(type == other.type && (countryCode != null || other.countryCode == null) && (countryCode == null || other.countryCode != null) && (countryCode == null || other.countryCode == null || countryCode.equals(other.countryCode)) && (areaCode != null || other.areaCode == null) && (areaCode == null || other.areaCode != null) && (areaCode == null || other.areaCode == null || areaCode.equals(other.areaCode)) && (number != null || other.number == null) && (number == null || other.number != null) && (number == null || other.number == null || number.equals(other.number)))
				{
					result = true;
				}

				return result;
			}
		}

		return result;
	}

	public final String getExtension()
	{
		return extension;
	}

	public final String getCountryCode()
	{
		return countryCode;
	}

	public final String getNumber()
	{
		return number;
	}

	public final int getType()
	{
		return type;
	}

	@Override
	public final int hashCode()
	{
		// Starts from 407 plus the type and folds in each field with multiplier 37, adding nothing
		// for a null field. For example, type 1 with all three fields null gives 408 * 37^3 =
		// 20666424.
		int prime = 37;
		int hash = 407 + this.type;

		if(countryCode != null)
		{
			hash = prime * hash + countryCode.hashCode();
		}
		else
		{
			hash = prime * hash;
		}

		if(areaCode != null)
		{
			hash = prime * hash + areaCode.hashCode();
		}
		else
		{
			hash = prime * hash;
		}

		if(number != null)
		{
			hash = prime * hash + number.hashCode();
		}
		else
		{
			hash = prime * hash;
		}

		return hash;
	}

	/**
	 * Unlike the constructor, this also rejects a null or empty number up front; the extension is
	 * left unchanged.
	 */
	public final void set(int type, String countryCode, String areaCode, String number)
	{
		if(type < 0 || type > 4)
		{
			throw new IllegalArgumentException("type is not valid");
		}
		else if(number == null)
		{
			throw new IllegalArgumentException("number is null");
		}
		else if(number.length() == 0)
		{
			throw new IllegalArgumentException("number is empty");
		}
		else
		{
			this.type = type;
			this.countryCode = TextUtils.extractDigits((countryCode == null) ? "" : countryCode);
			this.areaCode = TextUtils.extractDigits((areaCode == null) ? "" : areaCode);
			this.number = TextUtils.extractDigits(number);
		}
	}

	public final void setType(int type)
	{
		if(type >= 0 && type <= 4)
		{
			this.type = type;
		}
		else
		{
			throw new IllegalArgumentException("invalid type value");
		}
	}

	@Override
	public final String toString()
	{
		// Formats as "+country ", then "area-", then the number split after three digits; a second
		// split after six digits happens only when there is no area code. Example: country 1, no
		// area code, number 5551234567 gives "+1 555-123-4567"; area 206 with number 5551234 gives
		// "206-555-1234".
		StringBuffer buffer = new StringBuffer();
		if(countryCode != null && countryCode.length() > 0)
		{
			buffer.append('+');
			buffer.append(countryCode);
			buffer.append(' ');
		}

		if(areaCode != null && areaCode.length() > 0)
		{
			buffer.append(areaCode);
			buffer.append('-');
		}

		if(number != null)
		{
			if(number.length() > 3)
			{
				buffer.append(number.substring(0, 3));
				buffer.append('-');
				if((number.substring(3)).length() > 3 && (areaCode == null || areaCode.equals("")))
				{
					buffer.append(number.substring(3, 6));
					buffer.append('-');
					buffer.append(number.substring(6));
				}
				else
				{
					buffer.append(number.substring(3));
				}
			}
			else
			{
				buffer.append(number);
			}
		}

		return buffer.toString();
	}
}
