/*
 * A serializable pair of a name and a count, with public fields and no behaviour.
 */
package com.duowan.orz.user;

import java.io.Serializable;

public class OrzUserActivityCategory implements Serializable {
    public String name;
    public int count;
}
