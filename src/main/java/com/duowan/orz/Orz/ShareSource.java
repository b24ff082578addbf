/*
 * Five share-source constants whose integer values match their array slots, 0 through 4, and whose
 * toString returns the label. The static array is declared before the constants, so it already
 * exists when each constructor writes its instance into it.
 */
package com.duowan.orz.Orz;

public final class ShareSource
{


	private ShareSource(int index, int value, String label)
	{
		this.label = label;
		this.value = value;
		VALUES[index] = this;
	}

	@Override
	public String toString()
	{
		return label;
	}

	private String label = new String();
	private int value;

	private static ShareSource[] VALUES = new ShareSource[5];

	public static final ShareSource WEIXIN_HAOYOU = new ShareSource(0, 0, "ESHARESRC_WEIXINHAOYOU");
	public static final ShareSource PENGYOUQUAN = new ShareSource(1, 1, "ESHARESRC_PENGYOUQUAN");
	public static final ShareSource QQ_HAOYOU = new ShareSource(2, 2, "ESHARESRC_QQHAOYOU");
	public static final ShareSource QQ_KONGJIAN = new ShareSource(3, 3, "ESHARESRC_QQKONGJIAN");
	public static final ShareSource WEIBO = new ShareSource(4, 4, "ESHARESRC_WEIBO");


}
