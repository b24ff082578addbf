/*
 * Four login-type constants, each holding an integer value from 1 to 4 and a label that toString
 * returns. Each constructor stores its instance at the given slot of a static four-element array.
 */
package com.duowan.orz.Orz;

public final class LoginType
{


	private LoginType(int index, int value, String label)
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

	private String label = new String();
	private int value;

	private static LoginType[] VALUES = new LoginType[4];

	public static final LoginType PHONE = new LoginType(0, 1, "ELOGIN_PHONE");
	public static final LoginType QQ = new LoginType(1, 2, "ELOGIN_QQ");
	public static final LoginType WEIXIN = new LoginType(2, 3, "ELOGIN_WEIXIN");
	public static final LoginType WEIBO = new LoginType(3, 4, "ELOGIN_WEIBO");


}
