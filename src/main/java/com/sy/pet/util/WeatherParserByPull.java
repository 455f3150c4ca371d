/*
 * Reads three XML layouts with an Android pull parser, each method walking the event stream once
 * from an InputStream and building beans as start and end tags arrive. A start tag creates or
 * fills the bean currently being built, held in a local, and the matching end tag hands it to its
 * parent list or object, so child tags count only while their parent is open. Element text is read
 * with nextText, which leaves the parser on that element's end tag. Any exception, including a bad
 * number, is caught and printed, and whatever was built up to that point is returned.
 */
package com.sy.pet.util;

import android.util.Log;
import android.util.Xml;

import com.sy.pet.databean.PacketBean;
import com.sy.pet.moudle.BGImageResource;
import com.sy.pet.moudle.CamerItem;
import com.sy.pet.moudle.Camercategory;
import com.sy.pet.moudle.Camernav;
import com.sy.pet.moudle.ImageResource;
import com.sy.pet.moudle.MatterItemResource;
import com.sy.pet.moudle.TextResource;
import com.sy.pet.moudle.baseResource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class WeatherParserByPull
{

    private static final String TAG = "WeatherParserByPull";

    /**
     * Private constructor: the class is used only through its static parsers.
     */
    private WeatherParserByPull()
    {
    }

    /**
     * 加载导航
     * 
     * @param in
     * @return
     */
    public static List<Camernav> getCamernavData(InputStream in)
    {
        // Expected nesting is camernav, then camercategory, then camerItem; IDs and names come
        // from attributes, and the locals below hold the nav and category currently open.
        XmlPullParser parser = Xml.newPullParser();
        List<Camernav> _listcamernav = new ArrayList<Camernav>();
        Camernav _camernav = null;
        Camercategory _camercategory = null;
        // A null namespace makes each getAttributeValue call match the attribute by its plain
        // name.
        String ns = null;

        try
        {
            parser.setInput(in, "utf-8");

            // The first event is START_DOCUMENT, which the switch ignores, so real work begins
            // after the first next().
            int type = parser.getEventType();

            while ( type != XmlPullParser.END_DOCUMENT )
            {
                switch (type)
                {

                    case XmlPullParser.START_TAG:

                        if ( "camernav".equals(parser.getName()) )
                        {
                            // A new nav replaces the local; the previous nav was already added to
                            // the result at its end tag.
                            _camernav = new Camernav();

                            String navName = parser.getAttributeValue(ns, "navName");
                            String id = parser.getAttributeValue(ns, "ID");
                            _camernav.setID(id);
                            _camernav.setNavName(navName);

                        }
                        else if ( "camercategory".equals(parser.getName()) )
                        {
                            // Each camercategory start replaces the open category; the previous
                            // one was handed to its nav at its own end tag.
                            _camercategory = new Camercategory();

                            String name = parser.getAttributeValue(ns, "name");
                            String id = parser.getAttributeValue(ns, "ID");
                            _camercategory.setID(id);
                            _camercategory.setName(name);
                        }
                        else if ( "camerItem".equals(parser.getName()) )
                        {
                            CamerItem _camerItem = new CamerItem();

                            String name = parser.getAttributeValue(ns, "name");

                            // The subnail attribute is a relative path joined to a fixed image
                            // server prefix; a missing attribute yields the prefix followed by the
                            // text null.
                            String subnail =
                                             "http://img.pet.example:4869/"
                                                     + parser.getAttributeValue(ns, "subnail");
                            String itemType = parser.getAttributeValue(ns, "type");
                            _camerItem.setName(name);
                            _camerItem.setType(itemType);
                            _camerItem.setSubnail(subnail);

                            // nextText returns the item's text and moves to its end tag, so a
                            // camerItem must contain text only; a child element makes it throw and
                            // ends the parse.
                            String xmlurl = parser.nextText();

                            // Blank text leaves the item's xmlurl unset.
                            if ( Utils.notEmpty(xmlurl) )
                            {
                                _camerItem.setXmlurl(xmlurl);
                            }

                            // Needs an open camercategory: a camerItem before any category hits
                            // the null local, the catch prints it and the navs completed so far
                            // are returned.
                            _camercategory.setaddListCamerItem(_camerItem);

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ( "camernav".equals(parser.getName()) )
                        {
                            // A nav joins the result only at its end tag, so a nav cut off by a
                            // parse error is dropped.
                            _listcamernav.add(_camernav);
                        }
                        else if ( "camercategory".equals(parser.getName()) )
                        {
                            // The finished category goes to whichever nav is open at that moment;
                            // a category outside any camernav throws on the null nav.
                            _camernav.setCamercategory(_camercategory);
                        }
                        else if ( "camerItem".equals(parser.getName()) )
                        {

                        }

                        break;
                }

                type = parser.next();
            }

        }
        catch (Exception e)
        {
            // Errors are swallowed; the caller gets the list as it stood, possibly empty but never
            // null.
            e.printStackTrace();
        }

        return _listcamernav;
    }

    /**
     * 解析xml，获取资源配置
     */
    public static MatterItemResource getResourceData(InputStream in)
    {
        // A resources root sets the item's geometry, and each resource child, typed by its rtype
        // attribute, becomes a text, image or background bean whose extra fields come from the
        // child tags that follow it.
        XmlPullParser parser = Xml.newPullParser();

        MatterItemResource matterItem = new MatterItemResource();
        List<baseResource> list = new ArrayList<baseResource>();
        TextResource _textR = null;
        ImageResource _imgR = null;
        BGImageResource _bgR = null;
        String ns = null;
        // itype keeps the rtype of the resource now open, so child tags reach only the bean of
        // that kind; for example under rtype 2 a maskpic goes to the image bean while a fontsize
        // is skipped.
        int itype = 0;

        try
        {
            parser.setInput(in, "utf-8");

            int type = parser.getEventType();

            while ( type != XmlPullParser.END_DOCUMENT )
            {
                switch (type)
                {

                    case XmlPullParser.START_TAG:

                        if ( "resources".equals(parser.getName()) )
                        {
                            // All five geometry attributes of resources are required: parseInt on
                            // a missing one throws NumberFormatException, which stops the parse.
                            String height = parser.getAttributeValue(ns, "height");

                            String id = parser.getAttributeValue(ns, "id");

                            String width = parser.getAttributeValue(ns, "width");

                            String xpos = parser.getAttributeValue(ns, "xpos");

                            String ypos = parser.getAttributeValue(ns, "ypos");

                            String _class = parser.getAttributeValue(ns, "class");
                            matterItem.set_class(_class);
                            matterItem.setHeight(Integer.parseInt(height));

                            matterItem.setWidth(Integer.parseInt(width));

                            matterItem.setXpos(Integer.parseInt(xpos));

                            matterItem.setYpos(Integer.parseInt(ypos));

                            matterItem.setId(id);
                        }
                        else if ( "resource".equals(parser.getName()) )
                        {
                            // rtype must be a number; values other than 1, 2 and 3 set itype but
                            // build no bean, so their child tags and end tag match nothing.
                            itype =
                                    Integer.parseInt(parser.getAttributeValue(ns, "rtype"));
                            switch (itype)
                            {
                                case 1: // 文本

                                    // Text resources need height, width, xpos and ypos all
                                    // present.
                                    _textR = new TextResource();
                                    String height = parser.getAttributeValue(ns, "height");

                                    String id = parser.getAttributeValue(ns, "id");

                                    String width = parser.getAttributeValue(ns, "width");

                                    String xpos = parser.getAttributeValue(ns, "xpos");

                                    String ypos = parser.getAttributeValue(ns, "ypos");

                                    _textR.set_height(Integer.parseInt(height));
                                    _textR.set_width(Integer.parseInt(width));
                                    _textR.setXPos(Integer.parseInt(xpos));
                                    _textR.setYPos(Integer.parseInt(ypos));
                                    _textR.setResourceID(id);
                                    break;
                                case 2:
                                    _imgR = new ImageResource();
                                    String imgheight = parser.getAttributeValue(ns, "height");

                                    String imgid = parser.getAttributeValue(ns, "id");

                                    String imgwidth = parser.getAttributeValue(ns, "width");

                                    String imgxpos = parser.getAttributeValue(ns, "xpos");

                                    String imgypos = parser.getAttributeValue(ns, "ypos");

                                    _imgR.set_height(Integer.parseInt(imgheight));
                                    _imgR.set_width(Integer.parseInt(imgwidth));

                                    // For images only width and height are required; blank xpos
                                    // and ypos are skipped and keep the bean's defaults.
                                    if ( Utils.notEmpty(imgxpos) )
                                    {
                                        _imgR.setXPos(Integer.parseInt(imgxpos));
                                    }

                                    if ( Utils.notEmpty(imgypos) )
                                    {
                                        _imgR.setYPos(Integer.parseInt(imgypos));
                                    }

                                    _imgR.setResourceID(imgid);

                                    break;
                                case 3:
                                    _bgR = new BGImageResource();

                                    // The background's subnail is copied to both the bean and the
                                    // matter item, and the resource's own text, prefixed with the
                                    // image server root, becomes the matter item's mask picture.
                                    _bgR.setSubnail(parser.getAttributeValue(ns, "subnail"));
                                    matterItem.setSubnail(parser.getAttributeValue(ns,
                                                                                      "subnail"));
                                    // nextText here reads the whole resource element, so an rtype
                                    // 3 resource must hold text only.
                                    matterItem.setMaskpic("http://img.pet.example:4869/"
                                            + parser.nextText());
                                    Log.i(TAG, "");
                                    break;
                            }
                        }//TxtLen
                        else if ( "txtlen".equals(parser.getName()) && _textR != null
                                && itype == 1 )
                        {
                            // Each text property is read with nextText and set only when
                            // non-empty; numeric ones such as txtlen must parse as integers or the
                            // parse stops.
                            String txtlen = parser.nextText();
                            if ( Utils.notEmpty(txtlen) )
                            {

                                _textR.set_txtLen(Integer.parseInt(txtlen));
                            }

                        }//FontFamily
                        else if ( "fontfamily".equals(parser.getName()) && _textR != null
                                && itype == 1 )
                        {
                            String fontfamily = parser.nextText();

                            if ( Utils.notEmpty(fontfamily) )
                            {
                                _textR.set_fontFamily(fontfamily);
                            }

                        }//FontSize
                        else if ( "fontsize".equals(parser.getName()) && _textR != null
                                && itype == 1 )
                        {
                            String fontsize = parser.nextText();

                            if ( Utils.notEmpty(fontsize) )
                            {
                                _textR.set_fontSize(Integer.parseInt(fontsize));
                            }

                        }//fontcolor
                        else if ( "fontcolor".equals(parser.getName()) && _textR != null
                                && itype == 1 )
                        {
                            String fontcolor = parser.nextText();
                            if ( Utils.notEmpty(fontcolor) )
                            {
                                _textR.set_fontColor(fontcolor);
                            }

                        }
                        else if ( "txtValue".equals(parser.getName())
                                && _textR != null && itype == 1 )
                        {//txtValue
                            String txtValue = parser.nextText();
                            if ( Utils.notEmpty(txtValue) )
                            {
                                _textR.setTxtValue(txtValue);
                            }
                        }
                        else if ( "txtalign".equals(parser.getName()) && _textR != null
                                && itype == 1 )
                        {//txtalign
                            String txtalign = parser.nextText();
                            if ( Utils.notEmpty(txtalign) )
                            {
                                _textR.setTxtalign(txtalign);
                            }

                        }
                        else if ( "maskpic".equals(parser.getName()) && _textR != null
                                && itype == 1 )
                        {//maskpic

                            // Mask pictures of text, image and background resources are all
                            // relative paths given the image server prefix; itype decides which
                            // bean receives one.
                            String maskpic = parser.nextText();
                            if ( Utils.notEmpty(maskpic) )
                            {
                                _textR.setMaskpic("http://img.pet.example:4869/" + maskpic);
                            }

                        }
                        else if ( "maskpic".equals(parser.getName()) && _imgR != null
                                && itype == 2 )
                        {
                            String maskpic = parser.nextText();
                            if ( Utils.notEmpty(maskpic) )
                            {
                                _imgR.setMaskpic("http://img.pet.example:4869/" + maskpic);
                            }
                        }
                        else if ( "zindex".equals(parser.getName()) && _imgR != null
                                && itype == 2 )
                        {
                            String zindex = parser.nextText();
                            if ( Utils.notEmpty(zindex) )
                            {
                                _imgR.setZindex(Integer.parseInt(zindex));
                            }
                        }
                        else if ( "maskpic".equals(parser.getName()) && _bgR != null
                                && itype == 3 )
                        {
                            String maskpic = parser.nextText();
                            if ( Utils.notEmpty(maskpic) )
                            {
                                _bgR.setMaskpic("http://img.pet.example:4869/" + maskpic);

                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // At the resource end tag the bean of the open kind is appended and its
                        // local cleared, so stray child tags after it find a null bean and are
                        // ignored.
                        if ( "resource".equals(parser.getName()) )
                        {
                            switch (itype)
                            {
                                case 1: // 文本

                                    list.add(_textR);

                                    _textR = null;
                                    break;
                                case 2:
                                    list.add(_imgR);
                                    _imgR = null;
                                    break;
                                case 3:
                                    list.add(_bgR);
                                    _bgR = null;
                                    break;
                            }

                        }
                        else if ( "resources".equals(parser.getName()) )
                        {
                            // The collected list is attached only at the resources end tag; an
                            // error before that leaves it unattached, while geometry already set
                            // stays.
                            matterItem.setListR(list);
                        }

                        break;
                }

                type = parser.next();
            }

        }
        catch (Exception e)
        {

            // The partly filled matter item is still returned after an error.
            e.printStackTrace();
            Log.i(TAG, e.getMessage());

        }

        return matterItem;
    }

    /**
     * Builds one PacketBean per packet element from the text of its child tags; returns null if
     * the stream holds no packet element or fails before the first one.
     */
    public static List<PacketBean> getPacketData(InputStream in)
    {

        XmlPullParser parser = Xml.newPullParser();
        List<PacketBean> list = null;
        PacketBean packet = null;

        try
        {
            parser.setInput(in, "utf-8");
            int type = parser.getEventType();
            while ( type != XmlPullParser.END_DOCUMENT )
            {

                switch (type)
                {

                    case XmlPullParser.START_TAG:

                        if ( "packet".equals(parser.getName()) )
                        {
                            if ( list == null )
                            {
                                list = new ArrayList<PacketBean>();
                            }
                        }
                        else if ( "packetID".equals(parser.getName()) )
                        {
                            // packetID must come first in each packet: it creates the bean, and
                            // any other field tag before it hits a null bean and aborts the parse.
                            packet = new PacketBean();
                            packet.setPacketID(parser.nextText());
                        }
                        else if ( "packetName".equals(parser.getName()) )
                        {
                            packet.setPacketName(parser.nextText());
                        }
                        else if ( "packetType".equals(parser.getName()) )
                        {
                            packet.setPacketType(parser.nextText());
                        }
                        else if ( "packetSubnail".equals(parser.getName()) )
                        {
                            packet.setPacketSubnail(parser.nextText());
                        }
                        else if ( "packetSubnail".equals(parser.getName()) )
                        {
                            packet.setPacketSubnail(parser.nextText());
                        }
                        else if ( "packetTime".equals(parser.getName()) )
                        {
                            packet.setPacketTime(parser.nextText());
                        }
                        else if ( "packetUrl".equals(parser.getName()) )
                        {
                            packet.setPacketUrl(parser.nextText());
                        }
                        else if ( "packetLiker".equals(parser.getName()) )
                        {
                            packet.setPacketLiker(parser.nextText());
                        }
                        else if ( "packetCount".equals(parser.getName()) )
                        {
                            packet.setPacketCount(parser.nextText());
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ( "packet".equals(parser.getName()) )
                        {
                            // The bean is added at the packet end tag and cleared, so the next
                            // packet starts fresh at its packetID; a packet with no packetID adds
                            // a null entry.
                            list.add(packet);
                            packet = null;
                        }
                        break;
                }

                type = parser.next();
            }
        }
        catch (Exception e)
        {

            // On error the list built so far, or null, is returned.
            e.printStackTrace();
            Log.i(TAG, e.getMessage());

        }

        return list;

    }

}
