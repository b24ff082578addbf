/*
 * Plain data holder with public fields only; the strings default to null and sex defaults to 0.
 */
package com.duowan.orz.entity;

/**
 * 用于接收JSON格式解析微信获取USER信息
 */
public class WeiXinUserInfo {
  public String openid;
  public String nickname;
  public int sex;
  public String headimgurl;
}
