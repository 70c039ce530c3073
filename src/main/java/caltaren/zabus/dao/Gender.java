/*
 * Maps each gender to a one-letter database code and a Polish label shown by toString;
 * fromDBString matches codes ignoring case and returns null otherwise.
 */
package caltaren.zabus.dao;

public enum Gender
{
	Men("M", "Mężczyzna"), Women("K", "Kobieta");

	private Gender(String asDBString, String asString)
	{
		this.asDBString = asDBString;
		this.asString = asString;
	}

	public String toDBString()
	{
		return asDBString;
	}

	@Override
	public String toString()
	{
		return asString;
	}

	public static Gender fromDBString(String s)
	{
		if (Men.asDBString.equalsIgnoreCase(s))
		{
			return Men;
		}
		else if (Women.asDBString.equalsIgnoreCase(s))
		{
			return Women;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Only "mężczyzna" or "male", in any case, give Men; every other string gives Women, and null
	 * throws.
	 */
	public static Gender fromString(String s)
	{
		if (s.equalsIgnoreCase("mężczyzna") || s.equalsIgnoreCase("male"))
		{
			return Men;
		}
		else
		{
			return Women;
		}
	}

	private String asDBString;
	private String asString;
}
