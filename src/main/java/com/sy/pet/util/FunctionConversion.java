/*
 * Expands template tokens of the form "L-..." or "S-...", with an optional numeric length, into
 * text about the current pet or the logged-in user. "L" tokens are resolved locally from
 * LoginUtil's pet list, indexed by EditImage.petwz, or from the user, with date, sex and pet-type
 * conversions. "S" tokens instead post a named function to server/serstring and later write the
 * returned "str" into the given TextView, so analysisstr returns "" for them. The class also holds
 * regex helpers that pull bracketed fragments out of JSON-like text.
 */
package com.sy.pet.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sy.momopet.ui.EditImage;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.PetTypeBean;
import com.sy.pet.databean.PetVarietiesBean;
import com.sy.pet.databean.UserBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionConversion {
	
	public static String analysisstr(Context context,String strDate,View view){
		// Part 0 is L or S, part 1 is the command, and an optional part 2 is a maximum length.
		// E.g. "L-date2yearspan_p_petBirth-2" sets strlen to 2, and convertDate then keeps 2
		// characters.
		String[] arraystr=strDate.split("-");
		int strlen=0;
		
			// A token with no '-' falls through and returns "".
			if(arraystr.length>1){
			if(arraystr.length==3){
				strlen=Integer.parseInt(arraystr[2]);
			}
		if(arraystr[0].equals("L")){
			String[] larraystr;
			larraystr=arraystr[1].split("_");
			// contains is tested before the underscore prefix, so any command containing date2 or
			// sex2 takes those branches first.
			if(arraystr[1].contains("date2")){
				return convertDate(arraystr[1],strlen,context);
			}else if(arraystr[1].contains("sex2")){
				return convertSex(arraystr[1],context);
			}else if(larraystr[0].equals("R")){
				// "R_type_field" returns a raw field untruncated and needs at least three
				// underscore parts.
				return readLmessage(larraystr[1],larraystr[2],context);
			}else if("pet2string".equals(larraystr[0])){
				return pet2string(context);
			}
		}else if(arraystr[0].equals("S")){//字符串处理结果
			if(arraystr[1].contains("type2nick")){
				// The S commands fill the view themselves and this method returns ""; view must be
				// a TextView.
				type2nick((TextView)view,LoginUtil.getlistPet(context).get(EditImage.petwz).getPettype(),context);
			}else if("sweek".equals(arraystr[1])){
				sweek((TextView)view,context);
			}else if(arraystr[1].contains("pweekdesc")){
				pweekdesc((TextView)view,LoginUtil.getlistPet(context).get(EditImage.petwz).getPettype(),context);
			}
		}
		}
		return "";
	}
	
	public static void pweekdesc(final TextView _txt,String pettype,Context context){
		// sendtime comes from DateUtil.getservertime, fname names the server function and fparams
		// holds its arguments, with pettype inserted by concatenation.
		String postjson="{\"sendtime\": \""+DateUtil.getservertime(context)+"\",\"fname\": \"pweekdesc\",\"fparams\": {\"petType\": \""+pettype+"\"} }";
		HttpRequest.HttpPost("server/serstring", postjson, new GetDataHandler() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String jsonResponse = (String) obj;
				
				JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
				String code = is_success_data_json.getString("code");
				// Only code "1000" updates the text; content is a JSON string parsed again to
				// reach "str". A failure leaves the TextView as it was.
				if(code.equals("1000")){
				String content = is_success_data_json.getString("content");
				JSONObject str_data_json = JSON.parseObject(content);
				String str = str_data_json.getString("str");
				_txt.setText(str);
				}
			}
			
			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);
			}
		}, context);
	}
	
	public static void sweek(final TextView _txt,Context context){
		String postjson="{\"sendtime\": \""+DateUtil.getservertime(context)+"\",\"fname\": \"sweek\",\"fparams\": {} }";
		HttpRequest.HttpPost("server/serstring", postjson, new GetDataHandler() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String jsonResponse = (String) obj;
				
				JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
				String code = is_success_data_json.getString("code");
				if(code.equals("1000")){
				String content = is_success_data_json.getString("content");
				JSONObject str_data_json = JSON.parseObject(content);
				String str = str_data_json.getString("str");
				_txt.setText(str);
				}
			}
			
			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);
			}
		}, context);
	}
	
	public static void type2nick(final TextView _txt,String pettype,Context context){
		String postjson="{\"sendtime\": \""+DateUtil.getservertime(context)+"\",\"fname\": \"type2nick\",\"fparams\": {\"petType\": \""+pettype+"\"} }";
		HttpRequest.HttpPost("server/serstring", postjson, new GetDataHandler() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String jsonResponse = (String) obj;
				
				JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
				String code = is_success_data_json.getString("code");
				if(code.equals("1000")){
				String content = is_success_data_json.getString("content");
				JSONObject str_data_json = JSON.parseObject(content);
				String str = str_data_json.getString("str");
				_txt.setText(str);
				}
			}
			
			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);
			}
		}, context);
	}
	
	/**
	 * Parses the types.xml asset through Utils.domXmlPetType, then looks up the current pet's type
	 * id among the varieties; any exception is logged and "" is returned.
	 */
	private static String pet2string(Context context){
		InputStream in=StreamTools.stringToInputStream(Common.readAssetsTXT(context,"types.xml"));
		List<PetBean> listpet=LoginUtil.getlistPet(context);
		String s ="";
		try {
			List<PetTypeBean> listpettype=Utils.domXmlPetType(in);
			s =petvName( listpet.get(EditImage.petwz).getPettype(),listpettype);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
		
	}
	
	/**
	 * Returns the name of the first variety, across all types, whose id equals typeid, or "" when
	 * none matches.
	 */
	private static String petvName(String typeid,List<PetTypeBean> listpettype){
		
		for(int i=0;i<listpettype.size();i++){
			for(PetTypeBean pettype:listpettype){
				for(PetVarietiesBean petv:pettype.getPetVarieties()){
					if(typeid.equals(petv.getId())){
						return petv.getPname();
					}
				}	
			}
		}
		return "";
		
	}
	
	/**
	 * type "p" reads a field of the current pet and "u" a field of the logged-in user; an unknown
	 * type or field gives "". E.g. ("u","uSex") returns "0" or "1" as set at login.
	 */
	private static String readLmessage(String type,String readM,Context context){
		if(type.equals("p")){
			List<PetBean> listpet=LoginUtil.getlistPet(context);
			if(readM.equals("petBirth")){
				return listpet.get(EditImage.petwz).getPetbirth();
			}else if(readM.equals("petSex")){
				return listpet.get(EditImage.petwz).getPetsex();
			}else if(readM.equals("petID")){
				return listpet.get(EditImage.petwz).getPetid();
			}else if(readM.equals("petName")){
				return listpet.get(EditImage.petwz).getPetname();
			}else if(readM.equals("petType")){
				return listpet.get(EditImage.petwz).getPettype();
			}else if(readM.equals("petImg")){
				return listpet.get(EditImage.petwz).getPetimg();
			}else if(readM.equals("petDesc")){
				return listpet.get(EditImage.petwz).getPetdesc();
			}
		}else if(type.equals("u")){
			UserBean user=LoginUtil.getUser(context);
			if(readM.equals("uBirthDay")){
				return user.getUbirthday();
			}else if(readM.equals("uSex")){
				return user.getUsex();
			}else if(readM.equals("uID")){
				return user.getuID();
			}else if(readM.equals("uNickName")){
				return user.getUnickname();
			}else if(readM.equals("uSubnail")){
				return user.getuSubnail();
			}else if(readM.equals("uType")){
				return user.getUtype();
			}else if(readM.equals("uCityID")){
				return user.getuCityID();
			}else if(readM.equals("uDesc")){
				return user.getUdesc();
			}
		}
		return "";
	}
	
	/**
	 * A len of 0 or less returns str unchanged, and a len longer than str throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String substring(String str,int len){
		if(len>0){
			str=str.substring(0, len);
		}
		return str;
	}
	
	/**
	 * Commands look like "date2xxx_type_field"; e.g. "date2yearspan_p_petBirth" with len 2 reads
	 * the pet's birth date, passes it to DateUtil.getAge and keeps the first 2 characters.
	 * Exceptions are logged and the method falls through to "".
	 */
	public static String convertDate(String strdate,int len,Context context){
		String[] arraystr=strdate.split("_");
			if(arraystr[0].equals("date2yearspan")){
				try {
					return substring(DateUtil.getAge(readLmessage(arraystr[1],arraystr[2],context))+"",len);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(arraystr[0].equals("date2dayspan")){
				try {
					return substring(DateUtil.elapsedTime1(readLmessage(arraystr[1],arraystr[2],context))+"",len);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(arraystr[0].equals("date2dotstring")){
					// date2dotstring and date2minstring ignore type and field and format the
					// current time through DateTimeUtil.
					return substring(DateTimeUtil.getTime2(),len);
			}else if(arraystr[0].equals("date2minstring")){
				return substring(DateTimeUtil.getTime1() ,len);
			}else if(arraystr[0].equals("date2starstr")){
				// split(" ")[0] keeps only the part of the stored value before the first space,
				// i.e. the date without a time.
				return ConstellationUtil.calculateConstellation(readLmessage(arraystr[1],arraystr[2],context).split(" ")[0]);
			}else if(arraystr[0].equals("date2animalstr")){
				return YearofBirth.date2Zodica(readLmessage(arraystr[1],arraystr[2],context).split(" ")[0]);
			}else
	        if(arraystr[0].equals("date2starinfo")){//生肖详解
	        	
	        }else
	        if(arraystr[0].equals("date2exstr")){//阴历
	        	
	        }
		
		return "";
	}
	
	/**
	 * A stored value of "0" selects the first word and anything else, including "", selects the
	 * second; psex2img1 returns the same words as psex2name3.
	 */
	public static String convertSex(String strSex,Context context){
		String[] arraystr=strSex.split("_");
		
		if(arraystr[0].equals("usex2name1")){//用户性别对应称呼
			return readLmessage(arraystr[1],arraystr[2],context).equals("0")?"粑粑":"麻麻";
		}else if(arraystr[0].equals("psex2name1")){
			return readLmessage(arraystr[1],arraystr[2],context).equals("0")?"公":"母";
		}else if(arraystr[0].equals("psex2name3")){
			return readLmessage(arraystr[1],arraystr[2],context).equals("0")?"男":"女";
		}else if(arraystr[0].equals("psex2img1")){
			return readLmessage(arraystr[1],arraystr[2],context).equals("0")?"男":"女";
		}
		
		return "";
	}
	
    /**
     * Each of these four methods returns "" unconditionally.
     */
    public static String convertPet(){
    	return "";
    }
    public static String convertlocation(){
    	return "";
    }
    public static String convertBase(){
    	return "";
    }
    public static String convertDevice(){
    	return "";
    }
    /**
     * Applies the bracket regex to a fixed built-in string, prints the result and returns the text
     * between the first '[' and the following ']'.
     */
    public static String getche(){
		String s = "{\"internal_1\": [{\"version\": 4,\"addr\": \"203.0.113.11\"}]}";
        String regex = ".+?\\[(.+?)\\].+?";
        String match="";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        if (matcher.matches()) {
            match = matcher.group(1);
            System.out.println(match);
        } else {
            System.out.println("no matches!!");
        }

        return match;
		
	}
    
    /**
     * matches() needs the whole string to fit, with at least one character before "[{" and after
     * "}]". E.g. {"a":[{"b":1}]} returns "b":1, and no match returns "".
     */
    public static String cutout(String s){
        String regex = ".+?\\[\\{(.+?)\\}\\].+?";
        String match="";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        if (matcher.matches()) {
            match = matcher.group(1);
            System.out.println(match);
        } else {
            System.out.println("no matches!!");
        }

        return match;
		
	}
    /**
     * find() collects every "[{...}]" span, brackets included, stopping each at the first "}]";
     * e.g. "[{a}],[{b}]" gives ["[{a}]","[{b}]"].
     */
    public static ArrayList getcutout(String s){
        String regex = "\\[\\{(.+?)\\}\\]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        ArrayList al=new ArrayList();
        while (m.find()) {
            al.add(m.group(0));
        }
        
        return al;
        
    }
    
}
