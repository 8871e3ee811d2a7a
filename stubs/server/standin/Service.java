// Stand-in for the app's backend service (GoodLyric.asmx), which cannot be had: its methods on shared in-memory state.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Answers the backend's web service methods from lists and maps held in memory, so every account,
 * lyric, order, offer and chat message is gone when the process stops. The lists an administrator
 * fills on the backend host come from data.properties instead. No outside service for text
 * messages, payments or chat is reached.
 */
class Service {
    /** The key the app sends (CreateWordActivity.publicNewWord names it). */
    static final String KEY = "YOUR_SERVICE_KEY";
    static final String FTP_URL = "http://203.0.113.10/ftpfile/";

    static class User { String phone = "", pwd = "", name = "", nick = "", idcard = "", alipay = "", photo = "", gender = "", city = "", birthday = "", desc = "", bg = "", likes = ""; int id; boolean checked; }
    static class Word { int id, visible, vbuy, templet, music, comment, share, like, sell; String author = "", type = "", name = "", content = "", desc = "", image = "", buyer = ""; double money; long time; boolean deleted; }
    static class Reply { int id, lyric; String from, to, content; long time; }
    static class Like { int id, lyric; String phone; long time; }
    static class Order { String no, buyer; int kind, lyric, offer, state; double amount; long time; }
    static class Purchase { int num, lyric, offer; String buyer; double price; long time; boolean hidden; }
    static class Offer { int id, visible; String publisher, type, desc; double money; long st, ed; boolean paid, awarded; }
    static class Sub { int id, offer, lyric; String submitter; long time; boolean win; }
    static class Follow { int id; String from, to; long time; }
    static class Push { int id, wordid, type, rewardId; String to, buynum, buyname; long time; }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new TreeMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Word> words = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    final List<Like> likes = new ArrayList<>();
    final List<Purchase> purchases = new ArrayList<>();
    final List<Offer> offers = new ArrayList<>();
    final List<Sub> subs = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Push> pushes = new ArrayList<>();
    final List<Object[]> shares = new ArrayList<>(), advice = new ArrayList<>();
    final List<Map<String, Object>> chat = new ArrayList<>();
    private final Random rnd = new Random();
    private int seq;

    // What an administrator enters in the real service, read from data.properties.
    final String[] types;
    final List<Object> templets = new ArrayList<>(), music = new ArrayList<>();
    final List<String[]> banners = new ArrayList<>(), rhymes;
    final String about, hint, versionName, versionUrl;
    final int versionCode, recLikes;

    Service(Properties d, Function<String, String> file) {
        types = d.getProperty("types", "").split("#");
        for (String[] t : list(d, "templet")) {
            templets.add(m("Id", Integer.valueOf(t[0]), "Name", t[1], "Type", t[2], "Imgurl", file.apply(t[3]), "Linenum", t[4].split("#").length, "Wordnum", t[4]));
        }
        for (String[] t : list(d, "music")) {
            music.add(m("Id", Integer.valueOf(t[0]), "Name", t[1], "Type", t[2], "Imgurl", file.apply(t[3]), "Music", file.apply(t[4])));
        }
        for (String[] t : list(d, "banner")) {
            banners.add(new String[] {t[0], t[1], file.apply(t[2]), t[3]});
        }
        rhymes = list(d, "rhyme");
        about = d.getProperty("about", "");
        hint = d.getProperty("searchhint", "");
        versionCode = Integer.parseInt(d.getProperty("version.code", "1"));
        versionName = d.getProperty("version.name", "");
        versionUrl = file.apply(d.getProperty("version.url"));
        recLikes = Integer.parseInt(d.getProperty("recommend.likes", "2"));
        file.apply(d.getProperty("icon"));
    }

