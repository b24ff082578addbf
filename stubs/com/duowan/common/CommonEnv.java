// Stands in for com.duowan.common.CommonEnv (Duowan common library): its debug switch.
package com.duowan.common;

public class CommonEnv {

    public static boolean debug;
}
