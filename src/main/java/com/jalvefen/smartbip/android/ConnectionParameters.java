/*
 * Serializable holder for everything a connection code carries: the WiFi SSID, how to reach the
 * server, an optional SSH tunnel endpoint with its credentials (the charlie fields), app versions
 * and store identity. It has no logic beyond getters, setters and toString. ConnectionCodeParser
 * fills it through the setters, and each code format sets a different subset of fields.
 */
package com.jalvefen.smartbip.android;

import java.io.Serializable;

public class ConnectionParameters implements Serializable {
	/**
	 * Fixed so that serialized instances still deserialize after compatible class changes;
	 * changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -1049496363495186611L;

	/**
	 * The parser sets only Direct or SSHTunnel; a new instance holds null rather than Unknown
	 * until a setter runs.
	 */
	public enum ConnectionType {
		Unknown, Direct, SSHTunnel
	}

	public Integer getShopLane() {
		return shopLane;
	}

	public void setShopLane(Integer shopLane) {
		this.shopLane = shopLane;
	}

	/**
	 * Primitive fields stay 0 and strings stay null when a decoder does not set them, so a value
	 * of 0 cannot be told apart from an absent one.
	 */
	private int codeVer;
	private String wifiSsid;
	private ConnectionType connectionType;
	private String serverScheme;
	private String serverAddress;
	private int serverPort;
	/**
	 * Set only by the JSON format.
	 */
	private int serverVer;

	/**
	 * Address, port, user and password of the SSH tunnel; the parser fills them only for SSHTunnel
	 * connections.
	 */
	private String charlieAddress;
	private int charliePort;
	private String charlieUser;
	private String charliePass;

	private int androidAppVer;
	private int iosAppVer;
	private String storeId;
	private String storeName;
	private String storeGroup;
	/**
	 * The only boxed number, so it can be null; only the protocol buffer decoder sets it.
	 */
	private Integer shopLane;

	public int getCodeVer() {
		return codeVer;
	}

	public void setCodeVer(int codeVer) {
		this.codeVer = codeVer;
	}

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public String getServerScheme() {
		return serverScheme;
	}

	public void setServerScheme(String serverScheme) {
		this.serverScheme = serverScheme;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public int getServerVer() {
		return serverVer;
	}

	public void setServerVer(int serverVer) {
		this.serverVer = serverVer;
	}

	public String getCharlieAddress() {
		return charlieAddress;
	}

	public void setCharlieAddress(String charlieAddress) {
		this.charlieAddress = charlieAddress;
	}

	public int getCharliePort() {
		return charliePort;
	}

	public void setCharliePort(int charliePort) {
		this.charliePort = charliePort;
	}

	public String getCharlieUser() {
		return charlieUser;
	}

	public void setCharlieUser(String charlieUser) {
		this.charlieUser = charlieUser;
	}

	public String getCharliePass() {
		return charliePass;
	}

	public void setCharliePass(String charliePass) {
		this.charliePass = charliePass;
	}

	public int getAndroidAppVer() {
		return androidAppVer;
	}

	public void setAndroidAppVer(int androidAppVer) {
		this.androidAppVer = androidAppVer;
	}

	public int getIosAppVer() {
		return iosAppVer;
	}

	public void setIosAppVer(int iosAppVer) {
		this.iosAppVer = iosAppVer;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreGroup() {
		return storeGroup;
	}

	public void setStoreGroup(String storeGroup) {
		this.storeGroup = storeGroup;
	}

	@Override
	public String toString() {
		return "ConnectionParameters [codeVer=" + codeVer + ", wifiSsid=" + wifiSsid + ", connectionType="
				+ connectionType + ", serverScheme=" + serverScheme + ", serverAddress=" + serverAddress
				+ ", serverPort=" + serverPort + ", serverVer=" + serverVer + ", charlieAddress=" + charlieAddress
				+ ", charliePort=" + charliePort + ", charlieUser=" + charlieUser + ", charliePass=***"
				+ ", androidAppVer=" + androidAppVer + ", iosAppVer=" + iosAppVer + ", storeId=" + storeId
				+ ", storeName=" + storeName + ", storeGroup=" + storeGroup + ", shopLane=" + shopLane + "]";
	}
}
