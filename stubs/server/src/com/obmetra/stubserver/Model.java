/* Part of the stand-in for the app's own server (not served here); see StubServer. */
package com.obmetra.stubserver;

import com.obmetra.service.AppConfigInfo;
import com.obmetra.service.IntRange;
import com.obmetra.service.LocationInfo;
import com.obmetra.service.MemberBasicInfo;
import com.obmetra.service.MemberContact;
import com.obmetra.service.MemberFamily;
import com.obmetra.service.MemberFriendReq;
import com.obmetra.service.MemberInterest;
import com.obmetra.service.MemberWork;
import com.obmetra.service.MembershipTypeInfo;
import com.obmetra.service.NotifyInfo;
import com.obmetra.service.PromotionInfo;
import com.obmetra.service.SystemNoticeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The stand-in server's records, all in memory. Profile parts are kept as the app's own DTOs so
 * that what is stored is exactly what the app sent and gets back.
 */
class Model {

    static class Member {
        int id;
        String username, password, email, googleAccountId, fcmToken;
        MemberBasicInfo basic = new MemberBasicInfo();
        MemberFriendReq friendReq;
        MemberFamily family;
        MemberWork work;
        MemberInterest interest;
        MemberContact contact;
        boolean appInitConfigDone;
        boolean allowFreeFI = true, allowNoPhotoFI = true, profileNeedPermission, albumNeedPermission,
                showContactToPublic, convNeedPermission;
        Img photo;
        List<Img> album = new ArrayList<>();
        List<Img> verify = new ArrayList<>();
        String verifyStatus;
        LocationInfo location;
        MembershipTypeInfo membership = MembershipTypeInfo.FREE;
        Date validTo;
        Date joined = new Date(), lastActive = new Date();
        int viewCount, promoteCode;
        int tokens = Model.MAX_TOKENS;
        long tokenClock = System.currentTimeMillis();
        Set<Integer> blocked = new HashSet<>();
        Set<Integer> liked = new HashSet<>();
        /** Who viewed this member, latest view last. */
        LinkedHashMap<Integer, Date> viewers = new LinkedHashMap<>();
        /** Whom this member viewed, latest view last. */
        LinkedHashMap<Integer, Date> browsed = new LinkedHashMap<>();
    }

    static class Img {
        long id;
        String description, verifyStatus;
    }

    /** What one member sends another and each of them syncs: a message or an invitation. */
    static class Sent {
        long id;
        int sender, recipient;
        String content;
        Date sent = new Date();
        Map<Integer, Date> synced = new HashMap<>();
    }

    static class Pm extends Sent {
    }

    static class Fi extends Sent {
        int type;
        String acceptence = "p";
        int version;
    }

    static class Category {
        int id;
        String name, description;
    }

    static class Thread {
        long id;
        int categoryId, author, viewCount;
        String subject;
        Date postTime = new Date(), lastPostTime = new Date();
        List<FPost> posts = new ArrayList<>();
    }

    static class FPost {
        long id;
        Thread thread;
        int author, idInThread;
        String content;
        Date postTime = new Date();
        LinkedHashMap<Integer, Date> likes = new LinkedHashMap<>();
    }

    static class BPost {
        long id, parentId;
        int author;
        String content;
        Date postTime = new Date();
        LinkedHashMap<Integer, Date> likes = new LinkedHashMap<>();
    }

    static class Notice {
        int id, owner, actor;
        NotifyInfo.Type type;
        long postId;
        Date time = new Date(), syncTime;
    }

    static final int MAX_TOKENS = 3;
    static final long TOKEN_MS = 6 * 3600_000L;

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    /** Google ID tokens seen at sign-in, by token, with the e-mail they came with. */
    final Map<String, String> googleTokens = new HashMap<>();
    final Set<String> friends = new HashSet<>();
    /** "a>b": b may see a's contacts. */
    final Set<String> contactGrants = new HashSet<>();
    final List<Pm> pms = new ArrayList<>();
    final List<Fi> fis = new ArrayList<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final List<Thread> threads = new ArrayList<>();
    final List<BPost> blogPosts = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    PromotionInfo promotion;
    SystemNoticeInfo systemNotice;
    AppConfigInfo appConfig;
    int memberSeq = 1000, noticeSeq;
    long seq = 1;

