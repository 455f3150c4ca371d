/*
 * Holds a user's profile: ID, nickname, password, birthday, phone, contact fields, status, type,
 * sex, district, name, source, distance, city, times, text, image maps and a pet list. Most
 * Strings start as empty strings, but distance, uTime, uCreateTime, listuserimg and listpet start
 * null. Plain get/set pairs pass references in and out. The two setadd methods behave differently:
 * setaddListuserimg replaces the image list and returns this for chaining, while setaddListpet
 * appends to the existing pet list.
 */
package com.sy.pet.databean;

import java.util.HashMap;
import java.util.List;

public class UserBean {

	private String uID="";//先暂定 以后加上管理员字符串做号码
	private String uSubnail="";//用户头像地址 应有两张
	private String unickname="";//昵称
	private String upassword="";//密码
	private String ubirthday="";//生日
	private String utelnum="";//电话号码
	private String uupdatetime="";//修改时间
	private String udesc="";//微信ID
	private String ustatus="";//状态(在线，离线)
	private String uemail="";//QQ号码
	private String utype="";//类型(用户，管理员)
	private String usex="";//性别
	private String utalen="";//有说明(宠物蛮具才有)
	private String udistinct="";//区    县
	private String uname="";//名字
	private String usourceid="";//来源ID  微信ID  腾讯ID  phone  smssdk  sinaweibo
	/**
	 * Has no initializer, so it reads null until set. Nothing in this class computes it.
	 */
	private String distance;
	private String uContent = "";//我的送养
	private String uTime;//领养时间
	private String uCityID = "";//城市ID
	private String uCreateTime;//创建时间
	/**
	 * Each map holds one image's key/value data. This class sets no fixed keys.
	 */
	private List<HashMap<String, String>> listuserimg;//用户图片
	public  String getuCreateTime() {
		return uCreateTime;
	}
	public  void setuCreateTime(String uCreateTime) {
		this.uCreateTime = uCreateTime;
	}
	public  String getuCityID() {
		return uCityID;
	}
	public  void setuCityID(String uCityID) {
		this.uCityID = uCityID;
	}
	public  String getuContent() {
		return uContent;
	}
	public  void setuContent(String uContent) {
		this.uContent = uContent;
	}
	public  String getuTime() {
		return uTime;
	}
	public  void setuTime(String uTime) {
		this.uTime = uTime;
	}
	private List<PetBean> listpet=null;//用户宠物
	
	/**
	 * Returns the list object held by the bean, or null if none has been set.
	 */
	public List<PetBean> getListpet() {
		return listpet;
	}
	/**
	 * Replaces the whole list rather than adding to it, and returns this so calls can be chained.
	 */
	public UserBean setaddListuserimg(List<HashMap<String, String>> listuserimg) {
		this.listuserimg = listuserimg;
		 return this;
	}
	public List<HashMap<String, String>> getListuserimg() {
		return listuserimg;
	}
	public void setListpet(List<PetBean> listpet) {
		this.listpet = listpet;
	}
	/**
	 * Appends to the current list. Because listpet starts null, setListpet must supply a list
	 * before the first call, or add throws NullPointerException.
	 */
	public void setaddListpet(PetBean  pet) {
		this.listpet.add(pet);
	}
	public String getUsourceid() {
		return usourceid;
	}
	public void setUsourceid(String usourceid) {
		this.usourceid = usourceid;
	}
	public String getuID() {
		return uID;
	}
	public String getUnickname() {
		return unickname;
	}
	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}
	public String getUpassword() {
		return upassword;
	}
	public void setUpassword(String upassword) {
		this.upassword = upassword;
	}
	public String getUbirthday() {
		return ubirthday;
	}
	public void setUbirthday(String ubirthday) {
		this.ubirthday = ubirthday;
	}
	public String getUtelnum() {
		return utelnum;
	}
	public void setUtelnum(String utelnum) {
		this.utelnum = utelnum;
	}
	public String getUupdatetime() {
		return uupdatetime;
	}
	public void setUupdatetime(String uupdatetime) {
		this.uupdatetime = uupdatetime;
	}
	public String getUdesc() {
		return udesc;
	}
	public void setUdesc(String udesc) {
		this.udesc = udesc;
	}
	public String getUstatus() {
		return ustatus;
	}
	public void setUstatus(String ustatus) {
		this.ustatus = ustatus;
	}
	public String getUemail() {
		return uemail;
	}
	public void setUemail(String uemail) {
		this.uemail = uemail;
	}
	public String getUtype() {
		return utype;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public String getUsex() {
		return usex;
	}
	public void setUsex(String usex) {
		this.usex = usex;
	}
	public String getUtalen() {
		return utalen;
	}
	public void setUtalen(String utalen) {
		this.utalen = utalen;
	}
	public String getUdistinct() {
		return udistinct;
	}
	public void setUdistinct(String udistinct) {
		this.udistinct = udistinct;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public void setuID(String uID) {
		this.uID = uID;
	}
	public String getuSubnail() {
		return uSubnail;
	}
	public void setuSubnail(String uSubnail) {
		this.uSubnail = uSubnail;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
}
