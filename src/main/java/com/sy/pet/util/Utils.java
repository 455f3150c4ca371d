/*
 * Static helpers for an Android app: DOM parsers that turn XML streams into lists of bean and
 * resource objects, a pull parser and a SAX entry point, and helpers for distance, dp/px units,
 * dates, hashing, files, clipboard, network state and click throttling. Each DOM parser builds a
 * fresh document from the whole stream and collects elements by tag name. It then walks their
 * direct element children, reading required attributes through getNamedItem and optional text
 * through notEmpty before any number is parsed. Those parsers catch nothing, so a missing
 * attribute or a non-numeric value ends the whole call with an exception. The only shared mutable
 * state is lastClickTime, which only isFastDoubleClick reads and writes.
 */
package com.sy.pet.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.Log;

import com.sy.momopet.ui.R;
import com.sy.pet.databean.CityBean;
import com.sy.pet.databean.PacketBean;
import com.sy.pet.databean.PetTypeBean;
import com.sy.pet.databean.PetVarietiesBean;
import com.sy.pet.databean.ProvinceBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.moudle.BGImageResource;
import com.sy.pet.moudle.ImageResource;
import com.sy.pet.moudle.TextResource;
import com.sy.pet.moudle.baseResource;
import com.sy.pet.moudle.itemResource;
import com.sy.pet.moudle.rectangleResource;
import com.sy.pet.moudle.txtResource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 工具类
 */
public class Utils {
	/**
	 * Radius in kilometres, used only by GetDistance; distanceByLngLat declares its own radius in
	 * metres and ignores this one.
	 */
	private static double EARTH_RADIUS = 6378.137;
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick judged slow; it starts at 0,
	 * so the first call always returns false.
	 */
	private static long lastClickTime;
	
	/** 
     * 描述：获取xml对应的dom中的资源信息.，然后使用DOM对象的API来操作XML树结构.即将读入的XML半结构化信息在内存中重新构造出一棵DOM树.
     * @param xml
     * @return
     * @throws Exception 
     */  
	public static List<PacketBean> domXmllistitem(InputStream xml) throws Exception{  
        List<PacketBean> list=new ArrayList<PacketBean>();  
        //创建一个解析xml的工厂对象  
        DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();  
        // Every call builds its own factory and builder; the parse that follows reads the whole
        // stream into memory and throws on malformed XML.
        DocumentBuilder db=dbf.newDocumentBuilder(); //解析xml  
        //解析xml文档，将xml文档转换为document对象，整个xml文档就在document对象  
        Document document=db.parse(xml);   
        //获取根节点
        Element element = document.getDocumentElement();
        //获取所有的Content节点
        NodeList nodeList = element.getElementsByTagName("Content");         
        
        return list;  
    }  
	
	
	/** 
     * 描述：获取xml对应的dom中的资源信息.，然后使用DOM对象的API来操作XML树结构.即将读入的XML半结构化信息在内存中重新构造出一棵DOM树.
     * @param xml
     * @return
     * @throws Exception 
     */  
	public static List<PacketBean> domXmlPacket(InputStream xml) throws Exception{  
        List<PacketBean> list=new ArrayList<PacketBean>();  
        //创建一个解析xml的工厂对象  
        DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();  
        DocumentBuilder db=dbf.newDocumentBuilder(); //解析xml  
        //解析xml文档，将xml文档转换为document对象，整个xml文档就在document对象  
        Document document=db.parse(xml);  

        //获取根节点
        Element element = document.getDocumentElement();
        //获取所有的packet节点
        NodeList itemnodes = element.getElementsByTagName("packet");
        //循环遍历每一个packet节点
        int _ilen=itemnodes.getLength();
        // getElementsByTagName matches packet elements at any depth below the root, in document
        // order, not only direct children.
        for(int i=0;i<_ilen;i++){
        	Node nod = itemnodes.item(i);
        	if(nod.getNodeType() == Node.ELEMENT_NODE){
        		
        		PacketBean packet=new PacketBean();
        		//获取他具体节点的值
        		NodeList _nodelist=nod.getChildNodes();
        		int _jlen=_nodelist.getLength();
            	for(int j=0;j<_jlen;j++){
            		Node _tmpnode=_nodelist.item(j);
            		if(_tmpnode.getNodeType()==Node.ELEMENT_NODE){
            			UserBean user=new UserBean();
            			if(_tmpnode.getNodeName().equals("packetID")){
            				notEmpty(_tmpnode.getTextContent());
            				
            			}
            			// Every element child of a packet, whatever its name, must carry both id
            			// and tIndex attributes; if either is missing getNamedItem returns null
            			// and the call throws.
            			String temp_id =_tmpnode.getAttributes().getNamedItem("id").getNodeValue();
            			String temp_tindex=_tmpnode.getAttributes().getNamedItem("tIndex").getNodeValue();
            			packet.setaddPacketLikers(user);
            		}
            	}
            	// One PacketBean is appended per packet element, even when that element has no
            	// element children.
            	list.add(packet);
        	}
        }
        return list;  
    }  
	
	
	
