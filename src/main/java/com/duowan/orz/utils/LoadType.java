/*
 * Lists three load kinds, FISRT_IN, PULL_UP and PULL_DOWN, with no behavior of their own.
 */
package com.duowan.orz.utils;

public enum LoadType {
	FISRT_IN, PULL_UP, PULL_DOWN
}