    /** Entries "<prefix>.<n>=a|b|c", ordered by n, each as {n, a, b, c}. */
    private static List<String[]> list(Properties d, String prefix) {
        TreeMap<Integer, String[]> r = new TreeMap<>();
        for (String k : d.stringPropertyNames()) {
            if (k.startsWith(prefix + ".")) {
                String n = k.substring(prefix.length() + 1);
                r.put(Integer.valueOf(n), (n + "|" + d.getProperty(k)).split("\\|", -1));
            }
        }
        return new ArrayList<>(r.values());
    }

    /** Request parameters, names matched case-insensitively as ASP.NET does. */
    static class P {
        final Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String s(String k) { String v = m.get(k); return v == null ? "" : v; }
        int i(String k) { return (int) l(k); }
        long l(String k) { try { return Long.parseLong(s(k).trim()); } catch (NumberFormatException e) { return (long) d(k); } }
        double d(String k) { try { return Double.parseDouble(s(k).trim()); } catch (NumberFormatException e) { return 0; } }
    }

    Object call(String method, P p) {
        if (!KEY.equals(p.s("key"))) {
            return m("error", "key");
        }
        final String me = p.s("phone");
        switch (method.toLowerCase()) {
        case "userlogin": {
            User u = users.get(me);
            if (u == null || !u.pwd.equalsIgnoreCase(p.s("password"))) {
                return m("login", "fail");
            }
            return m("login", "sucess", "ischeck", u.checked ? "yes" : "no", "phone", u.phone, "photo", u.photo, "nickname", u.nick, "name", u.name, "alipay", u.alipay);
        }
        case "sendmessage": {
            boolean known = users.containsKey(me);
            if ("register".equals(p.s("type")) && known) {
                return m("messages", "error3");
            }
            if ("change".equals(p.s("type")) && !known) {
                return m("messages", "error4");
            }
            // No text message is sent here: the six-digit code is drawn from Random, stored in
            // codes and handed back in the reply itself.
            String code = String.format("%06d", rnd.nextInt(1000000));
            codes.put(me, code);
            return m("messages", code);
        }
        case "userregister": {
            String nick = p.s("pseudonym");
            if (me.isEmpty() || users.containsKey(me)) {
                return m("register", "error1");
            }
            if (users.values().stream().anyMatch(x -> x.nick.equals(nick))) {
                return m("register", "error2");
            }
            User u = new User();
            u.id = ++seq;
            u.phone = me;
            u.pwd = p.s("password");
            u.name = p.s("trueName");
            u.nick = nick;
            u.idcard = p.s("idcardUrl");
            u.alipay = p.s("alipay");
            users.put(me, u);
            return m("register", "sucess");
        }
        case "changepassword": {
            User u = users.get(me);
            if (u != null) {
                u.pwd = p.s("newPwd");
            }
            return m("passwd", u != null ? "sucess" : "error");
        }
        case "changepersoninfo": {
            User u = users.get(me);
            if (u != null) {
                u.gender = p.s("gender");
                u.city = p.s("city");
                u.birthday = p.s("birthday");
                u.photo = p.s("imagePath");
                u.nick = p.s("nickname");
                u.desc = p.s("description");
                u.alipay = p.s("alipay");
            }
            return flag("change", u != null);
        }
        case "changebackground": {
            User u = users.get(p.s("number"));
            if (u != null) {
                u.bg = p.s("background");
            }
            return flag("background", u != null);
        }
        case "getpersondetail": {
            User u = users.get(p.s("visitNum"));
            if (u == null) {
                return List.of();
            }
            return List.of(m("name", u.nick, "description", u.desc, "follower", count(follows, f -> f.to.equals(u.phone)),
                    "interest", count(follows, f -> f.from.equals(u.phone)), "photo", u.photo, "background", u.bg, "city", u.city,
                    "gender", u.gender, "birthday", u.birthday, "alipay", u.alipay, "relation", relation(p.s("number"), u.phone)));
        }
        case "setliketype": {
            User u = users.get(me);
            if (u != null) {
                u.likes = p.s("typeNames");
            }
            return m("type", u == null ? "" : u.likes);
        }
        case "getwordtype": {
            User u = users.get(me);
            List<Object> r = new ArrayList<>();
            for (int i = 0; i < types.length; i++) {
                r.add(m("Id", i + 1, "Type", types[i], "IsSel", u != null && tags(u.likes).contains(types[i]) ? 1 : 0));
            }
            return r;
        }
        case "getwordtemplet":
            return templets;
        case "getwordmusic":
            return music;
        case "getbanner": {
            List<Object> r = new ArrayList<>();
            for (String[] b : banners) {
                r.add(m("ID", Integer.valueOf(b[0]), "FilePath", b[2]));
            }
            return r;
        }
        case "getabout":
            return m("content", about);
        case "getversion":
            return m("versionCode", versionCode, "versionName", versionName, "url", versionUrl);
        case "commitadvice":
            advice.add(new Object[] {me, p.s("contact"), p.s("content"), now()});
            return flag("advice", true);
        case "getsearchhint":
            return m("hintword", hint);
        case "gethintword": {
            String k = p.s("keyword");
            List<Object> r = new ArrayList<>();
            for (String[] g : rhymes) {
                if (!k.isEmpty() && g[1].contains(k.substring(k.length() - 1))) {
                    for (String w : g[2].split("#")) {
                        if (r.size() < (p.i("num") > 0 ? p.i("num") : 20)) {
                            r.add(m("Yunzhe", w));
                        }
                    }
                }
            }
            return r;
        }
        case "searchkeyword": {
            String k = p.s("keyword");
            if (p.i("type") == 0) {
                return page(users.values(), u -> u.nick.contains(k) || u.phone.contains(k), u -> u.id, p.i("newid"), 1, p.i("pageNum"),
                        u -> m("id", u.id, "number", u.phone, "nickname", u.nick, "photo", u.photo));
            }
            return page(words, w -> sees(me, w) && (w.name.contains(k) || w.content.contains(k)), w -> w.id, p.i("newid"), 1, p.i("pageNum"),
                    w -> m("id", w.id, "number", w.author, "nickname", user(w.author).nick, "photo", user(w.author).photo, "title", w.name, "word", w.content));
        }
        case "publicnewword": {
            if (!users.containsKey(me) || p.s("wordname").isEmpty()) {
                return m("public", "fail");
            }
            Word w = new Word();
            w.id = ++seq;
            w.author = me;
            w.type = p.s("type");
            w.money = p.d("money");
            w.visible = p.i("visible");
            w.vbuy = p.i("isvisibleBuy");
            w.name = p.s("wordname");
            w.templet = p.i("templetid");
            w.music = p.i("musicid");
            w.content = p.s("content");
            w.desc = p.s("description");
            w.image = p.s("image");
            w.time = p.l("time") > 0 ? p.l("time") : now();
            words.add(w);
            List<Object> rec = page(offers, f -> open(f) && !f.publisher.equals(me) && sees(me, f.publisher, f.visible) && shared(f.type, w.type),
                    f -> f.id, 0, 0, Integer.MAX_VALUE, f -> m("id", f.id, "number", f.publisher, "nickname", user(f.publisher).nick,
                    "photo", user(f.publisher).photo.isEmpty() ? "" : FTP_URL + user(f.publisher).photo, "money", f.money,
                    "sttime", f.st, "edtime", f.ed, "type", f.type, "discription", f.desc));
            return m("public", "sucess", "LyricId", w.id, "recommend", rec);
        }
        case "getworddetail": {
            Word w = word(p.i("id"));
            if (w == null) {
                w = new Word();
            }
            int id = w.id;
            String viewer = p.s("number");
            return m("number", w.author, "nickname", user(w.author).nick, "photo", user(w.author).photo, "money", w.money, "time", w.time,
                    "type", w.type, "imgurl", w.image, "wordname", w.name, "content", w.content, "description", w.desc, "comment", w.comment,
                    "share", w.share, "like", w.like, "issell", w.sell, "Isshare", count(likes, l -> l.lyric == id && l.phone.equals(viewer)) > 0 ? 1 : 0);
        }
        case "getrecomword":
            return page(words, w -> sees(me, w), w -> w.id, p.i("id"), p.i("isNew"), p.i("pageNum"), w -> row(w, "num", w.id));
        case "getnewlikeword": {
            String liked = user(me).likes;
            return page(words, w -> sees(me, w) && (liked.isEmpty() || shared(liked, w.type)), w -> w.id, p.i("id"), p.i("isNew"), p.i("pageNum"), w -> row(w));
        }
        case "getvisitorword":
            return page(words, w -> sees("", w), w -> w.id, p.i("id"), p.i("isNew"), p.i("pageNum"), w -> row(w));
        case "getwordcompose":
            return page(words, w -> w.author.equals(p.s("visitNum")) && sees(p.s("number"), w), w -> w.id, p.i("Lyricid"), p.i("isnew"), p.i("pagenum"), w -> row(w));
        case "delwordcompose": {
            Word w = word(p.i("id"));
            boolean ok = w != null && w.author.equals(me);
            if (ok) {
                w.deleted = true;
            }
            return flag("delword", ok);
        }
        case "collectionlyric": {
            Word w = word(p.i("lyricId"));
            if (w != null && count(likes, l -> l.lyric == w.id && l.phone.equals(me)) == 0) {
                Like l = new Like();
                l.id = ++seq;
                l.lyric = w.id;
                l.phone = me;
                l.time = now();
                likes.add(l);
                w.like++;
            }
            return flag("collection", w != null);
        }
        case "getwordlike":
            return page(likes, l -> l.phone.equals(p.s("visitNum")) && word(l.lyric) != null, l -> l.id, p.i("id"), p.i("isNew"), p.i("pagenum"),
                    l -> row(word(l.lyric), "id", l.id, "LyricId", l.lyric, "Price", word(l.lyric).money));
        case "dellike": {
            int id = p.i("id");
            if (likes.removeIf(l -> l.lyric == id && l.phone.equals(me)) && find(id) != null) {
                find(id).like--;
            }
            return flag("dellike", true);
        }
        case "shareword": {
            Word w = word(p.i("lyricId"));
            if (w != null) {
                w.share++;
                shares.add(new Object[] {me, w.id, now()});
            }
            return flag("share", w != null);
        }
        case "replytoword": {
            Word w = word(p.i("id"));
            if (w != null) {
                Reply r = new Reply();
                r.id = ++seq;
                r.lyric = w.id;
                r.from = p.s("replyNum");
                r.to = w.author;
                r.content = p.s("content");
                r.time = p.l("time") > 0 ? p.l("time") : now();
                replies.add(r);
                w.comment++;
            }
            return flag("reply", w != null);
        }
        case "getrelylist":
            return page(replies, r -> r.lyric == p.i("id"), r -> r.id, p.i("replyid"), p.i("isnew"), p.i("pagenum"),
                    r -> m("id", r.id, "replyNum", r.from, "nickname", user(r.from).nick, "photo", user(r.from).photo, "content", r.content, "time", r.time));
        case "getreplylist":
            return page(replies, r -> r.to.equals(p.s("number")), r -> r.id, p.i("replyid"), p.i("isnew"), p.i("pagenum"), r -> {
                Word w = find(r.lyric);
                return m("replyid", r.id, "replynum", r.from, "replyname", user(r.from).nick, "replyphoto", user(r.from).photo, "replytime", r.time,
                        "wordId", r.lyric, "title", w.name, "replycontent", r.content, "type", w.type, "descrip", w.desc.isEmpty() ? w.content : w.desc);
            });
        case "getreplynum":
            return m("replynum", count(replies, r -> r.to.equals(p.s("number")) && r.id > p.i("replyid")));
        case "buyword": {
            Word w = word(p.i("id"));
            if (w == null || w.sell == 2 || w.author.equals(me) || !users.containsKey(me)) {
                return m("buy", "fail");
            }
            return m("buy", "sucess", "orderid", order(0, w.id, 0, me, w.money).no);
        }
        case "charges": {
            Order o = orders.get(p.s("order_no"));
            if (o == null) {
                return m("error", "order not found");
            }
            String ch = p.s("channel");
            String subject = o.kind == 0 ? "购买歌词：" + find(o.lyric).name : "发布悬赏";
            // The charge is built here, not created by Ping++. Its id is "ch_" plus the order
            // number, livemode is false and paid follows the order's state. The amount is the
            // order's yuan in fen, so 12.5 gives 1250. The credential holds only the order number
            // under the channel's name, so no payment channel could act on it.
            return m("id", "ch_" + o.no, "object", "charge", "created", now(), "livemode", false, "paid", o.state == 2, "refunded", false,
                    "app", "app_yoword", "channel", ch, "order_no", o.no, "client_ip", "127.0.0.1", "amount", Math.round(o.amount * 100),
                    "currency", "cny", "subject", subject, "body", subject, "time_expire", now() + 3600, "extra", m(),
                    "credential", m("object", "credential", ch, m("orderInfo", o.no)), "description", "");
        }
        case "changeorder": {
            Order o = orders.get(p.s("order_no"));
            if (o == null || p.i("state") != 2) {
                return flag("pay", false);
            }
            if (o.state != 2) {
                if (o.kind == 1) {
                    offer(o.offer).paid = true;
                } else {
                    Word w = find(o.lyric);
                    if (w.sell == 2) {
                        return flag("pay", false);
                    }
                    sell(w, o.buyer, p.i("Rewardid"), o.amount, 0);
                    Offer f = offer(p.i("Rewardid"));
                    if (p.i("IsReward") == 1 && f != null && !f.awarded) {
                        f.awarded = true;
                        subs.stream().filter(s -> s.offer == f.id && s.lyric == w.id).forEach(s -> s.win = true);
                    }
                }
                o.state = 2;
            }
            return flag("pay", true);
        }
        case "getwordbuy":
            return page(purchases, b -> b.buyer.equals(p.s("visitNum")) && !b.hidden, b -> b.num, p.i("id"), p.i("isNew"), p.i("pagenum"),
                    b -> row(find(b.lyric), "num", b.num, "id", b.offer, "Lyricid", b.lyric, "Price", b.price, "time", b.time));
        case "delwordbuy":
            purchases.stream().filter(b -> b.buyer.equals(me) && b.lyric == p.i("id")).forEach(b -> b.hidden = true);
            return flag("delbuy", true);
        case "pubnewreward": {
            if (!users.containsKey(me)) {
                return m("public", "fail");
            }
            Offer f = new Offer();
            f.id = ++seq;
            f.publisher = me;
            f.type = p.s("type");
            f.money = p.d("money");
            f.visible = p.i("visible");
            f.desc = p.s("description");
            f.st = p.l("startTime") > 0 ? p.l("startTime") : now();
            f.ed = p.l("endTime");
            offers.add(f);
            return m("public", "sucess", "orderid", order(1, 0, f.id, me, f.money).no);
        }
        case "getrewardlist":
            return page(offers, f -> f.paid && !f.publisher.equals(me) && sees(me, f.publisher, f.visible), f -> f.id, p.i("id"), p.i("isNew"), p.i("pageNum"),
                    f -> m("Id", f.id, "Number", f.publisher, "Nickname", user(f.publisher).nick, "Photo", user(f.publisher).photo, "Money", f.money,
                    "Sttime", f.st, "edtime", f.ed, "Type", f.type, "IsOver", over(f), "Discription", f.desc));
        case "getmerewardlist":
            return page(offers, f -> f.paid && f.publisher.equals(me), f -> f.id, p.i("id"), p.i("isNew"), p.i("pageNum"),
                    f -> m("Id", f.id, "Money", f.money, "Sttime", f.st, "edtime", f.ed, "Type", f.type, "IsReward", f.awarded ? 1 : 0,
                    "IsOver", over(f), "Discription", f.desc, "Visible", f.visible, "JoinNumber", count(subs, s -> s.offer == f.id)));
        case "getmyreward":
            return page(subs, s -> s.submitter.equals(me), s -> s.id, p.i("id"), p.i("isNew"), p.i("pageNum"), s -> {
                Offer f = offer(s.offer);
                return m("id", s.id, "rewardid", f.id, "number", f.publisher, "nickname", user(f.publisher).nick, "photo", user(f.publisher).photo,
                        "money", f.money, "Mymoney", s.win ? f.money : 0.0, "sttime", f.st, "edtime", f.ed, "type", f.type, "IsOver", over(f),
                        "discription", f.desc, "IsReward", f.awarded ? 1 : 0, "LyricId", s.lyric);
            });
        case "getrewardperson":
            return page(subs, s -> s.offer == p.i("id"), s -> s.id, p.i("offerid"), p.i("isNew"), p.i("pageNum"),
                    s -> m("Number", s.submitter, "Nickname", user(s.submitter).nick, "Photo", user(s.submitter).photo, "Wordid", s.lyric,
                    "Time", s.time, "Wordname", find(s.lyric).name, "Type", find(s.lyric).type, "Id", s.offer));
        case "joinwordoffer": {
            Offer f = offer(p.i("offerid"));
            Word w = word(p.i("id"));
            String num = p.s("number");
            boolean ok = f != null && open(f) && w != null && w.sell != 2 && w.author.equals(num) && !f.publisher.equals(num)
                    && count(subs, s -> s.offer == f.id && s.lyric == w.id) == 0;
            if (ok) {
                Sub s = new Sub();
                s.id = ++seq;
                s.offer = f.id;
                s.lyric = w.id;
                s.submitter = num;
                s.time = now();
                subs.add(s);
            }
            return flag("join", ok);
        }
        case "changeorderzd": {
            Offer f = offer(p.i("Rewardid"));
            Word w = find(p.i("LyricId"));
            Sub s = f == null || w == null ? null : subs.stream().filter(x -> x.offer == f.id && x.lyric == w.id).findFirst().orElse(null);
            if (s == null || f.awarded || w.sell == 2) {
                return flag("pay", false);
            }
            f.awarded = true;
            s.win = true;
            sell(w, f.publisher, f.id, f.money, 1);
            return flag("pay", true);
        }
        case "addinterestperson": {
            String o = p.s("interestPhone");
            if (me.equals(o) || !users.containsKey(me) || !users.containsKey(o)) {
                return m("interest", "fail");
            }
            if (!follows(me, o)) {
                Follow f = new Follow();
                f.id = ++seq;
                f.from = me;
                f.to = o;
                f.time = now();
                follows.add(f);
            }
            return m("interest", "sucess", "relation", follows(o, me) ? "2" : "1");
        }
        case "delinterestperson":
            follows.removeIf(f -> f.from.equals(me) && f.to.equals(p.s("interestPhone")));
            return flag("delinterest", true);
        case "getinterestperson":
            return page(follows, f -> f.from.equals(p.s("number")), f -> f.id, p.i("idnum"), 1, p.i("pagenum"),
                    f -> m("Number", f.to, "Idnum", f.id, "Photo", user(f.to).photo, "Name", user(f.to).nick, "Descrip", user(f.to).desc));
        case "getfollowperson":
            return page(follows, f -> f.to.equals(p.s("number")), f -> f.id, p.i("idnum"), 1, p.i("pagenum"),
                    f -> m("Number", f.from, "Id", f.id, "Photo", user(f.from).photo, "Name", user(f.from).nick, "Descrip", user(f.from).desc,
                    "relation", follows(f.to, f.from) ? 1 : 0));
        case "getperson": {
            // Other people with the same liked types, each with their newest lyric of those types.
            String liked = user(me).likes;
            Map<String, Word> newest = new LinkedHashMap<>();
            for (Word w : words) {
                if (sees(me, w) && !w.author.equals(me) && !follows(me, w.author) && (liked.isEmpty() || shared(liked, w.type))) {
                    newest.put(w.author, w);
                }
            }
            return page(newest.values(), w -> true, w -> w.id, p.i("id"), p.i("isNew"), p.i("pageNum"), w -> m("Num", w.id, "Number", w.author,
                    "nickname", user(w.author).nick, "photo", user(w.author).photo, "type", w.type, "wordname", w.name, "time", w.time, "isrecom", recom(w)));
        }
        case "getpushmsg":
            return page(pushes, x -> x.to.equals(me), x -> x.id, p.i("id"), 1, p.i("Pagenum"), x -> m("Message", json(m("id", x.id, "wordid", x.wordid,
                    "time", x.time, "buynum", x.buynum, "buyname", x.buyname, "type", x.type, "Rewardid", x.rewardId))));
        default:
            return m("error", "no such method");
        }
    }