	/** 
     * 描述：获取xml对应的dom中的资源信息.，然后使用DOM对象的API来操作XML树结构.即将读入的XML半结构化信息在内存中重新构造出一棵DOM树.
     * @param xml
     * @return
     * @throws Exception 
     */  
	public static List<PetTypeBean> domXmlPetType(InputStream xml) throws Exception{  
        List<PetTypeBean> list=new ArrayList<PetTypeBean>();  
        //创建一个解析xml的工厂对象  
        DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();  
        DocumentBuilder db=dbf.newDocumentBuilder(); //解析xml  
        //解析xml文档，将xml文档转换为document对象，整个xml文档就在document对象  
        Document document=db.parse(xml);  

        //获取根节点
        Element element = document.getDocumentElement();
        //获取所有的ptype节点
        NodeList itemnodes = element.getElementsByTagName("ptype");         
        //循环遍历每一个ptype节点
        int _ilen=itemnodes.getLength();
        for(int i=0;i<_ilen;i++){
        	Node nod = itemnodes.item(i);
        	if(nod.getNodeType() == Node.ELEMENT_NODE){
        		// The id and pname attributes are required on every ptype element; a missing one
        		// aborts the whole parse.
        		String pettypeid=nod.getAttributes().getNamedItem("id").getNodeValue();
            	String pname=nod.getAttributes().getNamedItem("pname").getNodeValue();
            	PetTypeBean pettype =new PetTypeBean();
            	pettype.setId(pettypeid);
            	pettype.setPname(pname);
            		//获取他具体节点的值
            		NodeList _nodelist=nod.getChildNodes();
            		int _jlen=_nodelist.getLength();
                	// Every element child, whatever its tag, becomes a PetVarietiesBean with
                	// required id and tIndex attributes; only children named type also get a name.
                	for(int j=0;j<_jlen;j++){
                		Node _tmpnode=_nodelist.item(j);
                		if(_tmpnode.getNodeType()==Node.ELEMENT_NODE){
                			PetVarietiesBean petvar=new PetVarietiesBean();
                   		    String id = _tmpnode.getAttributes().getNamedItem("id").getNodeValue();
                   		    String tIndex = _tmpnode.getAttributes().getNamedItem("tIndex").getNodeValue();
                   		    petvar.setId(id);
                   		    petvar.settIndex(tIndex);
                   		    if(_tmpnode .getNodeName().equals("type")){
                   		    // Only newline characters are removed, so "\n  Husky\n" becomes "
                   		    // Husky" with its spaces kept.
                   		    petvar.setPname(_tmpnode.getTextContent().replace("\n", ""));}
                   		    pettype.setPetVarieties(petvar);
                		}
                	}
                	// The type is appended only after all its varieties have been attached, so
                	// list order follows document order of ptype elements.
                	list.add(pettype);
        	}
        }
        return list;  
    }  
	
	
	/** 
     * 描述：获取xml对应的dom中的资源信息.，然后使用DOM对象的API来操作XML树结构.即将读入的XML半结构化信息在内存中重新构造出一棵DOM树.
     * @param xml
     * @return
     * @throws Exception 
     */  
	public static List<ProvinceBean> domXmlProvinceBean(InputStream xml) throws Exception{  
        List<ProvinceBean> list=new ArrayList<ProvinceBean>();  
        //创建一个解析xml的工厂对象  
        DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();  
        DocumentBuilder db=dbf.newDocumentBuilder(); //解析xml  
        //解析xml文档，将xml文档转换为document对象，整个xml文档就在document对象  
        Document document=db.parse(xml);  

        //获取根节点
        Element element = document.getDocumentElement();
        //获取所有的province节点
        NodeList itemnodes = element.getElementsByTagName("province"); 
        //循环遍历每一个province节点
        int _ilen=itemnodes.getLength();
        for(int i=0;i<_ilen;i++){
        	Node nod = itemnodes.item(i);
        	if(nod.getNodeType() == Node.ELEMENT_NODE){
        		// The id and name attributes are required on every province element; a missing one
        		// makes getNamedItem return null and the call throws.
        		String provinceid=nod.getAttributes().getNamedItem("id").getNodeValue();
            	String provincename=nod.getAttributes().getNamedItem("name").getNodeValue();
            	ProvinceBean province=new ProvinceBean();
            	province.setID(provinceid);
            	province.setName(provincename);
            		//获取他具体节点的值
            		NodeList _nodelist=nod.getChildNodes();
            		int _jlen=_nodelist.getLength();
                	for(int j=0;j<_jlen;j++){
                		Node _tmpnode=_nodelist.item(j);
                		if(_tmpnode.getNodeType()==Node.ELEMENT_NODE){
                			CityBean city=new CityBean();
		                   		    // Every element child of a province yields a CityBean with a
		                   		    // required id; only children named city also get a name.
		                   		    String id = _tmpnode.getAttributes().getNamedItem("id").getNodeValue();
		                   		    city.setID(id);
		                   		    if(_tmpnode .getNodeName().equals("city")){
		                   		    // Newlines are stripped but other whitespace around the city
		                   		    // name stays as written.
		                   		    city.setName(_tmpnode.getTextContent().replace("\n", ""));}
		                   		    province.setaddCity(city);
                		}
                	}
                	list.add(province);
        	}
        }
        return list;  
    }  
	
	
	
	
	
	
	
