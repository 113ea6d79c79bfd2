/*
 * Stand-in for the app's own server (not served here): a small working replacement that does the
 * real work in memory. Members, sessions by cookie, sign-in, profiles and edits, listings, photos,
 * friend invitations, personal messages, forum, blog posts, notifications and the web pages the
 * app opens, answered with the app's own DTO classes (com.obmetra.service.*) so both sides share
 * one definition. Starting data comes from stubs/server/data.json; everything else is made by the
 * app's calls. It listens on localhost only, on the port of R.string.server_base_url.
 *
 * Tests: StubServer.start(port) / StubServer.stop(). Alone: see the README ("stubs/").
 */
package com.obmetra.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmetra.service.AppConfigInfo;
import com.obmetra.service.LocationInfo;
import com.obmetra.service.MemberBasicInfo;
import com.obmetra.service.MemberContact;
import com.obmetra.service.MemberFamily;
import com.obmetra.service.MemberFriendReq;
import com.obmetra.service.MemberInterest;
import com.obmetra.service.MemberWork;
import com.obmetra.service.NotifyInfo;
import com.obmetra.service.PromotionInfo;
import com.obmetra.service.SystemNoticeInfo;
import com.obmetra.stubserver.Model.Member;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** The app's date format, used for every date on the wire. */
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyyMMdd'T'HH:mm:ss.SSSZ").create();

    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;
    static Api api;

    private StubServer() {
    }

    /** Starts the server on localhost (IPv4, and IPv6 where there is one) with fresh starting data; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        System.setProperty("java.awt.headless", "true");
        HttpServer v4 = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        int actual = v4.getAddress().getPort();
        servers.add(v4);
        try {
            servers.add(HttpServer.create(new InetSocketAddress(InetAddress.getByName("::1"), actual), 0));
        } catch (IOException e) {
            // no IPv6 loopback here: IPv4 alone serves "localhost"
        }
        api = new Api("http://localhost:" + actual + "/");
        load(api, dataFile());
        pool = Executors.newFixedThreadPool(4);
        for (HttpServer s : servers) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(pool);
            s.start();
        }
        return actual;
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    /** The push token that a member's app last sent to json/GCMService (null if none). */
    public static synchronized String pushToken(String username) {
        Model.Member member = api.db.byUsername(username);
        return member == null ? null : member.fcmToken;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        start(port);
        System.out.println("Stand-in server listening on http://localhost:" + port + "/ (Ctrl-C stops it)");
    }

    /** The port of server_base_url in the app's strings.xml (8765 if it can't be read). */
    static int configuredPort() {
        try {
            String xml = Files.readString(Paths.get("src/main/res/values/strings.xml"));
            Matcher m = Pattern.compile("name=\"server_base_url\">https?://[^:/<]+:(\\d+)").matcher(xml);
            if (m.find()) return Integer.parseInt(m.group(1));
        } catch (IOException e) {
            // fall through to the default
        }
        return 8765;
    }

    static Path dataFile() {
        return Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"));
    }

    // ---- transport ----

    static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("images/")) {
                byte[] img;
                synchronized (api) {
                    img = api.db.images.get(path.substring(7));
                }
                send(ex, img == null ? 404 : 200, img == null ? "text/plain" : "image/jpeg",
                        img == null ? "Not found".getBytes(StandardCharsets.UTF_8) : img);
            } else if (path.startsWith("json/")) {
                Api.Call c = new Api.Call();
                c.path = path;
                c.body = text(in, ex.getRequestHeaders().getFirst("Content-Type"));
                c.sid = cookie(ex.getRequestHeaders().get("Cookie"), "JSESSIONID");
                String json;
                synchronized (api) {
                    Object reply = api.call(c);
                    json = reply == null ? null : GSON.toJson(reply);
                }
                if (json == null) {
                    send(ex, 404, "text/plain", ("No such service: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (c.setSid != null) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + c.setSid + "; Path=/; HttpOnly");
                send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                String html;
                synchronized (api) {
                    html = page(path, ex.getRequestMethod(), form(text(in, null)));
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8",
                        (html == null ? html("Not found", "<p>There is no such page.</p>") : html).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the reply was already under way
            }
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Body text: the charset the request names, else UTF-8 when the bytes are valid UTF-8, else Latin-1. */
    static String text(byte[] in, String contentType) {
        Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType == null ? "" : contentType);
        if (m.find() && Charset.isSupported(m.group(1))) return new String(in, Charset.forName(m.group(1)));
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(in)).toString();
        } catch (CharacterCodingException e) {
            return new String(in, StandardCharsets.ISO_8859_1);
        }
    }

    static String cookie(List<String> headers, String name) {
        if (headers == null) return null;
        for (String h : headers) {
            for (String part : h.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return f;
    }

    // ---- web pages ----

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;margin:1em\"><h2>" + esc(title)
                + "</h2>" + body + "</body></html>";
    }

    static final Map<String, String[]> PAGES = Map.of(
            "m/staticpage/help", new String[] {"Help", "Fill in your profile and add a photo, browse members, send a friend "
                    + "invitation and chat once it is accepted. Invitations use tokens, which come back over time."},
            "m/staticpage/aboutuploadphoto", new String[] {"About photos", "Use a clear photo of yourself, at least 480 by 480 "
                    + "pixels. Photos of others, of children or with contact details are removed."},
            "m/staticpage/privacy", new String[] {"Privacy", "Your profile is shown to signed-in members as your privacy "
                    + "settings allow. Contacts are shown only to members you allow."},
            "m/staticpage/terms", new String[] {"Terms of use", "You must be 18 or over. Be respectful; no advertising, fraud or "
                    + "harassment. Accounts breaking these terms are closed."},
            "mobilestaticpage/terms", new String[] {"Terms of use", "You must be 18 or over. Be respectful; no advertising, fraud "
                    + "or harassment. Accounts breaking these terms are closed."},
            "m/staticpage/cookie", new String[] {"Cookies", "A session cookie keeps you signed in. No other cookies are set."},
            "m/contactus", new String[] {"Contact us", "Use \"Report a problem\" in the app menu to reach us."},
            "forgetpassword", new String[] {"Forgot password", "Password reset is sent by e-mail, which this stand-in server does "
                    + "not send. Sign in with Google, or sign up again."});

    static String page(String path, String method, Map<String, String> f) {
        boolean post = method.equals("POST");
        if (PAGES.containsKey(path)) return html(PAGES.get(path)[0], "<p>" + esc(PAGES.get(path)[1]) + "</p>");
        if (path.equals("signup")) {
            String msg = post ? api.webSignup(f.get("username"), f.get("password"), f.get("email")) : null;
            if (msg == null && post) return html("Sign up", "<p>Your account is ready. Sign in with it in the app.</p>");
            return html("Sign up", (msg == null ? "" : "<p style=\"color:red\">" + esc(msg) + "</p>")
                    + "<form method=\"post\"><p>User name<br><input name=\"username\"></p><p>Password<br><input name=\"password\" "
                    + "type=\"password\"></p><p>E-mail<br><input name=\"email\" type=\"email\"></p><p><button>Sign up</button></p></form>");
        }
        if (path.equalsIgnoreCase("m/reportIssue")) {
            if (post && !Api.blank(f.get("issue"))) {
                api.db.reports.add("issue: " + f.get("issue"));
                return html("Report a problem", "<p>Thank you. Your report was received.</p>");
            }
            return html("Report a problem", "<form method=\"post\"><p><textarea name=\"issue\" rows=\"6\" style=\"width:100%\">"
                    + "</textarea></p><p><button>Send</button></p></form>");
        }
        return null;
    }

    // ---- starting data ----

    static class Seed {
        List<SeedMember> members = new ArrayList<>();
        List<Model.Category> forumCategories = new ArrayList<>();
        List<SeedThread> forumThreads = new ArrayList<>();
        List<SeedPost> blogPosts = new ArrayList<>();
        SeedPromotion promotion;
        SystemNoticeInfo systemNotice;
        AppConfigInfo appConfig;
    }

    static class SeedMember {
        String username, password, email, color;
        int joinedDaysAgo, promoteCode;
        MemberBasicInfo basicInfo;
        MemberFriendReq friendReq;
        MemberFamily family;
        MemberWork work;
        MemberInterest interest;
        MemberContact contact;
        LocationInfo location;
    }

    static class SeedText {
        String author, content;
    }

    static class SeedThread extends SeedText {
        int category;
        String subject;
        List<SeedText> replies = new ArrayList<>();
    }

    static class SeedPost extends SeedText {
        List<SeedText> replies = new ArrayList<>();
        List<String> likes = new ArrayList<>();
    }

    static class SeedPromotion {
        int days;
        PromotionInfo info;
    }

    static void load(Api api, Path file) throws IOException {
        Seed seed = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Seed.class);
        Model db = api.db;
        long now = System.currentTimeMillis();
        for (SeedMember s : seed.members) {
            Member m = db.newMember();
            m.username = s.username;
            m.password = s.password;
            m.email = s.email;
            m.basic = s.basicInfo;
            m.friendReq = s.friendReq;
            m.family = s.family;
            m.work = s.work;
            m.interest = s.interest;
            m.contact = s.contact;
            m.location = s.location;
            m.promoteCode = s.promoteCode;
            m.appInitConfigDone = true;
            m.joined = new Date(now - s.joinedDaysAgo * Api.DAY);
            m.lastActive = new Date(now - db.members.size() * 60_000L);
            if (s.color != null) {
                BufferedImage pic = Images.picture(Color.decode(s.color), true);
                m.photo = api.storeImage(new byte[][] {Images.jpeg(pic, pic.getWidth(), pic.getHeight()), Images.thumbnail(pic)});
            }
        }
        Color[] colors = {new Color(0x3f7fbf), new Color(0xbf5f7f), new Color(0x5faf5f), new Color(0xcf9f3f)};
        for (Model.Category c : seed.forumCategories) {
            db.categories.put(c.id, c);
            db.images.put("forum" + c.id + ".jpg", Images.jpeg(Images.picture(colors[c.id % colors.length], false), 240, 240));
        }
        for (SeedThread t : seed.forumThreads) {
            Model.Thread thread = api.newThread(t.category, db.byUsername(t.author), t.subject, t.content);
            for (SeedText r : t.replies) api.addPost(thread, db.byUsername(r.author), r.content);
        }
        for (SeedPost p : seed.blogPosts) {
            Model.BPost post = api.addBlogPost(db.byUsername(p.author), 0, p.content);
            for (SeedText r : p.replies) {
                Member author = db.byUsername(r.author);
                api.addNotice(post.author, author, NotifyInfo.Type.POST_REPLY, api.addBlogPost(author, post.id, r.content).id);
            }
            for (String liker : p.likes) {
                Member m = db.byUsername(liker);
                post.likes.put(m.id, new Date());
                api.addNotice(post.author, m, NotifyInfo.Type.LIKE, post.id);
            }
        }
        if (seed.promotion != null) {
            PromotionInfo p = seed.promotion.info;
            p.setFromDate(new Date(now));
            p.setStartTime(new Date(now));
            p.setToDate(new Date(now + seed.promotion.days * Api.DAY));
            p.setEndTime(p.getToDate());
            db.promotion = p;
        }
        db.systemNotice = seed.systemNotice;
        db.appConfig = seed.appConfig;
    }
}
