/*
 * Turns an XML response into data beans with SAX; each handler instance reads one record kind,
 * picked by a numeric type code and a record element name given to the constructor. startDocument
 * creates the result list for the type, and startElement starts a fresh bean (or, for types 7 and
 * 15, an empty String) when the record element opens. endElement adds that bean to the list and
 * clears it. Text is not handled as SAX delivers it: characters() only buffers it, and flushText()
 * replays the whole run through characters() at the next element boundary, where a per-type branch
 * maps the current tag name to a setter. Once parsing ends, getList() returns the list, or for
 * types 7, 12 and 15 a String, which the caller must cast.
 */
package com.sy.pet.util;

import android.util.Log;

import com.sy.pet.databean.AcJoinCommentBean;
import com.sy.pet.databean.AcJoinerBean;
import com.sy.pet.databean.ActivityBean;
import com.sy.pet.databean.ActivityPrizeBean;
import com.sy.pet.databean.CityBean;
import com.sy.pet.databean.Joinbean;
import com.sy.pet.databean.NoticeBean;
import com.sy.pet.databean.PacketBean;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.PetLabelBean;
import com.sy.pet.databean.ProvinceBean;
import com.sy.pet.databean.RecentinfoBean;
import com.sy.pet.databean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {
	/**
	 * Filled by both type 0 and type 4, so getList() returns this same list for either.
	 */
	private List<UserBean> listuser;
	private List<PacketBean> listpacket;
	/**
	 * Type 9 result: one map per record element, keyed by child tag name.
	 */
	private List<HashMap<String, String>> listuImage;
	private List<NoticeBean> listnotice;
	private List<RecentinfoBean> listrecentinfo;
	private List<PetBean> listpet;
	private List<PetLabelBean> listpetlabel;
	private List<ActivityBean> listactivity;
	private List<AcJoinerBean> listacjoiner;
	private List<Joinbean> listjoin;
	private List<ProvinceBean> listprovince;
	private List<AcJoinCommentBean> listacjc;
	List<ActivityPrizeBean> listprize;
	private List<PacketBean> listpacket1;

	private UserBean userbean;
	/**
	 * Liker being built for types 1 and 17; it is created when a uID text arrives and handed to
	 * the packet when the following uSubnail text arrives.
	 */
	private UserBean user;
	private PacketBean packet;
	private PacketBean packet1;
	private PetBean petbean;
	/**
	 * Last city whose name was read in a type 10 province; a later id text completes it.
	 */
	private CityBean city;
	private ProvinceBean province;
	private RecentinfoBean recentinfo;
	PetLabelBean petlabel;
	private ActivityBean activity;
	private AcJoinerBean acJoinerBean;
	private HashMap<String, String> uImagemap;
	private Joinbean joinbean;
	private NoticeBean noticebean;
	private AcJoinCommentBean acjcbean;
	ActivityPrizeBean prize;
	/**
	 * Single-value results for types 7, 15 and 12; each stays null unless its start or text is
	 * seen.
	 */
	private String responseCode = null;
	private String ServerVer = null;
	/**
	 * Name of the element that most recently opened; characters() matches buffered text against it
	 * and then clears it, so each run of text is tried against one tag only.
	 */
	private String currentTag = null;
	private String currentValue = null;
	// SAX may deliver one text node in several characters() calls; they are gathered here and
	// handed to characters() in one piece when the next element starts or ends.
	private final StringBuilder text = new StringBuilder();
	/**
	 * True only while flushText() is calling characters(), which tells the dispatch pass apart
	 * from a raw parser callback that must only buffer.
	 */
	private boolean flushing = false;
	private String uID;
	/**
	 * Element name that marks one record: its start creates the bean and its end stores it.
	 */
	private String nodeName = null;
	private String tag = "XmlHandler";
	/**
	 * Record kind code, 0 to 17; the same value must drive startDocument, startElement,
	 * characters, endElement and getList, which all branch on it.
	 */
	private int type;

	/**
	 * Nothing is allocated here; the result list is created in startDocument when a SAX parser
	 * runs this handler.
	 */
	public XmlHandler(String node, int type) {
		this.nodeName = node;
		this.type = type;
	}

	/**
	 * Returns whatever field the type selects, so the result is only filled after the parse has
	 * finished; a type outside 0 to 17 gives null.
	 */
	public Object getList() {
		Object result = null;
		if (type == 0) {
			result =  listuser;
		}else if (type == 1) {
			result =  listpacket;
		}else if (type == 2) {
			result =  listpet;
		}else if (type == 3) {
			result =  listactivity;
		}else if (type == 4) {
			result =  listuser;
		}else if (type == 5) {
			result =  listacjoiner;
		}else if (type == 6) {
			result =  listjoin;
		}else if (type == 7) {
			// Types 7, 12 and 15 return a String rather than a List, so callers must cast by type.
			result =  responseCode;
		}else if (type == 8) {
			result =  listacjc;
		}else if (type == 9) {
			result =  listuImage;
		}else if (type == 10) {
			result =  listprovince;
		}else if (type == 11) {
			result =  listnotice;
		}else if (type == 12) {
			result =  uID;
		}else if (type == 13) {
			result =  listrecentinfo;
		}else if (type == 14) {
			result =  listpetlabel;
		}else if (type == 15) {
			result =  ServerVer;
		}else if (type == 16) {
			result =  listprize;
		}else if (type == 17) {
			result =  listpacket1;
		}return result;
	}

	/**
	 * Each parse gets a new empty list for its type, and endElement needs it to exist before the
	 * first record closes. Types 7, 12 and 15 have no case because their result is a String.
	 */
	@Override
	public void startDocument() throws SAXException {

		// 当文档解析被开始时候的回调方法
		switch (type) {
		case 0:
			listuser = new ArrayList<UserBean>();
			break;
		case 1:
			Log.i(tag, "new listpacket");
			listpacket = new ArrayList<PacketBean>();
			break;
		case 2:
			listpet = new ArrayList<PetBean>();
			break;
		case 3:
			listactivity = new ArrayList<ActivityBean>();
			break;
		case 4:
			listuser = new ArrayList<UserBean>();
			break;
		case 5:
			listacjoiner = new ArrayList<AcJoinerBean>();
			break;
		case 6:
			listjoin = new ArrayList<Joinbean>();
			break;
		case 8:
			listacjc = new ArrayList<AcJoinCommentBean>();
			break;
		case 9:
			listuImage = new ArrayList<HashMap<String, String>>();
			break;
		case 10:
			listprovince = new ArrayList<ProvinceBean>();
			break;
		case 11:
			listnotice = new ArrayList<NoticeBean>();
			break;
		case 13:
			listrecentinfo = new ArrayList<RecentinfoBean>();
			break;
		case 14:
			listpetlabel = new ArrayList<PetLabelBean>();
			break;
		case 16:
			listprize = new ArrayList<ActivityPrizeBean>();
			break;
		case 17:
			listpacket1 = new ArrayList<PacketBean>();
			break;

		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text gathered so far belongs to the previous element; it must be dispatched before
		// currentTag is replaced below, or it would be matched against the new tag.
		flushText();

		// Only the record element starts a bean; field elements inside it just change currentTag.
		if (qName.equals(nodeName)) {
			if (type == 0) {
				userbean = new UserBean();
			} else if (type == 1) {
				Log.i(tag, "new PacketBean");
				packet = new PacketBean();
			}else if (type == 2) {
				petbean = new PetBean();
			}else if (type == 3) {
				activity = new ActivityBean();
			}else if (type == 4) {
				userbean = new UserBean();
			}else if (type == 5) {
				acJoinerBean = new AcJoinerBean();
			}else if (type == 6) {
				joinbean = new Joinbean();
			}else if (type == 7) {
				// Setting "" instead of leaving null is what lets characters() capture
				// ResponseCode, because it only runs while responseCode is non-null. If the node
				// never appears, getList() returns null for type 7.
				responseCode = "";
			}else if (type == 8) {
				acjcbean = new AcJoinCommentBean();
			}else if (type == 9) {
				uImagemap = new HashMap<String, String>();
			}else if (type == 10) {
				province = new ProvinceBean();
				String pid = "";
				String pname = "";
				// Province id and name come from the record element's own attributes; any other
				// attribute is ignored, and a missing one leaves that field unset.
				if (attributes != null && province != null) {
					for(int i = 0; i < attributes.getLength(); i++) {
						if ("id".equals(attributes.getQName(i))) {
							pid = attributes.getValue(i);
							province.setID(pid);
						}else if ("name".equals(attributes.getQName(i))) {
							pname = attributes.getValue(i);
							province.setName(pname);
						}
					}
				}
			}else if (type == 11) {
				noticebean = new NoticeBean();
			}else if (type == 13) {
				recentinfo = new RecentinfoBean();
			}else if (type == 14) {
				petlabel = new PetLabelBean();
			}else if (type == 15) {
				ServerVer = "";
			}else if (type == 16) {
				prize =  new ActivityPrizeBean();
			}else if (type == 17) {
				packet1 = new PacketBean();
			}
		}
		// Set for every element, including the record element itself, so whitespace right after a
		// record start is tried against the record's name.
		currentTag = qName;
	}

	/**
	 * Runs in two modes: as a SAX callback it only appends to the buffer, and when called from
	 * flushText it dispatches the whole buffered text by type and currentTag.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text node, so nothing is matched until the whole run has been
		// gathered.
		if (!flushing) {
			text.append(ch, start, length);
			return;
		}
		// Example with nodeName "user": in "<user>\n<uID>7</uID>\n</user>", the first "\n" is
		// flushed while currentTag is "user" and is skipped; "7" is flushed at </uID> while
		// currentTag is "uID", so setuID("7") runs; the last "\n" is flushed with currentTag
		// already null and is dropped.
		if (type == 0) {
			if (currentTag != null && userbean != null) {
				currentValue = new String(ch, start, length);
				// Text is taken only if it is not exactly "\n" and its trimmed form is not the
				// tag's own name; a tag name with no setter below is ignored.
				if (currentValue != null &&!currentValue.trim().equals(currentTag)
						 && !currentValue.equals("\n")) {
					Log.v("currentTag", currentTag);
					if("uID".equals(currentTag)){
						userbean.setuID(currentValue);
					}else if("uName".equals(currentTag)){
						userbean.setUname(currentValue);
					}else if("uNickName".equals(currentTag)){
						userbean.setUnickname(currentValue);
					}else if("uSubnail".equals(currentTag)){
						userbean.setuSubnail(currentValue);
					}else if("uEmail".equals(currentTag)){
						userbean.setUemail(currentValue);
					}else if("uPassword".equals(currentTag)){
						userbean.setUpassword(currentValue);
					}else if("uBirthDay".equals(currentTag)){
						userbean.setUbirthday(currentValue);
					}else if("uTelunm".equals(currentTag)){
						userbean.setUtelnum(currentValue);
					}else if("uType".equals(currentTag)){
						userbean.setUtype(currentValue);
					}else if("uSex".equals(currentTag)){
						userbean.setUsex(currentValue);
					}else if("uUpdatetime".equals(currentTag)){
						userbean.setUupdatetime(currentValue);
					}else if("uTalen".equals(currentTag)){
						userbean.setUtalen(currentValue);
					}else if("udistinct".equals(currentTag)){
						userbean.setUdistinct(currentValue);
					}else if("uSourceID".equals(currentTag)){
						userbean.setUsourceid(currentValue);
					}else if("uDesc".equals(currentTag)){
						userbean.setUdesc(currentValue);
					}else if("uStatus".equals(currentTag)){
						userbean.setUstatus(currentValue);
					}else if("uCityID".equals(currentTag)){
						userbean.setuCityID(currentValue);
					}
				}
			}
		} else if (type == 1) {
			// Any exception from this branch is logged and dropped here, so the parse goes on with
			// the next text.
			try {
				if (currentTag != null && packet != null) {
					currentValue = new String(ch, start, length);
					if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
						if ("packetID".equals(currentTag)) {
							packet.setPacketID(currentValue);
							Log.i(tag, "得到packetID");
						} else if ("packetLiker".equals(currentTag)) {
							packet.setPacketLiker(currentValue);
							Log.i(tag, "得到PacketLiker");
						} else if ("packetName".equals(currentTag)) {
							packet.setPacketName(currentValue);
							Log.i(tag, "得到PacketName");
						} else if ("packetType".equals(currentTag)) {
							packet.setPacketType(currentValue);
							Log.i(tag, "得到PacketType");
						} else if ("packetSubnail".equals(currentTag)) {
							packet.setPacketSubnail(currentValue);
							Log.i(tag, "得到packetSubnail");
						}  else if ("packetTime".equals(currentTag)) {
							packet.setPacketTime(currentValue);
							Log.i(tag, "得到packetTime");
						} else if ("packetUrl".equals(currentTag)) {
							packet.setPacketUrl(currentValue);
							Log.i(tag, "得到packetUrl");
						} else if ("packetCount".equals(currentTag)) {
							packet.setPacketCount(currentValue);
							Log.i(tag, "得到packetCount");
						}else if("uID".equals(currentTag)){
							// a liker starts with its uID and is added once its uSubnail arrives
							user = new UserBean();
							Log.i(tag, "new UserBean()");
							user.setuID(currentValue);
							Log.i(tag, "new UserBean()  uID");
						}else if("uSubnail".equals(currentTag)){
							// Finishes the liker started by the preceding uID and attaches it to
							// the open packet; clearing user means the next liker must start with
							// its own uID again.
							user.setuSubnail(currentValue);
							Log.i(tag, "new UserBean()  uSubnail");
							packet.setaddPacketLikers(user);
							Log.i(tag, "new UserBean() addPacketLikers");
							user = null;
						}
					}
				}
			} catch (Exception e) {

			

			Log.i(tag, "Exception" + e.getMessage());

		}}else if (type == 2) {
			 if (currentTag != null && petbean != null) {
				 currentValue = new String(ch, start, length);
				 if (currentValue != null && !currentValue.trim().equals(currentTag)
									&& !currentValue.equals("\n")) {
					if("petID".equals(currentTag)){
						petbean.setPetid(currentValue);
					}else if("userID".equals(currentTag)){
						petbean.setUserid(currentValue);
					}else if("petBirth".equals(currentTag)){
						petbean.setPetbirth(currentValue);
					}else if("petDesc".equals(currentTag)){
						petbean.setPetdesc(currentValue);
					}else if("petImg".equals(currentTag)){
						petbean.setPetimg(currentValue);
					}else if("petName".equals(currentTag)){
						petbean.setPetname(currentValue);
					}else if("petSex".equals(currentTag)){
						petbean.setPetsex(currentValue);
					}else if("petType".equals(currentTag)){
						petbean.setPettype(currentValue);
					}else if("pUpdateTime".equals(currentTag)){
						petbean.setPupdatetime(currentValue);
					}
				 }
			 }
		}else if (type == 3) {
			if (currentTag != null && activity != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
					if ("activityID".equals(currentTag)) {
						activity.setActivityID(currentValue);
					} else if ("activityTitle".equals(currentTag)) {
						activity.setActivityTitle(currentValue);
					} else if ("activityImgs".equals(currentTag)) {
						// Both activityImgs and activityImg go to the same setter, so whichever
						// appears later in the record wins.
						activity.setActivityImg(currentValue);
					} else if ("activityImg".equals(currentTag)) {
						activity.setActivityImg(currentValue);
					} else if("activityType".equals(currentTag)){
						activity.setActivityType(currentValue);
					}else if("activityJoinCount".equals(currentTag)){
						activity.setActivityJoinCount(currentValue);
					}else if("activityContent".equals(currentTag)){
						activity.setActivityContent(currentValue);
					}else if("activityDesc".equals(currentTag)){
						activity.setActivityDesc(currentValue);
					}else if("activityStart".equals(currentTag)){
						activity.setActivityStart(currentValue);
					}else if("activityEnd".equals(currentTag)){
						activity.setActivityEnd(currentValue);
					}else if("activityPacket".equals(currentTag)){
						activity.setActivityPacket(currentValue);
					}
				}

			}
		}else if (type == 4) {
			if (currentTag != null && userbean != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
					Log.v("currentTag", currentTag);
					if ("uID".equals(currentTag)) {
						userbean.setuID(currentValue);
					} else if ("uNickName".equals(currentTag)) {
						userbean.setUnickname(currentValue);
					}else if("uSubnail".equals(currentTag)){
						userbean.setuSubnail(currentValue);
					}else if("uSex".equals(currentTag)){
						userbean.setUsex(currentValue);
					}else if("distance".equals(currentTag)){
						userbean.setDistance(currentValue);
					}else if("uContent".equals(currentTag)){
						userbean.setuContent(currentValue);
					}else if("uTime".equals(currentTag)){
						userbean.setuTime(currentValue);
					}else if("uDesc".equals(currentTag)){
						userbean.setUdesc(currentValue);
					}
				}

			}
		}else if (type == 5) {
			if (currentTag != null && acJoinerBean != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
					Log.v("currentTag", currentTag);
					if ("ID".equals(currentTag)) {
						acJoinerBean.setID(currentValue);
					} else if ("uID".equals(currentTag)) {
						acJoinerBean.setuID(currentValue);
					}else if("joinImg".equals(currentTag)){
						acJoinerBean.setJoinImg(currentValue);
					}else if("joinContent".equals(currentTag)){
						acJoinerBean.setJoinContent(currentValue);
					}else if("joinLikerCount".equals(currentTag)){
						acJoinerBean.setJoinLikerCount(currentValue);
					}else if("joinTime".equals(currentTag)){
						acJoinerBean.setJoinTime(currentValue);
					}else if("joinCommentCount".equals(currentTag)){
						acJoinerBean.setJoinCommentCount(currentValue);
					}
				}

			}
		}else if (type == 6) {
			if (currentTag != null && joinbean != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
					Log.v("currentTag", currentTag);
					if ("acJoinID".equals(currentTag)) {
						joinbean.setAcJoinID(currentValue);
					} else if ("acJoinUID".equals(currentTag)) {
						joinbean.setAcJoinUID(currentValue);
					}else if("acJoinImg".equals(currentTag)){
						joinbean.setAcJoinImg(currentValue);
					}else if("acJoinTime".equals(currentTag)){
						joinbean.setAcJoinTime(currentValue);
					}else if("acJoinContent".equals(currentTag)){
						joinbean.setAcJoinContent(currentValue);
					}else if("acJoinLikerCount".equals(currentTag)){
						joinbean.setAcJoinLikerCount(currentValue);
					}else if("acJoinCommentCount".equals(currentTag)){
						joinbean.setAcJoinCommentCount(currentValue);
					}else if("acULiked".equals(currentTag)){
						joinbean.setAcULiked(currentValue);
					}else if("uNickName".equals(currentTag)){
						joinbean.setuNickName(currentValue);
					}else if("uSubnail".equals(currentTag)){
						joinbean.setuSubnail(currentValue);
					}
				}

			}
		}else if (type == 7) {
			// Only runs after the record element has set responseCode to "", and only ResponseCode
			// text replaces it.
			if (currentTag != null && responseCode != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
					Log.v("currentTag", currentTag);
					if("ResponseCode".equals(currentTag)){
						responseCode = currentValue;
					}
				}

			}
		}else if (type == 8) {
			if (currentTag != null && acjcbean != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
					Log.v("currentTag", currentTag);
					// Tag names here are case-sensitive, so "UID" and "ID" map to different
					// setters.
					if("UID".equals(currentTag)){
						acjcbean.setUID(currentValue);
					}else if("UNickName".equals(currentTag)){
						acjcbean.setUNickName(currentValue);
					}else if("USubnail".equals(currentTag)){
						acjcbean.setUSubnail(currentValue);
					}else if("uContent".equals(currentTag)){
						acjcbean.setuContent(currentValue);
					}else if("uTime".equals(currentTag)){
						acjcbean.setuTime(currentValue);
					}else if("replyUID".equals(currentTag)){
						acjcbean.setReplyUID(currentValue);
					}else if("replyUSubnail".equals(currentTag)){
						acjcbean.setReplyUSubnail(currentValue);
					}else if("replyUNickName".equals(currentTag)){
						acjcbean.setReplyUNickName(currentValue);
					}else if("ID".equals(currentTag)){
						acjcbean.setID(currentValue);
					}
				}

			}
		}else if (type == 9) {
			if (currentTag != null && uImagemap != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
					// Every text-bearing tag inside the node becomes a map key with its text
					// as the value. This includes whitespace right after the node's own
					// start tag unless it is exactly "\n". A repeated tag overwrites its earlier
					// value.
					uImagemap.put(currentTag, currentValue);
				}

			}
		}else if (type == 10) {
			// Type 10 has no whitespace or tag-name filter, so a city name is stored exactly as
			// its text reads.
			currentValue = new String(ch, start, length);
			// a city is created from its name and added to the province once its id follows
			if (province != null && currentTag != null)
				if("city" .equals(currentTag)){
					// Example: "<city>North</city><id>12</id>" inside an open province gives a
					// city named North with ID 12, added to the province when the id text arrives;
					// an id text with no earlier city is skipped.
					city = new CityBean();
					city.setName(currentValue);
				}else if("id" .equals(currentTag) && city != null){
					city.setID(currentValue);
	                province.setaddCity(city);
				}	
				
		}else if (type == 11) {
			if (currentTag != null && noticebean != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
					if ("joinID".equals(currentTag)) {
						noticebean.setJoinID(currentValue);
					} else if ("mTime".equals(currentTag)) {
						noticebean.setmTime(currentValue);
					}else if("aID".equals(currentTag)){
						noticebean.setaID(currentValue);
					}else if("aTitle".equals(currentTag)){
						noticebean.setaTitle(currentValue);
					}else if("uSubnail".equals(currentTag)){
						noticebean.setuSubnail(currentValue);
					}else if("mType".equals(currentTag)){
						noticebean.setmType(currentValue);
					}else if("fNickName".equals(currentTag)){
						noticebean.setfNickName(currentValue);
					}else if("fID".equals(currentTag)){
						noticebean.setfID(currentValue);
					}
				}
			}
			
		}else if (type == 12) {
			 // No record bean is needed for type 12: any uID text anywhere sets the result, and a
			 // later one overwrites an earlier one.
			 if (currentTag != null) {
					currentValue = new String(ch, start, length);
					if (currentValue != null && !currentValue.trim().equals(currentTag)
									&& !currentValue.equals("\n")) {
						if ("uID".equals(currentTag)) {
							uID = currentValue;
						} 
					}
				}
			
		}else if (type == 13) {
			if (currentTag != null && recentinfo != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
					if ("ID".equals(currentTag)) {
						recentinfo.setID(currentValue);
					} else if ("infoType".equals(currentTag)) {
						recentinfo.setInfoType(currentValue);
					}else if("infoImg".equals(currentTag)){
						recentinfo.setInfoImg(currentValue);
					}else if("infoTime".equals(currentTag)){
						recentinfo.setInfoTime(currentValue);
					}else if("infoTitle".equals(currentTag)){
						recentinfo.setInfoTitle(currentValue);
					}else if("infoContent".equals(currentTag)){
						recentinfo.setInfoContent(currentValue);
					}else if("infoAid".equals(currentTag)){
						recentinfo.setInfoAid(currentValue);
					}
				}
			}

		}else if (type == 14) {
			 if (currentTag != null && petlabel != null) {
				 currentValue = new String(ch, start, length);
				 if (currentValue != null &&!currentValue.trim().equals(currentTag)
						 						&& !currentValue.equals("\n")) {
					if("id".equals(currentTag)){
						petlabel.setId(currentValue);
					}else if("name".equals(currentTag)){
						petlabel.setName(currentValue);
					}
				 }
			 }
		} else if (type == 15) {
			// ServerVer is "" once the record element opens, which enables this branch; only
			// ServerVer text replaces it.
			if (currentTag != null && ServerVer != null) {
						currentValue = new String(ch, start, length);
						if (currentValue != null && !currentValue.trim().equals(currentTag)
										&& !currentValue.equals("\n")) {
							Log.v("currentTag", currentTag);
							if ("ServerVer".equals(currentTag)) {
								ServerVer = currentValue;
							} 
						}

					}
		}else if (type == 16) {
			if (currentTag != null && prize != null) {
				currentValue = new String(ch, start, length);
				if (currentValue != null && !currentValue.trim()  .equals(currentTag)
								&& !currentValue.equals("\n")) {
					if("ID".equals(currentTag)){
						prize.setID(currentValue);
					}else if("prizeDesc".equals(currentTag)){
						prize.setPrizeDesc(currentValue);
					}else if ("prizeName".equals(currentTag)) {
						prize.setPrizeName(currentValue);
					} else if ("prizeImg".equals(currentTag)) {
						// All four image tags are passed to setaddPrizeImg, in the order they
						// appear in the record.
						prize.setaddPrizeImg(currentValue);
					} else if ("prizeFImg".equals(currentTag)) {
						prize.setaddPrizeImg(currentValue);
					} else if ("prizeSImg".equals(currentTag)) {
						prize.setaddPrizeImg(currentValue);
					} else if ("prizeTImg".equals(currentTag)) {
						prize.setaddPrizeImg(currentValue);
					}else if ("prizeInfo".equals(currentTag)) {
						prize.setPrizeInfo(currentValue);
					}
				}

			}
		}else if (type == 17) {
			 // Same field and liker mapping as type 1, but it fills packet1 and listpacket1, with
			 // no catch around it.
			 if (currentTag != null && packet1 != null) {
					currentValue = new String(ch, start, length);
					if (currentValue != null && !currentValue.trim().equals(currentTag)
								&& !currentValue.equals("\n")) {
						if ("packetID".equals(currentTag)) {
							packet1.setPacketID(currentValue);
						} else if ("packetName".equals(currentTag)) {
							packet1.setPacketName(currentValue);
						} else if ("packetType".equals(currentTag)) {
							packet1.setPacketType(currentValue);
						} else if ("packetSubnail".equals(currentTag)) {
							packet1.setPacketSubnail(currentValue);
						}  else if ("packetTime".equals(currentTag)) {
							packet1.setPacketTime(currentValue);
						} else if ("packetUrl".equals(currentTag)) {
							packet1.setPacketUrl(currentValue);
						} else if ("packetLiker".equals(currentTag)) {
							packet1.setPacketLiker(currentValue);
						} else if ("packetCount".equals(currentTag)) {
							packet1.setPacketCount(currentValue);
						}else if("uID".equals(currentTag)){
							user = new UserBean();
							Log.i(tag, "new UserBean()");
							user.setuID(currentValue);
							Log.i(tag, "new UserBean()  uID");
						}else if("uSubnail".equals(currentTag)){
							user.setuSubnail(currentValue);
							Log.i(tag, "new UserBean()  uSubnail");
							packet1.setaddPacketLikers(user);
							Log.i(tag, "new UserBean() addPacketLikers");
							user = null;
						}
					}
				}
		}
		// Clearing the tag here means text after the closing tag, such as whitespace, is not
		// taken for the element's value.
		currentTag = null;
		currentValue = null;
		// Reached only on the flush pass, since raw parser callbacks return before the dispatch.
		super.characters(ch, start, length);
	}

	/** Hands the text gathered since the last element start or end to characters(). */
	private void flushText() throws SAXException {
		// An empty buffer means no text since the last boundary, so characters() is not called at
		// all.
		if (text.length() > 0) {
			char[] chars = text.toString().toCharArray();
			// The buffer is emptied before dispatch so the same text can never be replayed at a
			// later boundary.
			text.setLength(0);
			// The flag makes the call below dispatch instead of appending the text back into the
			// buffer.
			flushing = true;
			characters(chars, 0, chars.length);
			flushing = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The record's last field text is still buffered here; flushing it before the bean is
		// stored and cleared keeps that field from being lost.
		flushText();
		if (qName.equals(nodeName)) {
			if (type == 0) {
				listuser.add(userbean);
				// Clearing the bean makes characters() ignore text between records, since each
				// branch checks that the bean is non-null.
				userbean = null;
			} else if (type == 1) {
				Log.i(tag, "listpacket.add");
				listpacket.add(packet);
				packet = null;
			}else if (type == 2) {
				listpet.add(petbean);
				petbean = null;
			}else if (type == 3) {
				listactivity.add(activity);
				activity = null;
			}else if (type == 4) {
				listuser.add(userbean);
				userbean = null;
			}else if (type == 5) {
				listacjoiner.add(acJoinerBean);
				acJoinerBean = null;
			}else if (type == 6) {
				listjoin.add(joinbean);
				joinbean = null;
			}else if (type == 8) {
				listacjc.add(acjcbean);
				acjcbean = null;
			}else if (type == 9) {
				listuImage.add(uImagemap);
				uImagemap = null;
			}else if (type == 10) {
				listprovince.add(province);
				// The finished province, with any cities added from its children, goes to the
				// list; the next province starts from a new bean.
				province = null;
			}else if (type == 11) {
				listnotice.add(noticebean);
				noticebean = null;
			}else if (type == 13) {
				listrecentinfo.add(recentinfo);
				recentinfo = null;
			}else if (type == 14) {
				listpetlabel.add(petlabel);
				petlabel = null;
			}else if (type == 16) {
				listprize.add(prize);
				prize = null;
			}else if (type == 17) {
				listpacket1.add(packet1);
				packet1 = null;
			}
		}
		// DefaultHandler's endElement does nothing, so all record handling is in the code above.
		super.endElement(uri, localName, qName);
	}

}
