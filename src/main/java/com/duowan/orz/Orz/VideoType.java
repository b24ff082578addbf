/*
 * Two video-type constants, NORMAL with value 0 and PK with value 1, stored by their constructors
 * into a static array. fromValue scans that array, so fromValue(1) yields PK, and an unmatched
 * value yields null when assertions are disabled.
 */
package com.duowan.orz.Orz;

public final class VideoType
{


	private VideoType(int index, int value, String label)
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

	public static VideoType fromValue(int value)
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

	private static VideoType[] VALUES = new VideoType[2];

	public static final VideoType NORMAL = new VideoType(0, 0, "E_VIDEOTYPE_NORMAL");
	public static final VideoType PK = new VideoType(1, 1, "E_VIDEOTYPE_PK");


}