    Member member(Integer id) {
        return id == null ? null : members.get(id);
    }

    Member byUsername(String username) {
        for (Member m : members.values()) {
            if (m.username != null && m.username.equalsIgnoreCase(username)) return m;
        }
        return null;
    }

    Member byEmail(String email) {
        for (Member m : members.values()) {
            if (m.email != null && m.email.equalsIgnoreCase(email)) return m;
        }
        return null;
    }

    Member newMember() {
        Member m = new Member();
        m.id = ++memberSeq;
        // A five-digit promote code of its own to share; seeded members take data.json's instead.
        Set<Integer> used = new HashSet<>();
        for (Member x : members.values()) used.add(x.promoteCode);
        do m.promoteCode = ThreadLocalRandom.current().nextInt(10000, 100000); while (used.contains(m.promoteCode));
        members.put(m.id, m);
        return m;
    }

    static String pair(int a, int b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    boolean isFriend(int a, int b) {
        return friends.contains(pair(a, b));
    }

    boolean blockedEitherWay(Member a, Member b) {
        return a.blocked.contains(b.id) || b.blocked.contains(a.id);
    }

    /** Tokens come back one every TOKEN_MS up to MAX_TOKENS; returns the seconds to the next one (0 if any is left). */
    static int refreshTokens(Member m) {
        long now = System.currentTimeMillis();
        if (m.tokens >= MAX_TOKENS) {
            m.tokenClock = now;
            return 0;
        }
        long gained = (now - m.tokenClock) / TOKEN_MS;
        if (gained > 0) {
            m.tokens = (int) Math.min(MAX_TOKENS, m.tokens + gained);
            m.tokenClock += gained * TOKEN_MS;
        }
        return m.tokens > 0 ? 0 : (int) ((m.tokenClock + TOKEN_MS - now + 999) / 1000);
    }

    static boolean isVip(Member m) {
        return m.membership == MembershipTypeInfo.VIP && (m.validTo == null || m.validTo.after(new Date()));
    }

    static Integer age(Date dob) {
        if (dob == null) return null;
        java.util.Calendar b = java.util.Calendar.getInstance(), n = java.util.Calendar.getInstance();
        b.setTime(dob);
        int age = n.get(java.util.Calendar.YEAR) - b.get(java.util.Calendar.YEAR);
        if (n.get(java.util.Calendar.DAY_OF_YEAR) < b.get(java.util.Calendar.DAY_OF_YEAR)) age--;
        return age;
    }

    /** Zodiac sign 1 (Aries) .. 12 (Pisces). */
    static Integer zodiac(Date dob) {
        if (dob == null) return null;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(dob);
        int md = (c.get(java.util.Calendar.MONTH) + 1) * 100 + c.get(java.util.Calendar.DAY_OF_MONTH);
        int[] starts = {321, 420, 521, 621, 723, 823, 923, 1023, 1122, 1222};
        if (md < 120) return 10;
        if (md < 219) return 11;
        if (md < 321) return 12;
        int sign = 1;
        for (int i = 1; i < starts.length; i++) if (md >= starts[i]) sign = i + 1;
        return sign;
    }

    static boolean basicComplete(Member m) {
        MemberBasicInfo b = m.basic;
        return b.getNickName() != null && !b.getNickName().isBlank() && b.getGender() != null && b.getDob() != null
                && b.getHeight() != null && b.getBodySize() != null && b.getHighestEdu() != null
                && b.getLivingLocation() != null && b.getLivingLocation().getCity() != null;
    }

    static boolean friendReqComplete(MemberFriendReq r) {
        return r != null && r.getGender() != null && r.getGender() > 0 && set(r.getAge());
    }

    static boolean set(IntRange r) {
        return r != null && r.getFrom() != null && r.getTo() != null && r.getFrom() >= 0 && r.getTo() >= 0;
    }

    /** Great-circle distance in metres. */
    static double haversine(LocationInfo a, LocationInfo b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
