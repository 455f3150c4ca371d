/*
 * Describes one downloadable packet: its URL, ID, name, type, thumbnail, time, count and liker
 * text, a local file path, a download progress value, and a list of users who liked it. Every
 * String starts as an empty string and the liker list starts empty, so getters return null only if
 * a setter was given null. getPacketLikers and setaddPacketLikers work on the same list object.
 */
package com.sy.pet.databean;

import java.util.ArrayList;
import java.util.List;

public class PacketBean {

	/**
	 * Stored as given. Nothing here clamps it, so the caller decides its scale and range.
	 */
	private int progressBar;//当前下载进度
	private String locahostfile="",packetUrl="",packetID="",packetName="",packetType="",packetSubnail="",packetTime="",packetCount="",packetLiker="";
	
	private List<UserBean> packetLikers=new ArrayList<UserBean>();
	
	public String getPacketLiker() {
		return packetLiker;
	}
	public void setPacketLiker(String packetLiker) {
		this.packetLiker = packetLiker;
	}
	public String getPacketCount() {
		return packetCount;
	}
	public void setPacketCount(String packetCount) {
		this.packetCount = packetCount;
	}
	/**
	 * Returns the live list rather than a copy, so any change the caller makes to it shows up in
	 * this bean.
	 */
	public List<UserBean> getPacketLikers() {
		return packetLikers;
	}
	/**
	 * Appends one user per call and never replaces the list. Adding the same user twice leaves two
	 * entries.
	 */
	public void setaddPacketLikers(UserBean user) {
		this.packetLikers.add(user);
	}
	public String getPacketUrl() {
		return packetUrl;
	}
	public void setPacketUrl(String packetUrl) {
		this.packetUrl = packetUrl;
	}
	public String getPacketID() {
		return packetID;
	}
	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}
	public String getPacketName() {
		return packetName;
	}
	public void setPacketName(String packetName) {
		this.packetName = packetName;
	}
	public String getPacketType() {
		return packetType;
	}
	public void setPacketType(String packetType) {
		this.packetType = packetType;
	}
	public String getPacketSubnail() {
		return packetSubnail;
	}
	public void setPacketSubnail(String packetSubnail) {
		this.packetSubnail = packetSubnail;
	}
	public String getPacketTime() {
		return packetTime;
	}
	public void setPacketTime(String packetTime) {
		this.packetTime = packetTime;
	}
	public int getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(int progressBar) {
		this.progressBar = progressBar;
	}
	public String getLocahostfile() {
		return locahostfile;
	}
	public void setLocahostfile(String locahostfile) {
		this.locahostfile = locahostfile;
	}
}
