/*
 * Holds a device's airGuid with its router MAC and IP, read and written by field name through the
 * inherited Gson helpers.
 */
package com.jalsadex.bounty.entity;

public class DeviceInfo extends BaseEntity{

	private String airGuid;
	private String routerMac;
	private String devRouterIP;
	
	public String getAirGuid() {
		return airGuid;
	}
	public void setAirGuid(String airGuid) {
		this.airGuid = airGuid;
	}
	public String getRouterMac() {
		return routerMac;
	}
	public void setRouterMac(String routerMac) {
		this.routerMac = routerMac;
	}
	public String getDevRouterIP() {
		return devRouterIP;
	}
	public void setDevRouterIP(String devRouterIP) {
		this.devRouterIP = devRouterIP;
	}

	
	
}