    private Order order(int kind, int lyric, int offer, String buyer, double amount) {
        Order o = new Order();
        o.no = String.format("YW%d%04d", System.currentTimeMillis(), ++seq % 10000);
        o.kind = kind;
        o.lyric = lyric;
        o.offer = offer;
        o.buyer = buyer;
        o.amount = amount;
        o.time = now();
        orders.put(o.no, o);
        return o;
    }

    /** The lyric goes to the buyer: sold mark, a purchase row for the buyer, a notice for the author. */
    private void sell(Word w, String buyer, int offerId, double price, int type) {
        w.sell = 2;
        w.buyer = buyer;
        Purchase b = new Purchase();
        b.num = ++seq;
        b.buyer = buyer;
        b.lyric = w.id;
        b.offer = offerId;
        b.price = price;
        b.time = now();
        purchases.add(b);
        Push x = new Push();
        x.id = ++seq;
        x.to = w.author;
        x.wordid = w.id;
        x.time = now();
        x.buynum = buyer;
        x.buyname = user(buyer).nick;
        x.type = type;
        x.rewardId = offerId;
        pushes.add(x);
    }

    void reviewAccount(String phone) {
        User u = users.get(phone);
        if (u != null) {
            u.checked = true;
        }
    }

    /**
     * This relay has no counterpart among the backend's methods: it serves the ECDevice class
     * shown here, unlike the Yuntongxun SDK, which keeps chat on its own servers.
     */
    Map<String, Object> chatSend(String from, String to, String text, String userData) {
        long t = System.currentTimeMillis();
        int n = chat.size() + 1;
        chat.add(m("seq", n, "msgId", "msg" + n, "from", from, "to", to, "text", text, "userData", userData, "time", t));
        return m("msgId", "msg" + n, "time", t);
    }