	/** 
     * 描述：根据名称获取drawable资源ID，找不到时返回-1.
     * @param type
     * @return
     */  
	public static int getdrawable(String type){
		// Stays -1 when no field matches, when type is null, or when reading fails, because every
		// exception below is swallowed.
		int id=-1;
		
		try{
			// Looks up a public field of R.drawable by exact, case-sensitive name through
			// reflection.
			Field field= R.drawable.class.getField(type);
			// The field is static, so the instance passed to getInt is ignored and only serves as
			// an argument.
			id =field.getInt(new R.drawable());
			  }catch(Exception e){
			  }
		return id;
	}
	
	/** 
     * 描述：获取xml对应的dom中的资源信息.，然后使用DOM对象的API来操作XML树结构.即将读入的XML半结构化信息在内存中重新构造出一棵DOM树.
     * @param xml
     * @return
     * @throws Exception 
     */  
	public static List<baseResource> domResourceXml(InputStream xml) throws Exception{  
        List<baseResource> list=new ArrayList<baseResource>();  
        //创建一个解析xml的工厂对象  
        DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();  
        DocumentBuilder db=dbf.newDocumentBuilder(); //解析xml  
        //解析xml文档，将xml文档转换为document对象，整个xml文档就在document对象  
        Document document=db.parse(xml);  

        //获取根节点
        Element element = document.getDocumentElement();
        //获取所有的resources节点
        NodeList itemnodes = element.getElementsByTagName("resources"); 
        //循环遍历每一个resources节点
        int _ilen=itemnodes.getLength();
        for(int j=0;j<_ilen;j++){
        	Node _tmpnode=itemnodes.item(j);
        	String id = null;
        	if(_tmpnode.getNodeType()==Node.ELEMENT_NODE){
                // The rtype attribute is required and must be a decimal integer; otherwise the
                // exception ends the whole parse.
                String _rtype=_tmpnode.getAttributes().getNamedItem("rtype").getNodeValue();
                int itype=Integer.parseInt(_rtype);
                // Only rtype 1, 2 and 3 produce entries; any other value is skipped without an
                // error.
                switch(itype){
	                case 1://文字资源
	                	TextResource txtr=new TextResource();
	                	txtr.setRType(itype);
	                	if (_tmpnode.hasChildNodes()) {
	                		 NodeList _txtrList= _tmpnode.getChildNodes();
	                		 int _txtrlen=_txtrList.getLength();
	                		 for(int index=0;index<_txtrlen;index++){
	                			 Node _tmptxtr=_txtrList.item(index);
	                			 if(_tmptxtr.getNodeType()==Node.ELEMENT_NODE){
	                				
	                				 // Child elements are matched by tag name and unknown names
	                				 // are ignored; numeric fields go through Integer.parseInt, so
	                				 // "12" sets 12 but "12px" throws.
	                				 if(_tmptxtr.getNodeName().equals("xpos")){
                					     if(notEmpty(_tmptxtr.getTextContent()))
	                				         txtr.setXPos(Integer.parseInt(_tmptxtr.getTextContent()));
        	                		 }else  if(_tmptxtr.getNodeName().equals("txtlen")){
        	                			 if(notEmpty(_tmptxtr.getTextContent()))
        	                				 txtr.set_txtLen(Integer.parseInt(_tmptxtr.getTextContent()));
        	                			 }else if(_tmptxtr.getNodeName().equals("ypos")){
                					     if(notEmpty(_tmptxtr.getTextContent()))
	                				     txtr.setYPos(Integer.parseInt(_tmptxtr.getTextContent()));
	                				 }else if(_tmptxtr.getNodeName().equals("fontcolor")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 txtr.set_fontColor(_tmptxtr.getTextContent());
	                			 }else if(_tmptxtr.getNodeName().equals("width")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
                					 txtr.set_width(Integer.parseInt(_tmptxtr.getTextContent()));
	                			 }else if(_tmptxtr.getNodeName().equals("height")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 txtr.set_height(Integer.parseInt(_tmptxtr.getTextContent()));
	                			 }else if(_tmptxtr.getNodeName().equals("maskpic")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 txtr.setMaskpic(_tmptxtr.getTextContent());
	                			 }else if(_tmptxtr.getNodeName().equals("fontfamily")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 txtr.set_fontFamily(_tmptxtr.getTextContent());
	                			 }else if(_tmptxtr.getNodeName().equals("fontsize")){
                					 if(notEmpty(_tmptxtr.getTextContent()))											 
	                				 txtr.set_fontSize(Integer.parseInt(_tmptxtr.getTextContent()));
	                			 }else if("txtValue".equals(_tmptxtr.getNodeName())){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 txtr.setTxtValue(_tmptxtr.getTextContent());
	                			 }
	                				 
	                				 
	                			 }
	                		 }
	                		 // A text resource is added only when its node has child nodes; an
	                		 // empty rtype 1 element produces no entry.
	                		 list.add(txtr);
	                	 }
	                	
	                	break;
	                case 2://图像资源
	                	ImageResource _Ir=new ImageResource();
	                	
	                	// Image resources take every value from attributes, and all five of id,
	                	// xpos, ypos, width and height are required.
	                	id=_tmpnode.getAttributes().getNamedItem("id").getNodeValue();
	                	String xpos=_tmpnode.getAttributes().getNamedItem("xpos").getNodeValue();
	                	String ypos=_tmpnode.getAttributes().getNamedItem("ypos").getNodeValue();
	                	String width=_tmpnode.getAttributes().getNamedItem("width").getNodeValue();
	                	String height=_tmpnode.getAttributes().getNamedItem("height").getNodeValue();
                        int _xpos=Integer.parseInt(xpos);
                        int _ypos=Integer.parseInt(ypos);
                        int _width=Integer.parseInt(width);
                        int _height=Integer.parseInt(height);
                        _Ir.set_height(_height);
                        _Ir.set_width(_width);
                        _Ir.setXPos(_xpos);
                        _Ir.setYPos(_ypos);
                        _Ir.setResourceID(id);
                        list.add(_Ir);
	                	break;
	                case 3://背景图像
	                	// getTextContent joins the text of all descendants; an empty value still
	                	// adds a BGImageResource, just without a mask picture.
	                	String value=_tmpnode.getTextContent();
	                	BGImageResource _BGr=new BGImageResource();
	                	if(notEmpty(value))
	                	_BGr.setMaskpic(value);
	                	list.add(_BGr);
	                	break;
                }
        		
        	}
        }
        return list;
    }  
	
	
	/** 
     * 描述：获取xml对应的dom中的资源信息.，然后使用DOM对象的API来操作XML树结构.即将读入的XML半结构化信息在内存中重新构造出一棵DOM树.
     * @param xml
     * @return
     * @throws Exception 
     */  
	public static List<itemResource> domXml(InputStream xml) throws Exception{  
        List<itemResource> list=new ArrayList<itemResource>();  
        //创建一个解析xml的工厂对象  
        DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();  
        DocumentBuilder db=dbf.newDocumentBuilder(); //解析xml  
        //解析xml文档，将xml文档转换为document对象，整个xml文档就在document对象  
        Document document=db.parse(xml);  

        //获取根节点
        Element element = document.getDocumentElement();
        //获取所有的packetItem节点
        NodeList itemnodes = element.getElementsByTagName("packetItem"); 
        
        // One itemResource per packetItem element; each direct element child describes one
        // resource, chosen by its rtype.
        for(int i=0;i<itemnodes.getLength();i++){
        	itemResource item=new itemResource();
        	Node nod = itemnodes.item(i);
        	if(nod.getNodeType() == Node.ELEMENT_NODE){
        		//获取他具体节点的值
        		NodeList _nodelist=nod.getChildNodes();
        		int ilen=_nodelist.getLength();
            	for(int j=0;j<ilen;j++){
            		Node _tmpnode=_nodelist.item(j);
            		if(_tmpnode.getNodeType()==Node.ELEMENT_NODE){
                        // Both id and rtype must be present on every child element of a
                        // packetItem, or getNamedItem returns null and the call throws.
                        String _id=_tmpnode.getAttributes().getNamedItem("id").getNodeValue();
                		String _rtype=_tmpnode.getAttributes().getNamedItem("rtype").getNodeValue();
                        int itype=Integer.parseInt(_rtype);
                        // Types 1 and 5 build a text resource and 2 and 4 a rectangle; the exact
                        // rtype is stored with setType, so the two values in each pair stay
                        // distinguishable.
                        switch(itype){
                        case 1:
                        case 5:
                        	txtResource txtr=new txtResource();
                        	txtr.setType(itype);
                        	if (_tmpnode.hasChildNodes()) {
                       		 NodeList _txtrList= _tmpnode.getChildNodes();
                       		 int _txtrlen=_txtrList.getLength();
                       		 for(int index=0;index<_txtrlen;index++){
                       			 Node _tmptxtr=_txtrList.item(index);
                       			 if(_tmptxtr.getNodeType()==Node.ELEMENT_NODE){
                       				 // exfunc is optional: a missing attribute gives null, and the
                       				 // resulting exception is swallowed here so the remaining
                       				 // fields are still read.
                       				 try{
                       				 String exfunc = _tmptxtr.getAttributes().getNamedItem("exfunc").getNodeValue();
                       				 if(notEmpty(exfunc))
                       				  txtr.setExfunc(exfunc); 
                       			 }catch(Exception e){
                       				 }
                       				 if(_tmptxtr.getNodeName().equals("xpos")){
        					                if(notEmpty(_tmptxtr.getTextContent()))
    	                				     txtr.setXPos(Integer.parseInt(_tmptxtr.getTextContent()));
        	                		 }else if(_tmptxtr.getNodeName().equals("ypos")){
        					             if(notEmpty(_tmptxtr.getTextContent()))
    	                				     txtr.setYPos(Integer.parseInt(_tmptxtr.getTextContent()));
	                			     }else if(_tmptxtr.getNodeName().equals("sys")){
                					     if(notEmpty(_tmptxtr.getTextContent()))
	                				     txtr.setSys(_tmptxtr.getTextContent());
	                			     }else if(_tmptxtr.getNodeName().equals("fontcolor")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				     txtr.setFontColor(_tmptxtr.getTextContent());
	                			 }else if(_tmptxtr.getNodeName().equals("width")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
                					 txtr.set_width(Integer.parseInt(_tmptxtr.getTextContent()));
	                			 }else if(_tmptxtr.getNodeName().equals("height")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 txtr.set_height(Integer.parseInt(_tmptxtr.getTextContent()));
	                			 }else if(_tmptxtr.getNodeName().equals("maskpic")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 txtr.setBgimg(_tmptxtr.getTextContent());
	                			 }else if(_tmptxtr.getNodeName().equals("fontfamily")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 txtr.setFontFamily(_tmptxtr.getTextContent());
	                			 }else if(_tmptxtr.getNodeName().equals("fontsize")){
                					 if(notEmpty(_tmptxtr.getTextContent()))											 
	                				 txtr.setFontSize(Integer.parseInt(_tmptxtr.getTextContent()));
	                			 }else if(_tmptxtr.getNodeName().equals("txtValues")){
	                				 // Each element child of txtValues is appended in document
	                				 // order, without a notEmpty check, so empty strings reach the
	                				 // list too.
	                				 NodeList _txtValuelist=_tmptxtr.getChildNodes();
	                				 int _Valuelen=_txtValuelist.getLength();
	      	                		 for(int value=0;value<_Valuelen;value++){
	      	                			 Node _tmpvalue=_txtValuelist.item(value);
	      	                			 if(_tmpvalue.getNodeType()==Node.ELEMENT_NODE){
	      	                				txtr.setValueToList(_tmpvalue.getTextContent());
	      	                			 }
	      	                		 }
                					 
	                		    }else if("txtValue".equals(_tmptxtr.getNodeName())){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 txtr.setTxtValue(_tmptxtr.getTextContent());
	                			 }
                       			 }
                       		 }
                        	// setResource runs only when the resource element has child nodes; an
                        	// element without children leaves the item unchanged.
                        	item.setResource(txtr);
                        	}
                        
                        	break;
                        case 2:
                        case 4:
                        	rectangleResource rectr=new rectangleResource();
                        	rectr.setType(itype);
                        	if (_tmpnode.hasChildNodes()) {
                       		 NodeList _txtrList= _tmpnode.getChildNodes();
                       		 int _txtrlen=_txtrList.getLength();
                       		 for(int index=0;index<_txtrlen;index++){
                       			 Node _tmptxtr=_txtrList.item(index);
                       			 if(_tmptxtr.getNodeType()==Node.ELEMENT_NODE){
                       				if(_tmptxtr.getNodeName().equals("xpos")){
           					            if(notEmpty(_tmptxtr.getTextContent()))
       	                				   rectr.setXPos(Integer.parseInt(_tmptxtr.getTextContent()));
           	                		}else if(_tmptxtr.getNodeName().equals("sys")){
	        					        if(notEmpty(_tmptxtr.getTextContent()))
    	                				 rectr.setSys(_tmptxtr.getTextContent());
           	                		}else if(_tmptxtr.getNodeName().equals("ypos")){
        					             if(notEmpty(_tmptxtr.getTextContent()))
    	                				 rectr.setYPos(Integer.parseInt(_tmptxtr.getTextContent()));
	                			    }else if(_tmptxtr.getNodeName().equals("width")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
                					 rectr.set_width(Integer.parseInt(_tmptxtr.getTextContent()));
	                			 }else if(_tmptxtr.getNodeName().equals("height")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 rectr.set_height(Integer.parseInt(_tmptxtr.getTextContent()));
	                			 }else if(_tmptxtr.getNodeName().equals("maskpic")){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 rectr.setMaskImg(_tmptxtr.getTextContent());
	                			 }else if("imgValue".equals(_tmptxtr.getNodeName())){
                					 if(notEmpty(_tmptxtr.getTextContent()))
	                				 rectr.setValueImg(_tmptxtr.getTextContent());
	                			 }
                       			 }
                       		 }
                        	item.setResource(rectr);
	                   	 }
	                	break;
		              	// A background entry sets the image on the item itself instead of creating
		              	// a resource object.
		              	case 3:
			                	 //背景图像
			                	 String value=_tmpnode.getTextContent();
			                	if(notEmpty(value)){
			                	    item.setBgImage(value);
			                	}
			                	break;
                       		}
            			}
            		}
            		// The item is appended after all its children are handled, even when none of
            		// them matched a known rtype.
            		list.add(item);
        		}
        	}
        
        return list;  
    }  
	
	
	
