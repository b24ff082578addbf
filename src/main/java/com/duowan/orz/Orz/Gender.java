/*
 * Two gender constants, MALE with value 1 and FEMALE with value 2, each stored by its constructor
 * into a static array. fromValue scans that array linearly, so fromValue(2) returns FEMALE, and an
 * unmatched number returns null when assertions are off.
 */
package com.duowan.orz.Orz;

public final class Gender
{


	private Gender(int index, int value, String label)
	{
		this.label = label;
		this.value = value;
		VALUES[index] = this;
	}

	public int getValue()
	{
		return value;
	}
	
	@Override
	public String toString()
	{
		return label;
	}
	
	public static Gender fromValue(int value)
	{
		for(int i = 0; i < VALUES.length; ++i)
		{
			if(VALUES[i].getValue() == value)
				return VALUES[i];
		}
		assert(false);
		return null;
	}

	private String label = new String();
	private int value;

	private static Gender[] VALUES = new Gender[2];

	public static final Gender MALE = new Gender(0, 1, "MALE");
	public static final Gender FEMALE = new Gender(1, 2, "FEMALE");


}
