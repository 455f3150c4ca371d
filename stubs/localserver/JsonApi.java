/*
 * Local replacement of the app's server (stubs/, not part of the app): the JSON API under
 * http://android.appservice.example/v1.1/ (users, pets, tags, groups, topics, comments, likes,
 * messages, reports, camera XML, server strings and images), kept in memory. LocalServer
 * serialises the calls.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class JsonApi {
    static final int PAGE = 10;
    private static final String[] USER_FIELDS = {"uID", "uName", "uNickName", "uSubnail", "uEmail",
            "uPassword", "uBirthDay", "uTelNum", "uType", "uSex", "uTalen", "udistinct", "uSourceID",
            "uDesc", "uStatus", "uCityID", "uUpdateTime", "uCreateTime"};
    // request key -> user field, for registration and profile edits
    private static final String[][] PROFILE = {{"email", "uEmail"}, {"unickname", "uNickName"},
            {"utelnum", "uTelNum"}, {"utype", "uType"}, {"ucityid", "uCityID"}, {"udesc", "uDesc"}};
    private static final String[][] PET = {{"petname", "petName"}, {"petbirth", "petBirth"},
            {"petsex", "petSex"}, {"pettype", "petType"}, {"petimg", "petImg"}, {"petdesc", "petDesc"}};
    // "key": "value" where the value ends at the quote before the next key or the closing brace
    private static final Pattern PAIR = Pattern.compile("\"([^\"\\\\]+)\"\\s*:\\s*\"(.*?)\"\\s*(?=,\\s*\"|})",
            Pattern.DOTALL);

    private final JSONObject seed;
    private final File cameraDir;
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String[]> albums = new HashMap<String, String[]>();
    private final Map<String, JSONObject> pets = new LinkedHashMap<String, JSONObject>();
    private final List<Topic> topics = new ArrayList<Topic>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Message> messages = new ArrayList<Message>();
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private int lastId;
    private long seq;

    static final class Topic {
        String id, uid, title, content, time, mark, ext, status, group;
        String[] imgs = new String[9];
        List<String> likers = new ArrayList<String>();
        long order;
    }

    static final class Comment {
        String id, aid, uid, content, time, link, status;
        String[] imgs = new String[9];
        Set<String> likers = new LinkedHashSet<String>();
    }

    static final class Message {
        String id, to, mType, status, from, aid, joinId, time;
    }

    JsonApi(JSONObject seed, File cameraDir) {
        this.seed = seed;
        this.cameraDir = cameraDir;
    }

    /** One JSON API call: path as requested, body as sent. */
    LocalServer.Reply handle(String path, String body) {
        Map<String, String> q = params(body);
        String p = normalise(path);
        if (p.equals("server/start")) {
            JSONObject o = new JSONObject(true);
            o.put("AppVer", LocalServer.appVer(seed));
            o.put("CamerVer", seed.getString("camerVer"));
            o.put("TagVer", seed.getString("tagVer"));
            o.put("ServerTime", now());
            return ok(o);
        } else if (p.equals("tag/topictags")) {
            return ok(seed.getJSONArray("tags"));
        } else if (p.startsWith("user/")) {
            return account(p, q);
        } else if (p.equals("pet/setpet") || p.equals("pet/updatepet")) {
            return pet(p, q);
        } else if (p.startsWith("topic/") || p.startsWith("group/") || p.equals("dynamic/getdynamiclist")) {
            return topic(p, q);
        } else if (p.equals("umessage/setreport")) {
            JSONObject r = new JSONObject(true);
            r.put("mtype", v(q, "mtype"));
            r.put("mid", v(q, "mid"));
            r.put("uid", v(q, "uid"));
            r.put("mcontent", v(q, "mcontent"));
            r.put("ulink", v(q, "ulink"));
            r.put("time", now());
            reports.add(r);
            return ok("");
        } else if (p.equals("umessage/getusermessages")) {
            String uid = v(q, "uID");
            if (!users.containsKey(uid)) {
                return fail("2001");
            }
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                if (m.to.equals(uid) && m.mType.equals(v(q, "mType"))) {
                    JSONObject o = new JSONObject(true);
                    o.put("ID", m.id);
                    o.put("aID", m.aid);
                    o.put("joinID", m.joinId);
                    o.put("mTime", m.time);
                    o.put("status", m.status);
                    o.put("user", userS(m.from));
                    list.add(o);
                }
            }
            return ok(wrap("messages", page(list, v(q, "page"))));
        } else if (p.equals("camera/getlistxml") || p.equals("camera/getdetailxml")) {
            String name = p.equals("camera/getlistxml") ? "list" : v(q, "did");
            File f = new File(cameraDir, name + ".xml");
            if (!name.matches("[A-Za-z0-9_-]+") || !f.isFile()) {
                return LocalServer.Reply.status(404, "no such camera item");
            }
            try {
                return LocalServer.Reply.xml(LocalServer.readText(f));
            } catch (IOException e) {
                return LocalServer.Reply.status(500, String.valueOf(e));
            }
        } else if (p.equals("server/serverimg") || p.equals("server/serstring")) {
            return server(p, q);
        }
        return LocalServer.Reply.status(404, "unknown path " + path);
    }

    private LocalServer.Reply account(String p, Map<String, String> q) {
        if (p.equals("user/thirdlogin") || p.equals("user/locallogin")) {
            JSONObject u;
            if (p.equals("user/thirdlogin")) {
                u = findThird(v(q, "usourceid"), v(q, "udistinct"));
            } else {
                // local accounts are source "0" with the user name as their external id
                u = findThird("0", v(q, "username"));
                if (u != null && !u.getString("uPassword").equals(v(q, "password"))) {
                    u = null;
                }
            }
            return u == null ? fail("2001") : ok(wrap("uid", u.getString("uID")));
        } else if (p.equals("user/thirdreg") || p.equals("user/localreg")) {
            boolean third = p.equals("user/thirdreg");
            String source = third ? v(q, "usourceid") : "0";
            String distinct = third ? v(q, "udistinct") : v(q, "username");
            if (source.isEmpty() || distinct.isEmpty()) {
                return fail("2002");
            }
            JSONObject u = findThird(source, distinct);
            if (u != null) {
                return third ? ok(wrap("uid", u.getString("uID"))) : fail("2003");
            }
            u = new JSONObject(true);
            for (String f : USER_FIELDS) {
                u.put(f, "");
            }
            String id = nextId();
            u.put("uID", id);
            u.put("uName", v(q, "username"));
            u.put("uPassword", v(q, "password"));
            u.put("uSex", "0");
            u.put("uBirthDay", "2000-01-01 00:00:00");
            u.put("udistinct", distinct);
            u.put("uSourceID", source);
            u.put("uStatus", "0");
            u.put("uCreateTime", now());
            editProfile(u, q);
            users.put(id, u);
            albums.put(id, new String[] {"", "", "", "", "", "", "", ""});
            return ok(wrap("uid", id));
        }
        String uid = v(q, "uid");
        JSONObject u = users.get(uid);
        if (u == null) {
            return fail("2001");
        }
        String[] album = albums.get(uid);
        if (p.equals("user/getuserdetail")) {
            return ok(u);
        } else if (p.equals("user/getuserpetlist")) {
            JSONArray list = new JSONArray();
            for (JSONObject pet : pets.values()) {
                if (pet.getString("userID").equals(uid)) {
                    // the client stores the list joined by ',' and '*' and splits it again
                    JSONObject o = new JSONObject(true);
                    for (String k : pet.keySet()) {
                        o.put(k, pet.getString(k).replace(',', '，').replace('*', '＊'));
                    }
                    list.add(o);
                }
            }
            return list.isEmpty() ? fail("2007") : ok(list);
        } else if (p.equals("user/getuseralbum")) {
            JSONObject o = new JSONObject(true);
            for (int i = 0; i < album.length; i++) {
                o.put("uImage0" + i, album[i]);
            }
            return ok(o);
        } else if (p.equals("user/setuseralbum")) {
            for (int i = 0; i < album.length; i++) {
                if (q.containsKey("uimage0" + i)) {
                    album[i] = v(q, "uimage0" + i);
                }
            }
            return ok("");
        } else if (p.equals("user/setuser")) {
            editProfile(u, q);
            return ok("");
        }
        return LocalServer.Reply.status(404, "unknown path " + p);
    }

    private JSONObject findThird(String source, String distinct) {
        for (JSONObject u : users.values()) {
            if (!distinct.isEmpty() && u.getString("uSourceID").equals(source)
                    && u.getString("udistinct").equals(distinct)) {
                return u;
            }
        }
        return null;
    }

    private void editProfile(JSONObject u, Map<String, String> q) {
        for (String[] pair : PROFILE) {
            if (q.containsKey(pair[0])) {
                u.put(pair[1], v(q, pair[0]));
            }
        }
        if (!v(q, "usex").isEmpty()) {
            u.put("uSex", v(q, "usex"));
        }
        if (date(v(q, "ubirthday")) != null) {
            u.put("uBirthDay", date(v(q, "ubirthday")));
        }
        if (q.containsKey("subnail")) {
            // the client puts the image host in front of the stored key itself
            u.put("uSubnail", v(q, "subnail").replaceFirst("^https?://[^/]*/", ""));
        }
        u.put("uUpdateTime", now());
    }

    private LocalServer.Reply pet(String p, Map<String, String> q) {
        JSONObject pet;
        if (p.equals("pet/setpet")) {
            if (!users.containsKey(v(q, "userid"))) {
                return fail("2001");
            }
            pet = new JSONObject(true);
            pet.put("petID", nextId());
            pet.put("userID", v(q, "userid"));
            for (String[] pair : PET) {
                pet.put(pair[1], "");
            }
            pets.put(pet.getString("petID"), pet);
        } else {
            pet = pets.get(v(q, "pid"));
            if (pet == null) {
                return fail("2008");
            }
        }
        for (String[] pair : PET) {
            if (q.containsKey(pair[0])) {
                pet.put(pair[1], v(q, pair[0]));
            }
        }
        pet.put("pUpdateTime", now());
        return ok(wrap("pid", pet.getString("petID")));
    }

    private LocalServer.Reply topic(String p, Map<String, String> q) {
        String viewer = v(q, "uID");
        if (p.equals("topic/save")) {
            Topic t = new Topic();
            t.uid = v(q, "activityUser");
            if (!users.containsKey(t.uid)) {
                return fail("2001");
            }
            t.title = v(q, "activityTitle");
            t.content = v(q, "activityContent");
            boolean hasImage = false;
            for (int i = 0; i < 9; i++) {
                t.imgs[i] = v(q, "activityImg" + i);
                hasImage |= !t.imgs[i].isEmpty();
            }
            if (t.content.isEmpty() && !hasImage) {
                return fail("3003");
            }
            t.id = nextId();
            t.time = now();
            t.mark = v(q, "activityMark");
            t.ext = v(q, "activityExt");
            t.group = v(q, "activityGroup");
            t.status = "0";
            t.order = ++seq;
            topics.add(t);
            return ok(wrap("ID", t.id));
        } else if (p.equals("group/main")) {
            JSONArray essence = new JSONArray();
            // The feed's header shows three essence topics: answer at most three.
            for (int i = topics.size() - 1; i >= 0 && essence.size() < 3; i--) {
                Topic t = topics.get(i);
                if ("1".equals(t.status)) {
                    JSONObject o = new JSONObject(true);
                    o.put("activityID", t.id);
                    o.put("activityTitle", t.title);
                    o.put("activityExt", t.ext);
                    essence.add(o);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("group", seed.getJSONArray("groups"));
            o.put("essence", essence);
            return ok(o);
        } else if (p.equals("topic/joinlatest") || p.equals("topic/essence") || p.equals("topic/latest")
                || p.equals("group/grouplist") || p.equals("dynamic/getdynamiclist")) {
            List<Topic> list = new ArrayList<Topic>();
            for (int i = topics.size() - 1; i >= 0; i--) {
                Topic t = topics.get(i);
                boolean in = !"9".equals(t.status);
                if (p.equals("topic/essence")) {
                    in &= "1".equals(t.status);
                } else if (p.equals("group/grouplist")) {
                    in &= t.group.equals(v(q, "groupID"));
                } else if (p.equals("dynamic/getdynamiclist")) {
                    in &= t.uid.equals(v(q, "uid"));
                }
                if (in) {
                    list.add(t);
                }
            }
            if (p.equals("topic/joinlatest")) {
                // latest reply first: a new comment moves its topic to the top
                list.sort(new java.util.Comparator<Topic>() {
                    @Override
                    public int compare(Topic a, Topic b) {
                        return Long.compare(b.order, a.order);
                    }
                });
            }
            JSONArray out = new JSONArray();
            for (Topic t : page(list, p.equals("group/grouplist") ? v(q, "pageID") : v(q, "page"))) {
                out.add(topicL(t, viewer));
            }
            JSONObject o = wrap("topics", out);
            if (p.equals("group/grouplist")) {
                JSONArray groups = seed.getJSONArray("groups");
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.getJSONObject(i).getString("ID").equals(v(q, "groupID"))) {
                        o.put("group", groups.getJSONObject(i));
                    }
                }
            }
            return ok(o);
        }
        Topic t = findTopic(v(q, "aID"));
        if (t == null) {
            return fail("3001");
        }
        if (p.equals("topic/getinfo")) {
            JSONObject o = topicL(t, viewer);
            o.remove("activityImages");
            o.remove("activityTime");
            o.put("activityCreateTime", t.time);
            for (int i = 0; i < 9; i++) {
                o.put("activityImg" + i, t.imgs[i]);
            }
            JSONArray author = new JSONArray();
            author.add(userS(t.uid));
            o.put("user", author);
            JSONArray likers = new JSONArray();
            for (int i = t.likers.size() - 1; i >= 0; i--) {
                likers.add(userS(t.likers.get(i)));
            }
            o.put("likeusers", likers);
            return ok(o);
        } else if (p.equals("topic/getjoin")) {
            List<Comment> list = new ArrayList<Comment>();
            for (Comment c : comments) {
                if (c.aid.equals(t.id) && "0".equals(c.status)) {
                    list.add(c);
                }
            }
            JSONArray out = new JSONArray();
            for (Comment c : page(list, v(q, "page"))) {
                out.add(comment(c, viewer));
            }
            return ok(wrap("topicJoin", out));
        } else if (p.equals("topic/gettopicliker")) {
            JSONArray out = new JSONArray();
            for (int i = t.likers.size() - 1; i >= 0; i--) {
                JSONObject o = userS(t.likers.get(i));
                o.put("uDesc", users.get(t.likers.get(i)).getString("uDesc"));
                out.add(o);
            }
            return ok(out);
        } else if (p.equals("topic/changetopic")) {
            String status = v(q, "aStatus");
            if (!status.matches("[019]")) {
                return fail("3004");
            }
            t.status = status;
            return ok("");
        } else if (p.equals("topic/ulike")) {
            if (!users.containsKey(viewer)) {
                return fail("2001");
            }
            if (!t.likers.remove(viewer)) {
                t.likers.add(viewer);
                notify(t.uid, "1", "1", viewer, t.id, "");
            }
            return ok("");
        } else if (p.equals("topic/savejoin")) {
            if (!users.containsKey(viewer)) {
                return fail("2001");
            }
            Comment c = new Comment();
            c.content = v(q, "joinContent");
            boolean hasImage = false;
            for (int i = 0; i < 9; i++) {
                c.imgs[i] = v(q, "joinImg" + i);
                hasImage |= !c.imgs[i].isEmpty();
            }
            if (c.content.isEmpty() && !hasImage) {
                return fail("3003");
            }
            Comment replied = findComment(v(q, "joinLink"));
            c.id = nextId();
            c.aid = t.id;
            c.uid = viewer;
            c.time = now();
            c.link = replied == null ? "" : replied.id;
            c.status = "0";
            comments.add(c);
            t.order = ++seq;
            if (replied != null) {
                notify(replied.uid, "0", "0", viewer, t.id, c.id);
            }
            if (replied == null || !replied.uid.equals(t.uid)) {
                notify(t.uid, "0", "1", viewer, t.id, c.id);
            }
            return ok("");
        }
        Comment c = findComment(v(q, "joinID"));
        if (c == null || !c.aid.equals(t.id)) {
            return fail("3002");
        }
        if (p.equals("topic/jlike")) {
            if (!users.containsKey(viewer)) {
                return fail("2001");
            }
            if (!c.likers.remove(viewer)) {
                c.likers.add(viewer);
                notify(c.uid, "1", "0", viewer, t.id, c.id);
            }
            return ok("");
        } else if (p.equals("topic/delTopicJoin")) {
            c.status = "1";
            return ok("");
        }
        return LocalServer.Reply.status(404, "unknown path " + p);
    }

    private JSONObject topicL(Topic t, String viewer) {
        int joins = 0;
        for (Comment c : comments) {
            if (c.aid.equals(t.id) && "0".equals(c.status)) {
                joins++;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("activityID", t.id);
        o.put("activityTitle", t.title);
        o.put("activityContent", t.content);
        o.put("activityTime", t.time);
        o.put("acJoinCount", String.valueOf(joins));
        o.put("acLikeCount", String.valueOf(t.likers.size()));
        o.put("uHasLike", t.likers.contains(viewer) ? "1" : "0");
        o.put("activityMark", t.mark);
        o.put("activityExt", t.ext);
        o.put("activityStatus", t.status);
        o.put("activityGroup", t.group);
        JSONArray imgs = new JSONArray();
        for (String img : t.imgs) {
            if (!img.isEmpty()) {
                imgs.add(img);
            }
        }
        o.put("activityImages", imgs);
        o.put("user", userS(t.uid));
        return o;
    }

    private JSONObject comment(Comment c, String viewer) {
        JSONObject o = new JSONObject(true);
        o.put("ID", c.id);
        o.put("aID", c.aid);
        o.put("joinContent", c.content);
        o.put("joinTime", c.time);
        o.put("joinLikeCount", String.valueOf(c.likers.size()));
        o.put("uHasLike", c.likers.contains(viewer) ? "1" : "0");
        o.put("status", c.status);
        Comment replied = findComment(c.link);
        if (replied == null) {
            o.put("joinLink", "0");
        } else {
            JSONObject link = new JSONObject(true);
            link.put("ID", replied.id);
            link.put("status", replied.status);
            link.put("joinContent", replied.content);
            link.put("user", userS(replied.uid));
            o.put("joinLink", link);
        }
        for (int i = 0; i < 9; i++) {
            o.put("joinImg" + i, c.imgs[i]);
        }
        o.put("user", userS(c.uid));
        return o;
    }

    /** A message for the receiver of a comment, reply or like; none for one's own doings. */
    private void notify(String to, String mType, String status, String from, String aid, String joinId) {
        if (to.equals(from)) {
            return;
        }
        Message m = new Message();
        m.id = nextId();
        m.to = to;
        m.mType = mType;
        m.status = status;
        m.from = from;
        m.aid = aid;
        m.joinId = joinId;
        m.time = now();
        messages.add(m);
    }

    /**
     * The notices of the older XML API (100008): the messages to uid stamped at or after since
     * ("" = all), newest first, with the topic's title and the sender.
     */
    List<JSONObject> notices(String uid, String since) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.to.equals(uid) && m.time.compareTo(since) >= 0) {
                Topic t = findTopic(m.aid);
                JSONObject from = userS(m.from);
                JSONObject o = new JSONObject(true);
                o.put("joinID", m.joinId);
                o.put("mTime", m.time);
                o.put("aID", m.aid);
                o.put("aTitle", t == null ? "" : t.title);
                o.put("uSubnail", from.getString("uSubnail"));
                o.put("mType", m.mType);
                o.put("fNickName", from.getString("uNickName"));
                o.put("fID", m.from);
                list.add(o);
            }
        }
        return list;
    }

    private LocalServer.Reply server(String p, Map<String, String> q) {
        String fname = v(q, "fname");
        String species;
        if (p.equals("server/serverimg")) {
            JSONObject pet = pets.get(v(q, "petID"));
            if (pet == null) {
                return fail("2008");
            }
            species = species(pet.getString("petType"));
        } else {
            species = species(v(q, "petType"));
        }
        JSONObject table = seed.getJSONObject(p.equals("server/serverimg") ? "serverimg" : "serstring");
        Object value = table.get(fname);
        if (value instanceof JSONObject) {
            JSONObject bySpecies = (JSONObject) value;
            value = bySpecies.containsKey(species) ? bySpecies.get(species) : bySpecies.get("9");
        }
        if (value instanceof JSONArray) {
            // one text per week of the year, in turn
            JSONArray texts = (JSONArray) value;
            value = texts.get(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) % texts.size());
        }
        if (value == null) {
            return fail("4002");
        }
        return ok(wrap(p.equals("server/serverimg") ? "img" : "str", String.valueOf(value)));
    }

    /** First digit of a variety id (types.xml): 1 dog, 2 cat, 3 rabbit, 4 mouse, else 9. */
    static String species(String petType) {
        return petType.length() > 0 && "1234".indexOf(petType.charAt(0)) >= 0 ? petType.substring(0, 1) : "9";
    }

    JSONObject user(String uid) {
        return users.get(uid);
    }

    JSONObject userS(String uid) {
        JSONObject u = users.get(uid);
        JSONObject o = new JSONObject(true);
        o.put("uID", uid);
        o.put("uNickName", u == null ? "" : u.getString("uNickName"));
        o.put("uSubnail", u == null ? "" : u.getString("uSubnail"));
        return o;
    }

    private Topic findTopic(String id) {
        for (Topic t : topics) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Comment findComment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    /** Page n (1, 2, ...) of PAGE items; "0" or anything else not positive is the whole list. */
    static <T> List<T> page(List<T> list, String page) {
        int n;
        try {
            n = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n <= 0) {
            return list;
        }
        int from = Math.min(list.size(), (n - 1) * PAGE);
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }

    /** "/v1.1/v1.1/user/x", "/v1.1//topic/x", "/v1.1/v1.0/user/x" -> "user/x", "topic/x". */
    static String normalise(String path) {
        String p = path.replaceAll("/+", "/").replaceFirst("^/", "");
        while (p.matches("v\\d+(\\.\\d+)*/.*")) {
            p = p.substring(p.indexOf('/') + 1);
        }
        return p;
    }

    /**
     * The body's keys and values, nested objects flattened. Bodies are hand-built JSON (some user
     * text unescaped): when JSON parsing fails, "key": "value" pairs are picked out one by one.
     */
    static Map<String, String> params(String body) {
        Map<String, String> m = new HashMap<String, String>();
        try {
            Object o = JSON.parse(body);
            if (o instanceof JSONObject) {
                flatten((JSONObject) o, m);
                return m;
            }
        } catch (RuntimeException e) {
            // fall through to the lenient reading
        }
        Matcher mt = PAIR.matcher(body);
        while (mt.find()) {
            m.put(mt.group(1), unescape(mt.group(2)));
        }
        return m;
    }

    private static void flatten(JSONObject o, Map<String, String> m) {
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (e.getValue() instanceof JSONObject) {
                flatten((JSONObject) e.getValue(), m);
            } else {
                m.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                if (n == 'n') {
                    c = '\n';
                } else if (n == 't') {
                    c = '\t';
                } else if (n == 'r') {
                    c = '\r';
                } else if (n == 'u' && i + 4 < s.length()) {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = n;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** A request value, trimmed; absent and the literal "null" (a null the client concatenated) are "". */
    static String v(Map<String, String> q, String key) {
        String s = q.get(key);
        if (s == null) {
            return "";
        }
        s = s.trim();
        return "null".equals(s) ? "" : s;
    }

    /** yyyy-MM-dd[ HH:mm:ss] -> yyyy-MM-dd HH:mm:ss, anything else null. */
    private static String date(String s) {
        if (s.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return s + " 00:00:00";
        }
        return s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? s : null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject wrap(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static LocalServer.Reply ok(Object content) {
        JSONObject o = new JSONObject(true);
        o.put("code", "1000");
        o.put("content", content);
        return LocalServer.Reply.json(o.toJSONString());
    }

    private static LocalServer.Reply fail(String code) {
        return LocalServer.Reply.json("{\"code\":\"" + code + "\",\"content\":\"\"}");
    }
}