	  /**
	   * Logs the root's attributes, then for each element child of the root its attributes, and
	   * for each element grandchild its attributes and first child's value; deeper levels are not
	   * visited.
	   */
	  public static void analyticalXML(InputStream xml) {  
	        try {  
	        	
	        	 DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();  
	        	 DocumentBuilder db=dbf.newDocumentBuilder();
	        	Document document=db.parse(xml);
	        	
	              Element root = document.getDocumentElement();  
	                 
	              if (root.getAttributes().getLength() > 0) {  
	                  Log.d("TAG", "根节点属性信息..........");  
	               for (int i = 0; i < root.getAttributes().getLength(); i++) {  
	                      Log.d("TAG", root.getAttributes().item(i).getNodeName() + ":"  
	                              + root.getAttributes().item(i).getNodeValue());  
	                 }  
	              }  
	              NodeList ConfList = root.getChildNodes();  
	              // i counts every child node, whitespace text included, so a logged index is the
	              // DOM position: the first element after a line break is reported as index 1.
	              for (int i = 0; i < ConfList.getLength(); i++) {  
	                  Node conf = ConfList.item(i);  
	                  if( conf.getNodeType()==Node.ELEMENT_NODE ) {      // 节点类型为元素，下同           
	                   if (conf.getAttributes().getLength() > 0) {  
	                   Log.d("TAG", "第" + i + "个子节点属性信息..........");  
	                        for (int j = 0; j < conf.getAttributes().getLength(); j++) {  
	                          Log.d("TAG", conf.getAttributes().item(j).getNodeName() + ":"  
	                               + conf.getAttributes().item(j).getNodeValue());  
	                        }                         
	                   }   
	                                        
	                   for (int j=0;j<conf.getChildNodes().getLength();j++){
	                	   Node child = conf.getChildNodes().item(j);  
	                	   if (child.getNodeType()==Node.ELEMENT_NODE){
	                		   if(child.getAttributes().getLength()>0){
	                			   Log.d("TAG"," 第" + i + "个子节点的第" + j +"子节点的属性信息..........");
	                           for (int k=0;k < child.getAttributes().getLength();k++){
	                             Log.d("TAG", child.getAttributes().item(k).getNodeName() + ":"  
	                                       + child.getAttributes().item(k).getNodeValue());  
	                           } 
	                         }
	                           // For a grandchild holding plain text, its first child is that text
	                           // node, so this logs name and text, for example "color:red".
	                           Log.d("TAG", child.getNodeName() + ":" + child.getFirstChild().getNodeValue());
	                	   }
	                   }
	                  }
	                 } 
	        } catch (Exception e) {  
	            // Any failure is printed and swallowed; the caller gets no signal that parsing
	            // stopped partway.
	            e.printStackTrace();  
	        }  
	  }  
	  
	  
	  /**
	   * Streaming alternative to domXml that only records the text of resource tags as each item's
	   * background image.
	   */
	  public static List<itemResource> URLReadXmlByPull(InputStream xml) throws Exception {
      	List<itemResource> list = new ArrayList<itemResource>();
      	itemResource itemresource=null;
      	XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
		Log.i("PullParseXML", "getXML......");
		xmlPullParser.setInput(xml, "UTF-8"); // 加入XML数据
		Log.i("PullParseXML", "PullParseXML....start....");
		
		// next() moves to the following event; the loop ends at END_DOCUMENT, so the whole stream
		// is consumed in one pass.
		for (int eventType = xmlPullParser.getEventType(); eventType !=XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
			// getName returns null for text events, which is harmless because only tag events are
			// compared below.
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The start of each packetItem begins a new item, and later resource tags attach
				// to that item.
				if("packetItem".equals(nodeName)){
					itemresource = new itemResource();
				}
				if("resource".equals(nodeName)&& itemresource != null){
					// nextText reads the resource text and leaves the parser on its end tag, so
					// the next loop step continues after the resource element.
					itemresource.setBgImage(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if("packetItem".equals(nodeName)){
					// The finished item is added when its end tag is reached, in document order.
					list.add(itemresource);
				}
				break;
			}
		}
      	return list;
	}

	  
	/**
	 * Parses with SAX, feeding events to an XmlHandler built from NodeName and type, and returns
	 * that handler's list, or null on any failure.
	 */
	public static Object ParesXml(InputStream content, String NodeName,
			int type) {
		try {
			SAXParserFactory mFactory = SAXParserFactory.newInstance();
			SAXParser mParser = mFactory.newSAXParser();
			XMLReader reader = mParser.getXMLReader();
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XmlHandler myHandler = new XmlHandler(NodeName, type);
			reader.setContentHandler(myHandler);
			reader.parse(new InputSource(content));
			// The finally block still closes the stream before this value reaches the caller.
			return myHandler.getList();
		} catch (Exception e) {

		} finally {
			if (content != null) {
				try {
					content.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when parsing threw; the exception itself is discarded.
		return null;
	}
    
    
	  
	  private static double rad(double d)
	  { 
		   // Converts degrees to radians: 180 gives π and 90 gives π/2.
		   return d * Math.PI / 180.0; 
   }
	  
	  /**
	   * Great-circle distance in kilometres from latitude/longitude pairs in degrees, latitude
	   * first.
	   */
	  public static double GetDistance(double lat1, double lng1, double lat2, double lng2)
	  { 
		   double radLat1 = rad(lat1); 
		   double radLat2 = rad(lat2); 
		   double a = radLat1 - radLat2; 
		   double b = rad(lng1) - rad(lng2); 
		   // Haversine formula; for two equator points one degree of longitude apart, a is 0 and b
		   // is about 0.0174533, so s is about 0.0174533 radians, which times 6378.137 gives about
		   // 111.3195 km.
		   double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		   s = s *EARTH_RADIUS; 
		   // Rounds to four decimals: 1.234567 becomes 12345.67, rounds to 12346 and returns
		   // 1.2346.
		   s = Math.round(s * 10000) / 10000.0; 
		   return s; 
   }
	
	/** 
	 * 字符串非空验证
	 * @param str
	 * @return
	 */
	public static boolean notEmpty(String str){
		// Only null and "" count as empty; " " passes, so a parseInt that follows can still throw.
		if(str != null && !"".equals(str))
			return true;
		return false;
	}
	
	/** 
	 * 根据手机的分辨率从dp 的单位 转成为px(像素)
	 */
	public static int dip2px(Context context, int dpValue) {  
	  final float scale =  context.getResources().getDisplayMetrics().density;  
	  // Scales by screen density and truncates toward zero: 3 dp at density 1.5 is 4.5, returned
	  // as 4.
	  return (int) (dpValue * scale);  
	 }
	
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, int pxValue) {
		float density = context.getResources().getDisplayMetrics().density;
		Log.d("eflake", "density = " + density);
		// Divides by density and truncates: 5 px at density 1.5 is 3.33, returned as 3; the
		// density is logged on every call.
		return (int) (pxValue / density);
	}
	
	/** 
	 * 描述：日期转换为字符串.
	 * @param date
	 * @param pattern
	 * @return
	 * @throws Exception 
	 */
	public static String dateToString(Date date, String pattern) throws Exception {
		// A new formatter per call with the default locale; an invalid pattern throws
		// IllegalArgumentException and a null date throws as well.
		return new SimpleDateFormat(pattern).format(date);
	}
	
	/** 
	 * 描述：字符串转换为日期.
	 * @param date
	 * @param pattern
	 * @return
	 * @throws Exception 
	 */
	public static Date stringToDate(String date, String pattern) throws Exception {
		// A ParseException propagates when the text doesn't match the pattern.
		return new SimpleDateFormat(pattern).parse(date);
	}
	
	/**
	 * 读取样例数据.
	 * 
	 * @param res
	 *            资源对象
	 * @return 输入流
	 */
	public static InputStream readSampleJson(Resources res) {
		// Stays null when the asset can't be opened; otherwise the caller owns the stream and must
		// close it.
		InputStream in = null;
		try {
			in = res.getAssets().open("sample.json");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}
	
	/**
	 * 通过文件名称生成相关的MD5密钥
	 * 
	 * @param fileName
	 *            文件名称
	 * @return 返回MD5密钥
	 */
	public static String generateMD5Key(String fileName) {
		String md5Key = null;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("md5");
			// getBytes uses the platform default charset, so names outside ASCII hash according to
			// that charset.
			byte[] digest = md.digest(fileName.getBytes());
			// BigInteger with signum 1 reads the digest as a positive number, and %032x pads with
			// leading zeros, so the key is always 32 lowercase hex characters.
			md5Key = String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null only when no md5 provider exists.
		return md5Key;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// False when there is no active network at all, and also when one exists but is not
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}
	
	/** 
	 * 存储图片
	 * @param file 需要存储的文件
	 * @param bitmap 保存的内容
	 * @return true 保存成功 <br>false 保存失败 
	 */
	public static boolean saveBitmap(File file, Bitmap bitmap) {
		BufferedOutputStream bos = null;
		boolean result = false; 
		// Returns false without touching the file when either argument is null.
		if(file == null || bitmap == null){
			return result;
		}
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// Always writes JPEG at quality 100, whatever the file's extension; the result is
			// compress's own success flag.
			result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		finally{
			// The stream is closed whether compression succeeded or failed; if the file couldn't
			// be opened, bos is still null and result stays false.
			if(bos != null){
				try {
					bos.close();
				} catch (IOException e) { 
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	

	
	public static double distanceByLngLat(double x1, double y1, double x2, double y2){
	    double EARTH_RADIUS = 6378137;
	    double radLat1 = (y1 * Math.PI / 180.0);
	    double radLat2 = (y2 * Math.PI / 180.0);
	    double a = radLat1 - radLat2;
	    double b = (x1 * Math.PI / 180.0) - (x2 * Math.PI / 180.0);
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
	    s = s * EARTH_RADIUS;
	    s = Math.round(s * 10000) / 10000.0;
	    return s;
	}
	

	
	/**
	 * 获取当前版本号
	 * 
	 * @param context
	 *            当前Activity
	 * @return 当前版本号
	 * @throws Exception
	 */
	public static String getVersionName(Context context) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		// NameNotFoundException from getPackageInfo propagates to the caller.
		return packInfo.versionName;
	}
	public static void copy(String content , Context context){
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before copying, so leading and trailing whitespace is dropped; a
		// null content throws NullPointerException.
		cmb.setText(content.trim());
	}
	/** 
	    * 获取SD卡的路径，SD卡不存在时返回null
	*/  
	   public static String getSDPath(){
		File sdDir = null; 
		// Only the MEDIA_MOUNTED state counts, so read-only or absent storage yields null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
		if(sdCardExist){
		        sdDir = Environment.getExternalStorageDirectory();//获取根目录
		 }
		   return sdDir == null ? null : sdDir.toString();
	   }
	   /**
		 * 扫描指定目录下的图片
		 */
		public static List<String> getPictures(final String strPath) {
			List<String> list = new ArrayList<String>();
			File file = new File(strPath);
			// listFiles returns null when the path doesn't exist, isn't a directory or can't be
			// read, and the method then returns null rather than an empty list.
			File[] files = file.listFiles();

			if (files == null) {
				list= null;
			} else {
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					if (f.isFile()) 
					{
						try {
							// The last dot is searched in the whole path, so the suffix is
							// everything after it; a file with no dot in its path is skipped.
							int idx = f.getPath().lastIndexOf(".");
							if (idx > 0) 
							{
								String suffix = f.getPath().substring(idx);
								// The comparison is case-insensitive, so "A.JPG" matches; only
								// files directly in the directory are checked and subdirectories
								// are not scanned.
								if (suffix.toLowerCase().equals(".jpg") || suffix.toLowerCase().equals(".jpeg") || suffix.toLowerCase().equals(".bmp") || suffix.toLowerCase().equals(".png") || suffix.toLowerCase().equals(".gif")) {
									list.add(f.getPath());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return list;
		}
		/**  
		    * 判断是否是快速双击  
		    * @return true:是 false:不是  
		    */  
		   public static boolean isFastDoubleClick() {  
		      long time = System.currentTimeMillis();    
		     long timeD=time - lastClickTime;  
		       // Clicks at 1000, 1300 and 1600 ms give false, true, false: a fast click doesn't
		       // move lastClickTime, so the gap is measured from the last slow click, and a gap of
		       // zero or less counts as slow.
		       if ( 0 < timeD && timeD < 500) {    
		           return true;       
		     }      
		     lastClickTime = time;       
		   return false;    
		  }  
}
