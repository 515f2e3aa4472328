/*
 * Plain data holder for one portal authentication setting, with public mutable fields.
 */
package com.pelvevik.coolwifi.wifi.portal;

/**
 * Portal 认证配置。
 */
public class PortalConfig {

	public boolean enabled;
	public int accessType;
	public String url;
	public int priority;
	public int timeout;
}