    List<Object> chatPoll(String user, int after) {
        List<Object> r = page(chat, c -> user.equals(c.get("to")), c -> (Integer) c.get("seq"), after, 0, Integer.MAX_VALUE, c -> c);
        Collections.reverse(r);
        return r;
    }

    String lyricPage(int id) {
        Word w = word(id);
        if (w == null) {
            return html("歌词不存在", "<p>这首歌词不存在或已删除。</p>");
        }
        return html(w.name, "<p>作者：" + esc(user(w.author).nick) + "　类型：" + esc(w.type.replace("#", " ")) + "</p>"
                + (w.image.isEmpty() ? "" : "<img src=\"/ftpfile/" + esc(w.image) + "\">") + "<pre>" + esc(w.content) + "</pre><p>" + esc(w.desc) + "</p>");
    }

    String bannerPage(int id) {
        for (String[] b : banners) {
            if (b[0].equals(String.valueOf(id))) {
                return html(b[1], "<img src=\"" + esc(b[2]) + "\"><p>" + esc(b[3]) + "</p>");
            }
        }
        return html("活动不存在", "");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- lookups and rules

    private User user(String phone) {
        User u = users.get(phone);
        return u != null ? u : new User();
    }

    /** Any lyric, deleted ones too (purchases and notices keep them). */
    private Word find(int id) {
        return words.stream().filter(w -> w.id == id).findFirst().orElse(null);
    }

    private Word word(int id) {
        Word w = find(id);
        return w == null || w.deleted ? null : w;
    }

    private Offer offer(int id) {
        return offers.stream().filter(f -> f.id == id).findFirst().orElse(null);
    }

    private boolean follows(String from, String to) {
        return count(follows, f -> f.from.equals(from) && f.to.equals(to)) > 0;
    }

    private int relation(String viewer, String other) {
        return follows(viewer, other) ? (follows(other, viewer) ? 2 : 1) : 0;
    }

    /** Audience of R.array.visible_person: 0 all, 1 who follow the author, 2 whom the author follows, 3 the author alone. */
    private boolean sees(String viewer, String author, int visible) {
        return author.equals(viewer) || visible == 0 || visible == 1 && follows(viewer, author) || visible == 2 && follows(author, viewer);
    }

    private boolean sees(String viewer, Word w) {
        return !w.deleted && sees(viewer, w.author, w.visible);
    }

    private boolean open(Offer f) {
        return f.paid && over(f) == 0;
    }

    private static int over(Offer f) {
        return f.awarded || now() > f.ed ? 1 : 0;
    }

    private int recom(Word w) {
        return w.like >= recLikes ? 1 : 0;
    }

    private static Set<String> tags(String s) {
        Set<String> r = new HashSet<>(Arrays.asList(s.split("#")));
        r.remove("");
        return r;
    }

    private static boolean shared(String a, String b) {
        Set<String> t = tags(a);
        t.retainAll(tags(b));
        return !t.isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static <T> int count(Collection<T> all, Predicate<T> f) {
        return (int) all.stream().filter(f).count();
    }

    /**
     * A page of a list, newest (highest cursor) first. Cursor 0: the first page; isNew 1: rows below the cursor
     * (older); otherwise rows above it (newer), the ones just above.
     */
    private static <T> List<Object> page(Collection<T> all, Predicate<T> f, ToIntFunction<T> key, int c, int isNew, int n, Function<T, Object> row) {
        List<T> l = new ArrayList<>();
        for (T t : all) {
            if (f.test(t) && (c <= 0 || (isNew == 1 ? key.applyAsInt(t) < c : key.applyAsInt(t) > c))) {
                l.add(t);
            }
        }
        l.sort(Comparator.comparingInt(key).reversed());
        n = n > 0 ? Math.min(n, l.size()) : Math.min(10, l.size());
        List<Object> r = new ArrayList<>();
        for (T t : c > 0 && isNew != 1 ? l.subList(l.size() - n, l.size()) : l.subList(0, n)) {
            r.add(row.apply(t));
        }
        return r;
    }

    private Map<String, Object> row(Word w, Object... extra) {
        Map<String, Object> r = m("id", w.id, "number", w.author, "nickname", user(w.author).nick, "photo", user(w.author).photo, "money", w.money,
                "time", w.time, "type", w.type, "imgurl", w.image, "Wordname", w.name, "Content", w.content, "Comment", w.comment,
                "Share", w.share, "Like", w.like, "Issell", w.sell, "isrecom", recom(w));
        r.putAll(m(extra));
        return r;
    }

    // ---- JSON, written by hand

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static Map<String, Object> flag(String k, boolean ok) {
        return m(k, ok ? "sucess" : "fail");
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map || v instanceof Collection) {
            boolean map = v instanceof Map;
            sb.append(map ? '{' : '[');
            String sep = "";
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (Collection<?>) v) {
                sb.append(sep);
                sep = ",";
                if (map) {
                    write(sb, ((Map.Entry<?, ?>) o).getKey());
                    sb.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                write(sb, o);
            }
            sb.append(map ? '}' : ']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : String.valueOf(v == null ? "" : v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
