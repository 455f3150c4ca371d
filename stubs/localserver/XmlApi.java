/*
 * Local replacement of the app's server (stubs/, not part of the app): the older XML API
 * (POST http://www.appservice.example/opinfo/) for the request codes the app reaches: 1 (server
 * version), 100008 (the user's new notices: the JSON API's messages), 200001-200004 (templates,
 * their likes and saved works), 300001-300005, 300007-300010 (activities, prizes, entries, their
 * likes and comments) and 400001 (pet labels). Kept in memory; LocalServer serialises the calls.
 * Requests are read with an XML parser, so one that is not well-formed is refused; answers are
 * compact XML with the markup characters of values escaped.
 */
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class XmlApi {
    private static final String[] PACKET = {"packetID", "packetName", "packetType", "packetSubnail",
            "packetTime", "packetUrl"};
    private static final String[] ACTIVITY = {"activityID", "activityTitle", "activityImg", "activityType",
            "activityJoinCount", "activityContent", "activityDesc", "activityStart", "activityEnd",
            "activityPacket"};
    private static final String[] PRIZE = {"ID", "prizeName", "prizeDesc", "prizeImg", "prizeFImg",
            "prizeSImg", "prizeTImg", "prizeInfo"};
    private static final String[] ENTRY = {"ID", "uID", "joinImg", "joinContent", "joinLikerCount",
            "joinTime", "joinCommentCount"};

    private final JSONObject seed;
    private final JsonApi jsonApi;
    private final LocalServer server;
    // packetID -> (liker uID -> time liked)
    private final Map<String, Map<String, String>> packetLikers = new HashMap<String, Map<String, String>>();
    private final List<JSONObject> works = new ArrayList<JSONObject>();
    private final List<JSONObject> entries = new ArrayList<JSONObject>();
    // entry ID -> liker uIDs
    private final Map<String, Set<String>> entryLikers = new HashMap<String, Set<String>>();
    private final List<JSONObject> comments = new ArrayList<JSONObject>();

    XmlApi(JSONObject seed, JsonApi jsonApi, LocalServer server) {
        this.seed = seed;
        this.jsonApi = jsonApi;
        this.server = server;
        for (int i = 0; i < seed.getJSONArray("packets").size(); i++) {
            packetLikers.put(seed.getJSONArray("packets").getJSONObject(i).getString("packetID"),
                    new LinkedHashMap<String, String>());
        }
    }

    LocalServer.Reply handle(String body) {
        Map<String, String> f = new HashMap<String, String>();
        String code;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
            Node code0 = doc.getElementsByTagName("RequestCode").item(0);
            code = code0 == null ? null : code0.getTextContent();
            Node content = doc.getElementsByTagName("RequestContent").item(0);
            for (Node n = content == null ? null : content.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    f.put(n.getNodeName(), n.getTextContent());
                }
            }
        } catch (Exception e) {
            return reply("E00000", "");
        }
        StringBuilder data = new StringBuilder();
        if ("1".equals(code)) {
            el(data, "ServerVer", LocalServer.appVer(seed));
        } else if ("100008".equals(code)) {
            String uid = JsonApi.v(f, "uID");
            if (jsonApi.user(uid) == null) {
                return reply("E00000", "");
            }
            for (JSONObject n : jsonApi.notices(uid, JsonApi.v(f, "rServerTime"))) {
                data.append("<notice>");
                for (String k : n.keySet()) {
                    el(data, k, n.getString(k));
                }
                data.append("</notice>");
            }
        } else if ("200001".equals(code)) {
            JSONArray packets = seed.getJSONArray("packets");
            for (int i = 0; i < packets.size(); i++) {
                JSONObject p = packets.getJSONObject(i);
                Map<String, String> likers = packetLikers.get(p.getString("packetID"));
                data.append("<packet>");
                for (String k : PACKET) {
                    el(data, k, p.getString(k));
                }
                el(data, "packetLiker", likers.containsKey(JsonApi.v(f, "loginUid")) ? "1" : "0");
                el(data, "packetCount", String.valueOf(likers.size()));
                for (String uid : likers.keySet()) {
                    // a liker is read as its uID followed by its uSubnail
                    data.append("<liker>");
                    el(data, "uID", uid);
                    el(data, "uSubnail", jsonApi.user(uid).getString("uSubnail"));
                    data.append("</liker>");
                }
                data.append("</packet>");
            }
        } else if ("200002".equals(code)) {
            byte[] img = decode(JsonApi.v(f, "uImage"));
            if (img == null || !packetLikers.containsKey(JsonApi.v(f, "packetID"))
                    || jsonApi.user(JsonApi.v(f, "loginUID")) == null) {
                return reply("E00000", "");
            }
            JSONObject work = new JSONObject(true);
            work.put("packetID", JsonApi.v(f, "packetID"));
            work.put("uID", JsonApi.v(f, "loginUID"));
            work.put("uImage", server.storeImage(img));
            work.put("time", JsonApi.now());
            works.add(work);
        } else if ("200003".equals(code)) {
            Map<String, String> likers = packetLikers.get(JsonApi.v(f, "packetID"));
            String uid = JsonApi.v(f, "loginUID");
            if (likers == null || jsonApi.user(uid) == null) {
                return reply("E00000", "");
            }
            if (likers.remove(uid) == null) {
                likers.put(uid, JsonApi.now());
            }
        } else if ("200004".equals(code)) {
            Map<String, String> likers = packetLikers.get(JsonApi.v(f, "packetID"));
            if (likers == null) {
                return reply("E00000", "");
            }
            for (Map.Entry<String, String> e : likers.entrySet()) {
                JSONObject u = jsonApi.user(e.getKey());
                data.append("<uDetail>");
                el(data, "uID", e.getKey());
                el(data, "uNickName", u.getString("uNickName"));
                el(data, "uSubnail", u.getString("uSubnail"));
                el(data, "uSex", u.getString("uSex"));
                el(data, "distance", "");
                el(data, "uContent", "");
                el(data, "uTime", e.getValue());
                el(data, "uDesc", u.getString("uDesc"));
                data.append("</uDetail>");
            }
        } else if ("300001".equals(code)) {
            JSONArray activities = seed.getJSONArray("activities");
            for (int i = 0; i < activities.size(); i++) {
                activity(data, activities.getJSONObject(i));
            }
        } else if ("300002".equals(code)) {
            JSONObject a = findActivity(JsonApi.v(f, "activityID"));
            if (a == null) {
                return reply("E00000", "");
            }
            activity(data, a);
            JSONArray prizes = a.getJSONArray("prizes");
            for (int i = 0; i < prizes.size(); i++) {
                data.append("<activityPrize>");
                for (String k : PRIZE) {
                    el(data, k, prizes.getJSONObject(i).getString(k));
                }
                data.append("</activityPrize>");
            }
        } else if ("300003".equals(code) || "300004".equals(code)) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (entries.get(i).getString("aID").equals(JsonApi.v(f, "activityID"))) {
                    list.add(entries.get(i));
                }
            }
            if ("300004".equals(code)) {
                // hottest first: most likes, then newest
                list.sort(new java.util.Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Integer.compare(b.getIntValue("joinLikerCount"), a.getIntValue("joinLikerCount"));
                    }
                });
            }
            for (JSONObject e : page(list, JsonApi.v(f, "activityPage"))) {
                data.append("<acJoiner>");
                for (String k : ENTRY) {
                    el(data, k, e.getString(k));
                }
                data.append("</acJoiner>");
            }
        } else if ("300008".equals(code)) {
            byte[] img = decode(JsonApi.v(f, "joinImg"));
            String text = JsonApi.v(f, "joinContent");
            if (img == null || text.isEmpty() || findActivity(JsonApi.v(f, "aID")) == null
                    || jsonApi.user(JsonApi.v(f, "uID")) == null) {
                return reply("E00000", "");
            }
            JSONObject e = new JSONObject(true);
            e.put("ID", String.valueOf(entries.size() + 1));
            e.put("aID", JsonApi.v(f, "aID"));
            e.put("uID", JsonApi.v(f, "uID"));
            e.put("joinImg", server.storeImage(img));
            e.put("joinContent", text);
            e.put("joinLikerCount", "0");
            e.put("joinTime", JsonApi.now());
            e.put("joinCommentCount", "0");
            entries.add(e);
            entryLikers.put(e.getString("ID"), new LinkedHashSet<String>());
        } else if ("300005".equals(code)) {
            JSONObject e = findEntry(JsonApi.v(f, "acJoinID"));
            if (e == null) {
                return reply("E00000", "");
            }
            JSONObject u = jsonApi.user(e.getString("uID"));
            data.append("<acJoin>");
            el(data, "acJoinID", e.getString("ID"));
            el(data, "acJoinUID", e.getString("uID"));
            el(data, "acJoinImg", e.getString("joinImg"));
            el(data, "acJoinTime", e.getString("joinTime"));
            el(data, "acJoinContent", e.getString("joinContent"));
            el(data, "acJoinLikerCount", e.getString("joinLikerCount"));
            el(data, "acJoinCommentCount", e.getString("joinCommentCount"));
            el(data, "acULiked", entryLikers.get(e.getString("ID")).contains(JsonApi.v(f, "loginUID")) ? "1" : "0");
            el(data, "uNickName", u.getString("uNickName"));
            el(data, "uSubnail", u.getString("uSubnail"));
            data.append("</acJoin>");
        } else if ("300007".equals(code)) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject c : comments) {
                if (c.getString("joinID").equals(JsonApi.v(f, "acJoinID"))) {
                    list.add(c);
                }
            }
            for (JSONObject c : page(list, JsonApi.v(f, "acJoinCommentPage"))) {
                JSONObject u = jsonApi.user(c.getString("UID"));
                JSONObject r = jsonApi.user(c.getString("replyUID"));
                data.append("<acJoinComment>");
                el(data, "ID", c.getString("ID"));
                el(data, "UID", c.getString("UID"));
                el(data, "UNickName", u.getString("uNickName"));
                el(data, "USubnail", u.getString("uSubnail"));
                el(data, "uContent", c.getString("uContent"));
                el(data, "uTime", c.getString("uTime"));
                el(data, "replyUID", c.getString("replyUID"));
                el(data, "replyUSubnail", r == null ? "" : r.getString("uSubnail"));
                el(data, "replyUNickName", r == null ? "" : r.getString("uNickName"));
                data.append("</acJoinComment>");
            }
        } else if ("300009".equals(code)) {
            // uStatus 1 = like; each user likes an entry once
            JSONObject e = findEntry(JsonApi.v(f, "joinID"));
            String uid = JsonApi.v(f, "loginUid");
            if (e == null || jsonApi.user(uid) == null || !"1".equals(JsonApi.v(f, "uStatus"))
                    || !entryLikers.get(e.getString("ID")).add(uid)) {
                return reply("E00000", "");
            }
            e.put("joinLikerCount", String.valueOf(entryLikers.get(e.getString("ID")).size()));
        } else if ("300010".equals(code)) {
            // a comment on the entry, or with uID a reply to that user
            JSONObject e = findEntry(JsonApi.v(f, "joinID"));
            String uid = JsonApi.v(f, "loginUid");
            String replyTo = JsonApi.v(f, "uID");
            String text = JsonApi.v(f, "uContent");
            if (e == null || jsonApi.user(uid) == null || text.isEmpty()
                    || (!replyTo.isEmpty() && jsonApi.user(replyTo) == null)) {
                return reply("E00000", "");
            }
            JSONObject c = new JSONObject(true);
            c.put("ID", String.valueOf(comments.size() + 1));
            c.put("joinID", e.getString("ID"));
            c.put("UID", uid);
            c.put("uContent", text);
            c.put("uTime", JsonApi.now());
            c.put("replyUID", replyTo);
            comments.add(c);
            e.put("joinCommentCount", String.valueOf(e.getIntValue("joinCommentCount") + 1));
        } else if ("400001".equals(code)) {
            // the labels offered for the species of the pet's variety
            JSONArray labels = seed.getJSONObject("petLabels").getJSONArray(JsonApi.species(JsonApi.v(f, "petType")));
            for (int i = 0; i < labels.size(); i++) {
                data.append("<petLabel>");
                el(data, "id", labels.getJSONObject(i).getString("id"));
                el(data, "name", labels.getJSONObject(i).getString("name"));
                data.append("</petLabel>");
            }
        } else {
            return reply("E00000", "");
        }
        return reply("R00000", data.toString());
    }

    private void activity(StringBuilder data, JSONObject a) {
        int joins = 0;
        for (JSONObject e : entries) {
            if (e.getString("aID").equals(a.getString("activityID"))) {
                joins++;
            }
        }
        data.append("<activity>");
        for (String k : ACTIVITY) {
            el(data, k, k.equals("activityJoinCount") ? String.valueOf(joins) : a.getString(k));
        }
        data.append("</activity>");
    }

    private JSONObject findEntry(String id) {
        for (JSONObject e : entries) {
            if (e.getString("ID").equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** Page 0, 1, ... of ten; anything else is page 0. */
    private static List<JSONObject> page(List<JSONObject> list, String page) {
        int n;
        try {
            n = Math.max(Integer.parseInt(page), 0);
        } catch (NumberFormatException e) {
            n = 0;
        }
        return JsonApi.page(list, String.valueOf(n + 1));
    }

    private JSONObject findActivity(String id) {
        JSONArray activities = seed.getJSONArray("activities");
        for (int i = 0; i < activities.size(); i++) {
            if (activities.getJSONObject(i).getString("activityID").equals(id)) {
                return activities.getJSONObject(i);
            }
        }
        return null;
    }

    private static byte[] decode(String base64) {
        if (base64.isEmpty()) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** An element with its text, markup characters escaped. */
    private static void el(StringBuilder sb, String tag, String value) {
        String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        sb.append('<').append(tag).append('>').append(v).append("</").append(tag).append('>');
    }

    private static LocalServer.Reply reply(String code, String data) {
        return LocalServer.Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><MainContent><ResponseTitle>"
                + "<ResponseCode>" + code + "</ResponseCode></ResponseTitle><ResponseData>" + data
                + "</ResponseData></MainContent>");
    }
}
