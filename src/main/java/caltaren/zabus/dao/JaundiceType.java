/*
 * Pairs each jaundice kind with a lowercase database code and a display label, with fromDBString
 * converting codes back to constants.
 */
package caltaren.zabus.dao;

public enum JaundiceType
{
	None(" ", " "), B("b", "B"), C("c", "C"), BiC("bic", "B i C");

	private JaundiceType(String asDBString, String asString)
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

	/**
	 * Matches ignoring case, so "B" or "BIC" also work; None's code is one space, and unknown or
	 * null input gives null.
	 */
	public static JaundiceType fromDBString(String s)
	{
		if (None.asDBString.equalsIgnoreCase(s))
		{
			return None;
		}
		else if (B.asDBString.equalsIgnoreCase(s))
		{
			return B;
		}
		else if (C.asDBString.equalsIgnoreCase(s))
		{
			return C;
		}
		else if (BiC.asDBString.equalsIgnoreCase(s))
		{
			return BiC;
		}
		else
		{
			return null;
		}
	}

	private String asDBString;
	private String asString;
}
