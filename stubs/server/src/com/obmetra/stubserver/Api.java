/* Part of the stand-in for the app's own server (not served here); see StubServer. */
package com.obmetra.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obmetra.service.*;
import com.obmetra.service.forum.*;
import com.obmetra.service.pm.*;
import com.obmetra.stubserver.Model.*;

import java.util.*;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The json/* endpoints of the stand-in server: each request is read into the app's own request
 * class and answered with the app's own response class. Callers hold the lock (one call at a time).
 */
class Api {
    static final int PAGE = 20;
    static final long DAY = 24 * 3600_000L;

    final Model db = new Model();
    final String base;

    Api(String base) {
        this.base = base;
    }

    /** Thrown for a body that can't be read into the request class. */
    static class Bad extends RuntimeException {
        Bad(String msg) {
            super(msg);
        }
    }

    /** One call: path without the leading "/", body, and the session cookie; setSid is filled on sign-in. */
    static class Call {
        String path, body, sid, setSid;
    }

    Object call(Call c) {
        switch (c.path) {
            case "json/signinservice": return signin(c);
            case "json/googleSigninService": return googleSignin(c);
            case "json/googleSignupService": return googleSignup(c);
        }
        Member me = db.member(db.sessions.get(c.sid));
        if (me == null) return error(Response.RC_LOGIN_REQUIRED, c.body, "Please sign in again");
        me.lastActive = new Date();
        String[] s = c.path.split("/");
        String op = s.length > 1 ? s[1] : "";
        try {
            switch (op) {
                case "viewProfileService": return s.length > 2 ? viewOther(me, Integer.parseInt(s[2])) : viewOwn(me);
                case "appInitConfigService": return initConfig(me, parse(c.body, AppInitConfigRequest.class));
                case "EditBasicInfoService": case "EditContactService": case "EditFamilyService":
                case "EditWorkService": case "EditFriendReqService": case "EditInterestService":
                case "EditPrivacyService": return edit(me, op, parse(c.body, EditProfileRequest.class));
                case "uploadPhotoService": case "uploadMorePhotoService": case "uploadVerifyPhotoService":
                    return photo(me, op, parse(c.body, PhotoAPIRequest.class));
                case "VerifyPhotoService": return verifySubmit(me, parse(c.body, VerifyPhotoRequest.class));
                case "MemberAPIService": return memberAction(me, parse(c.body, MemberAPIRequest.class));
                case "pm":
                    switch (s[2]) {
                        case "FIServiceV2": return s[3].equals("Invite") ? invite(me, parse(c.body, SendFIRequest.class))
                                : replyInvite(me, parse(c.body, ReplyFIRequest.class));
                        case "SendService": return sendPm(me, parse(c.body, SendMsgRequest.class));
                        case "SyncService": return syncPm(me, Long.parseLong(s[3]));
                        case "SyncFIServiceV2": return syncFi(me, Long.parseLong(s[3]));
                    }
                    return null;
                case "OnlineService": return online();
                case "ForumAPIService": return forum(me, parse(c.body, ForumAPIRequest.class));
                case "BlogPostAPIService": return blog(me, parse(c.body, BlogPostAPIRequest.class));
                case "NotifyService": return notify(me, parse(c.body, NotifyRequest.class));
                case "SystemService": return system();
                case "GCMService": me.fcmToken = s.length > 2 ? s[2] : null; return new Response(0);
                case "LocationService": return location(me, parse(c.body, LocationAPIRequest.class));
                case "IABAPIService": return purchase(me, parse(c.body, IABAPIRequest.class));
                case "member": return s.length > 3 ? listing(me, s[2], Integer.parseInt(s[3]), c.body) : null;
            }
        } catch (Bad | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return error(Response.RC_INVALID_PARAM, c.body, "Invalid request: " + e.getMessage());
        }
        return null;
    }

    <T> T parse(String body, Class<T> cls) {
        try {
            T t = StubServer.GSON.fromJson(body, cls);
            if (t == null) throw new Bad("empty body");
            return t;
        } catch (com.google.gson.JsonParseException e) {
            throw new Bad(e.getMessage());
        }
    }

    /** An error reply that also echoes the request's action and memberId, which some screens switch on. */
    static JsonObject error(int rtnCode, String body, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("rtnCode", rtnCode);
        com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
        errors.add(message);
        o.add("errors", errors);
        try {
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            for (String key : new String[] {"action", "memberId", "requestId", "listFromId"}) {
                if (in.has(key)) o.add(key, in.get(key));
            }
        } catch (RuntimeException ignored) {
            // not a JSON object: nothing to echo
        }
        return o;
    }

    /** Sets an error code, the reason and (where the reply class has one) the error list. */
    static <R extends Response> R fail(R r, int rtnCode, String error) {
        r.setRtnCode(rtnCode);
        r.setReason(error);
        try {
            r.getClass().getMethod("setErrors", List.class).invoke(r, new ArrayList<>(List.of(error)));
        } catch (ReflectiveOperationException ignored) {
            // this response class has no error list
        }
        return r;
    }

    static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    // ---- sign-in ----

    String newSession(Member m) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        db.sessions.put(sid, m.id);
        m.lastActive = new Date();
        return sid;
    }

    Object signin(Call c) {
        SigninRequest r = parse(c.body, SigninRequest.class);
        Member m = blank(r.getUsername()) ? null : db.byUsername(r.getUsername().trim());
        if (m == null || m.password == null || !m.password.equals(r.getPassword())) {
            return fail(new SigninResponse(0), Response.RC_INVALID_PARAM, "Wrong user name or password");
        }
        c.setSid = newSession(m);
        SigninResponse res = new SigninResponse(0);
        res.setId(m.id);
        res.setAppInitConfigDone(m.appInitConfigDone);
        return res;
    }

    Object googleSignin(Call c) {
        GoogleSigninRequest r = parse(c.body, GoogleSigninRequest.class);
        String token = blank(r.getIdToken()) ? r.getAccessToken() : r.getIdToken();
        if (blank(token) || blank(r.getEmail())) {
            return fail(new SigninResponse(0), Response.RC_INVALID_PARAM, "Google token and e-mail are required");
        }
        db.googleTokens.put(token, r.getEmail().trim());
        Member m = db.byEmail(r.getEmail().trim());
        if (m == null) return fail(new SigninResponse(0), Response.RC_MEMBER_NOT_EXIST, "No account for this Google user yet");
        c.setSid = newSession(m);
        SigninResponse res = new SigninResponse(0);
        res.setId(m.id);
        res.setAppInitConfigDone(m.appInitConfigDone);
        return res;
    }

    Object googleSignup(Call c) {
        GoogleSignupRequest r = parse(c.body, GoogleSignupRequest.class);
        String email = blank(r.getIdToken()) ? null : db.googleTokens.get(r.getIdToken());
        if (email == null && blank(r.getGoogleAccountId())) {
            return fail(new GoogleSignupResponse(0), Response.RC_INVALID_PARAM, "Google token is required");
        }
        Member m = email != null ? db.byEmail(email) : null;
        for (Member x : db.members.values()) {
            if (m == null && x.googleAccountId != null && x.googleAccountId.equals(r.getGoogleAccountId())) m = x;
        }
        if (m == null) {
            m = db.newMember();
            m.email = email;
            m.username = email;
            m.googleAccountId = r.getGoogleAccountId();
        }
        c.setSid = newSession(m);
        GoogleSignupResponse res = new GoogleSignupResponse(0);
        res.setId(m.id);
        res.setAppInitConfigDone(m.appInitConfigDone);
        return res;
    }

    /** The signup web page: a member with user name and password; the app then asks for the first-run settings. Null when done. */
    String webSignup(String username, String password, String email) {
        if (blank(username) || !username.trim().matches("[A-Za-z0-9_.]{3,30}")) return "User name: 3 to 30 letters, digits, '_' or '.'";
        if (db.byUsername(username.trim()) != null) return "This user name is taken";
        if (password == null || password.length() < 6) return "Password: at least 6 characters";
        if (!blank(email) && db.byEmail(email.trim()) != null) return "This e-mail is already used";
        Member m = db.newMember();
        m.username = username.trim();
        m.password = password;
        m.email = blank(email) ? null : email.trim();
        return null;
    }

    // ---- members and profiles ----

    String url(String name) {
        return base + "images/" + name;
    }

    String photoUrl(Img i) {
        return url(i.id + ".jpg");
    }

    String thumbUrl(Img i) {
        return url(i.id + "_tb.jpg");
    }

    ImageInfo imageInfo(Img i) {
        ImageInfo x = new ImageInfo();
        x.setId(i.id);
        x.setUrl(photoUrl(i));
        x.setTbUrl(thumbUrl(i));
        x.setDescription(i.description);
        x.setVerifyStatus(i.verifyStatus);
        return x;
    }

    PhotoAlbumInfo album(long id, String name, List<Img> imgs) {
        PhotoAlbumInfo a = new PhotoAlbumInfo();
        a.setId(id);
        a.setName(name);
        a.setImages(imgs.stream().map(this::imageInfo).collect(Collectors.toList()));
        return a;
    }

    static int albumQuota(Member m) {
        return Model.isVip(m) ? 30 : 12;
    }

    static String abbrev(Member m) {
        String n = m.username != null ? m.username : "member";
        return n.substring(0, Math.min(2, n.length())) + "***";
    }

    BriefMemberInfo brief(Member m) {
        BriefMemberInfo b = new BriefMemberInfo();
        b.setId(m.id);
        b.setAge(Model.age(m.basic.getDob()));
        b.setAbbrevName(abbrev(m));
        b.setNickName(m.basic.getNickName());
        b.setGender(m.basic.getGender());
        if (m.photo != null) {
            b.setPhotoUrl(photoUrl(m.photo));
            b.setPhotoTbUrl(thumbUrl(m.photo));
        }
        b.setNew(System.currentTimeMillis() - m.joined.getTime() < 7 * DAY);
        return b;
    }

    static MemberInfo.Permission permission(boolean own, boolean needed, boolean acquired) {
        return own || !needed ? MemberInfo.Permission.PUBLIC
                : acquired ? MemberInfo.Permission.ACQUIRED : MemberInfo.Permission.REQUIRED;
    }

    Fi lastInvite(int from, int to, Predicate<Fi> kind) {
        Fi last = null;
        for (Fi f : db.fis) if (f.sender == from && f.recipient == to && kind.test(f)) last = f;
        return last;
    }

    /** A member as the viewer may see it. */
    MemberInfo info(Member m, Member viewer) {
        MemberInfo mi = new MemberInfo();
        boolean own = viewer.id == m.id;
        boolean friend = !own && db.isFriend(m.id, viewer.id);
        mi.setId(m.id);
        m.basic.setAge(Model.age(m.basic.getDob()));
        m.basic.setZodiac(Model.zodiac(m.basic.getDob()));
        mi.setBasicInfo(m.basic);
        MembershipInfo ms = new MembershipInfo();
        ms.setType(Model.isVip(m) ? MembershipTypeInfo.VIP : MembershipTypeInfo.FREE);
        ms.setValidTo(Model.isVip(m) ? m.validTo : null);
        mi.setMembershipInfo(ms);
        if (m.photo != null) {
            mi.setPhotoUrl(photoUrl(m.photo));
            mi.setPhotoTbUrl(thumbUrl(m.photo));
        }
        mi.setNew(System.currentTimeMillis() - m.joined.getTime() < 7 * DAY);
        boolean basicDone = Model.basicComplete(m), reqDone = Model.friendReqComplete(m.friendReq);
        mi.setBasicInfoComplete(basicDone);
        mi.setFriendReqComplete(reqDone);
        mi.setComplete(basicDone && reqDone);
        mi.setContactComplete(m.contact != null && Boolean.TRUE.equals(m.contact.getComplete()));
        mi.setWorkComplete(m.work != null);
        mi.setFamilyComplete(m.family != null);
        mi.setInterestComplete(m.interest != null);
        mi.setProfileApproved(basicDone);
        mi.setProfileApprovalStatus(basicDone ? MemberInfo.ApprovalStatus.APPROVED : MemberInfo.ApprovalStatus.UNKNOWN);
        mi.setPhotoApproved(m.photo != null);
        mi.setPhotoApprovalStatus(m.photo != null ? MemberInfo.ApprovalStatus.APPROVED : MemberInfo.ApprovalStatus.UNKNOWN);
        mi.setAppInitConfigDone(m.appInitConfigDone);
        mi.setType(own ? MemberInfo.Type.isOwn : Model.basicComplete(viewer) ? MemberInfo.Type.isDetail : MemberInfo.Type.isPublic);
        mi.setFriend(friend);
        mi.setBlocked(!own && viewer.blocked.contains(m.id));
        mi.setConvNeedPermission(m.convNeedPermission);
        mi.setProfileNeedPermission(m.profileNeedPermission);
        mi.setAlbumNeedPermission(m.albumNeedPermission);
        mi.setShowContactToPublic(m.showContactToPublic);
        mi.setAllowFreeFI(m.allowFreeFI);
        mi.setAllowNoPhotoFI(m.allowNoPhotoFI);
        MemberInfo.Permission profileP = permission(own, m.profileNeedPermission, friend);
        MemberInfo.Permission albumP = permission(own, m.albumNeedPermission, friend);
        MemberInfo.Permission contactP = permission(own, !m.showContactToPublic, db.contactGrants.contains(m.id + ">" + viewer.id));
        mi.setProfilePermission(profileP);
        mi.setAlbumPermission(albumP);
        mi.setContactPermission(contactP);
        mi.setPmPermission(permission(own, m.convNeedPermission, friend));
        if (profileP.isGranted()) {
            mi.setFriendReq(m.friendReq);
            mi.setWork(m.work);
            mi.setFamily(m.family);
            mi.setInterest(m.interest);
        }
        if (contactP.isGranted()) mi.setContact(m.contact);
        mi.setAlbumPhotoCount(m.album.size());
        mi.setAlbumQuota(albumQuota(m));
        if (albumP.isGranted()) mi.setAlbums(new ArrayList<>(List.of(album(m.id, "Album", m.album))));
        if (own) {
            mi.setVerifyPhotos(new ArrayList<>(List.of(album(0, "Verify", m.verify))));
            mi.setVerifyPhotoStatus(m.verifyStatus);
            mi.setSecToNextToken(Model.refreshTokens(m));
            mi.setPromoteCode(m.promoteCode);
            mi.setLocationInfo(m.location);
        } else {
            mi.setInvitationSent(isPending(lastInvite(viewer.id, m.id, f -> f.type == 1)));
            mi.setFreeInvitationSent(isPending(lastInvite(viewer.id, m.id, f -> f.type == 5)));
            Fi contactFi = lastInvite(viewer.id, m.id, f -> f.type == 3);
            mi.setFIContactSent(contactFi != null && !"d".equals(contactFi.acceptence));
            MatchingScoreInfo theirs = Scores.score(m, viewer.friendReq), mine = Scores.score(viewer, m.friendReq);
            mi.setMs(theirs);
            mi.setMemberMs(mine);
            mi.setTotalMs(Math.round((theirs.getTotal() + mine.getTotal()) * 5f) / 10f);
            if (m.location != null && viewer.location != null) {
                LocationInfo li = new LocationInfo();
                li.setDistance(Math.round(Model.haversine(viewer.location, m.location)));
                mi.setLocationInfo(li);
            }
        }
        return mi;
    }

    static boolean isPending(Fi f) {
        return f != null && "p".equals(f.acceptence);
    }

    Object viewOwn(Member me) {
        ViewProfileResponse r = new ViewProfileResponse(0);
        r.setMemberInfo(info(me, me));
        r.setFreeToken(me.tokens);
        r.setReferalToken(0);
        r.setErrors(new ArrayList<>());
        return r;
    }

    Object viewOther(Member me, int id) {
        Member m = db.member(id);
        if (m == null) return fail(new ViewProfileResponse(0), Response.RC_MEMBER_NOT_EXIST, "This member does not exist");
        if (m.id != me.id) {
            Date now = new Date();
            m.viewers.remove(me.id);
            m.viewers.put(me.id, now);
            me.browsed.remove(m.id);
            me.browsed.put(m.id, now);
            m.viewCount++;
        }
        ViewProfileResponse r = new ViewProfileResponse(0);
        r.setMemberInfo(info(m, me));
        Model.refreshTokens(me);
        r.setFreeToken(me.tokens);
        r.setErrors(new ArrayList<>());
        return r;
    }

    Object initConfig(Member me, AppInitConfigRequest r) {
        MemberBasicInfo b = r.getBasicInfo();
        List<String> errors = new ArrayList<>();
        if (b == null || blank(b.getNickName())) errors.add("Nickname is required");
        if (b == null || b.getGender() == null || (b.getGender() != 1 && b.getGender() != 2)) errors.add("Gender is required");
        if (b == null || b.getDob() == null) errors.add("Date of birth is required");
        else if (Model.age(b.getDob()) < 18) errors.add("You must be 18 or over");
        EditProfileResponse res = new EditProfileResponse(0);
        if (!errors.isEmpty()) {
            res.setRtnCode(Response.RC_INVALID_PARAM);
            res.setErrors(errors);
            return res;
        }
        me.basic.setNickName(b.getNickName().trim());
        me.basic.setGender(b.getGender());
        me.basic.setDob(b.getDob());
        if (r.getFriendReq() != null) {
            if (me.friendReq == null) me.friendReq = r.getFriendReq();
            else me.friendReq.setGender(r.getFriendReq().getGender());
        }
        me.appInitConfigDone = true;
        return res;
    }

    Object edit(Member me, String op, EditProfileRequest r) {
        EditProfileResponse res = new EditProfileResponse(0);
        Map<String, String> fieldErrors = new LinkedHashMap<>();
        List<String> errors = new ArrayList<>();
        switch (op) {
            case "EditBasicInfoService": {
                MemberBasicInfo b = r.getBasicInfo();
                if (b == null) return fail(res, Response.RC_INVALID_PARAM, "basicInfo is required");
                if (b.getNickName() != null && b.getNickName().isBlank()) fieldErrors.put("basicInfo.nickname", "Required");
                if (b.getNickName() != null && b.getNickName().trim().length() > 30) fieldErrors.put("basicInfo.nickname", "At most 30 characters");
                if (b.getIntro() != null && b.getIntro().length() > 1000) fieldErrors.put("basicInfo.intro", "At most 1000 characters");
                if (b.getExpectation() != null && b.getExpectation().length() > 1000) fieldErrors.put("basicInfo.expectation", "At most 1000 characters");
                if (b.getLoveView() != null && b.getLoveView().length() > 1000) fieldErrors.put("basicInfo.loveView", "At most 1000 characters");
                // Contact details belong in the contact section, not in the free texts.
                String contact = "(?s).*([^@\\s]+@[^@\\s]+\\.[^@\\s]+|\\d{8,}).*";
                if (b.getIntro() != null && b.getIntro().matches(contact)) fieldErrors.put("basicInfo.intro", "No contact details here");
                if (b.getExpectation() != null && b.getExpectation().matches(contact)) fieldErrors.put("basicInfo.expectation", "No contact details here");
                if (b.getLoveView() != null && b.getLoveView().matches(contact)) fieldErrors.put("basicInfo.loveView", "No contact details here");
                if (b.getDob() != null && Model.age(b.getDob()) < 18) errors.add("You must be 18 or over");
                if (!fieldErrors.isEmpty() || !errors.isEmpty()) break;
                mergeBasic(me.basic, b);
                if (r.getWork() != null) me.work = mergeWork(me.work, r.getWork());
                if (r.getFamily() != null && r.getFamily().getReligion() != null) {
                    if (me.family == null) me.family = new MemberFamily();
                    me.family.setReligion(r.getFamily().getReligion());
                }
                break;
            }
            case "EditContactService": {
                MemberContact c = r.getContact() == null ? new MemberContact() : r.getContact();
                if (!blank(c.getEmail()) && !c.getEmail().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) fieldErrors.put("contact.email", "Not an e-mail address");
                if (!fieldErrors.isEmpty()) break;
                c.setUserId(me.id);
                c.setComplete(Arrays.asList(c.getMpNumber(), c.getFacebook(), c.getXanga(), c.getMsn(), c.getSkype(), c.getQq(),
                        c.getEmail(), c.getHangout(), c.getLine(), c.getWeibo(), c.getWechat(), c.getWhatsapp())
                        .stream().anyMatch(v -> !blank(v)));
                me.contact = c;
                break;
            }
            case "EditFamilyService":
                if (r.getFamily() == null) return fail(res, Response.RC_INVALID_PARAM, "family is required");
                if (me.family != null && r.getFamily().getReligion() == null) r.getFamily().setReligion(me.family.getReligion());
                me.family = r.getFamily();
                me.family.setComplete(true);
                break;
            case "EditWorkService":
                if (r.getWork() == null) return fail(res, Response.RC_INVALID_PARAM, "work is required");
                me.work = mergeWork(me.work, r.getWork());
                me.work.setComplete(true);
                break;
            case "EditFriendReqService": {
                MemberFriendReq q = r.getFriendReq();
                if (q == null) return fail(res, Response.RC_INVALID_PARAM, "friendReq is required");
                String[] names = {"age", "height", "bodySize", "highestEdu", "monthlyIncome"};
                IntRange[] ranges = {q.getAge(), q.getHeight(), q.getBodySize(), q.getHighestEdu(), q.getMonthlyIncome()};
                for (int i = 0; i < names.length; i++) {
                    if (Model.set(ranges[i]) && ranges[i].getFrom() > ranges[i].getTo()) fieldErrors.put("friendReq." + names[i], "From is above To");
                }
                if (!fieldErrors.isEmpty()) break;
                q.setComplete(Model.friendReqComplete(q));
                me.friendReq = q;
                break;
            }
            case "EditInterestService":
                if (r.getInterest() == null) return fail(res, Response.RC_INVALID_PARAM, "interest is required");
                me.interest = r.getInterest();
                me.interest.setUserId(me.id);
                me.interest.setComplete(true);
                break;
            case "EditPrivacyService":
                me.allowFreeFI = r.isAllowFreeFI();
                me.allowNoPhotoFI = r.isAllowNoPhotoFI();
                me.profileNeedPermission = r.getProfileNeedPermission();
                me.albumNeedPermission = r.isAlbumNeedPermission();
                me.showContactToPublic = r.isShowContactToPublic();
                me.convNeedPermission = r.getConvNeedPermission();
                break;
        }
        if (!fieldErrors.isEmpty() || !errors.isEmpty()) {
            res.setRtnCode(Response.RC_INVALID_PARAM);
            res.setFieldErrors(fieldErrors.isEmpty() ? null : fieldErrors);
            res.setErrors(errors);
        }
        return res;
    }

    static void mergeBasic(MemberBasicInfo to, MemberBasicInfo from) {
        if (from.getNickName() != null) to.setNickName(from.getNickName().trim());
        if (from.getDob() != null) to.setDob(from.getDob());
        if (from.getGender() != null) to.setGender(from.getGender());
        if (from.getHeight() != null) to.setHeight(from.getHeight());
        if (from.getBodySize() != null) to.setBodySize(from.getBodySize());
        if (from.getHighestEdu() != null) to.setHighestEdu(from.getHighestEdu());
        if (from.getSmoke() != null) to.setSmoke(from.getSmoke());
        if (from.getDrink() != null) to.setDrink(from.getDrink());
        if (from.getIntro() != null) to.setIntro(from.getIntro());
        if (from.getExpectation() != null) to.setExpectation(from.getExpectation());
        if (from.getLoveView() != null) to.setLoveView(from.getLoveView());
        if (from.getSpecialist() != null) to.setSpecialist(from.getSpecialist());
        if (from.getCaptions() != null) to.setCaptions(from.getCaptions());
        if (from.getPersonalityChoices() != null) to.setPersonalityChoices(from.getPersonalityChoices());
        if (from.getLivingLocation() != null && from.getLivingLocation().getCity() != null) to.setLivingLocation(from.getLivingLocation());
    }

    static MemberWork mergeWork(MemberWork to, MemberWork from) {
        if (to == null) return from;
        if (from.getJobNature() != null) to.setJobNature(from.getJobNature());
        if (from.getPosition() != null) to.setPosition(from.getPosition());
        if (from.getBizIndustry() != null) to.setBizIndustry(from.getBizIndustry());
        if (from.getYearOfExp() != null) to.setYearOfExp(from.getYearOfExp());
        if (from.getMonthlyIncome() != null) to.setMonthlyIncome(from.getMonthlyIncome());
        if (from.getShift() != null) to.setShift(from.getShift());
        if (from.getTrip() != null) to.setTrip(from.getTrip());
        if (from.getTitle() != null) to.setTitle(from.getTitle());
        if (from.getWorkingHour() != null) to.setWorkingHour(from.getWorkingHour());
        if (from.getWorkingLocation() != null) to.setWorkingLocation(from.getWorkingLocation());
        return to;
    }

    // ---- photos ----

    Img storeImage(byte[][] jpegs) {
        Img img = new Img();
        img.id = db.seq++;
        db.images.put(img.id + ".jpg", jpegs[0]);
        db.images.put(img.id + "_tb.jpg", jpegs[1]);
        return img;
    }

    void dropImage(Img img) {
        db.images.remove(img.id + ".jpg");
        db.images.remove(img.id + "_tb.jpg");
    }

    static Img find(List<Img> list, Long id) {
        for (Img i : list) if (id != null && i.id == id) return i;
        return null;
    }

    Object photo(Member me, String op, PhotoAPIRequest r) {
        PhotoAPIResponse res = new PhotoAPIResponse(0);
        res.setErrors(new ArrayList<>());
        boolean profile = op.equals("uploadPhotoService"), verify = op.equals("uploadVerifyPhotoService");
        List<Img> list = verify ? me.verify : me.album;
        PhotoAPIRequest.Action action = r.getAction() != null ? r.getAction() : PhotoAPIRequest.Action.ADD;
        switch (action) {
            case ADD: {
                if (!profile && !verify && me.album.size() >= albumQuota(me)) return fail(res, Response.RC_INVALID_PARAM, "The album is full");
                if (verify && me.verify.size() >= 2) return fail(res, Response.RC_INVALID_PARAM, "Two verification photos are already uploaded");
                byte[][] jpegs = Images.photo(r.getBase64());
                if (jpegs == null) return fail(res, Response.RC_INVALID_PARAM, "The picture could not be read");
                Img img = storeImage(jpegs);
                img.description = r.getDesc();
                if (profile) {
                    if (me.photo != null) dropImage(me.photo);
                    me.photo = img;
                } else {
                    if (verify) {
                        img.verifyStatus = "S";
                        me.verifyStatus = "S";
                    }
                    list.add(img);
                }
                res.setId(img.id);
                res.setPhotoUrl(photoUrl(img));
                res.setPhotoTbUrl(thumbUrl(img));
                res.setImageInfo(imageInfo(img));
                return res;
            }
            case DELETE: {
                Img img = profile ? me.photo : find(list, r.getPhotoId());
                if (img == null) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such photo");
                dropImage(img);
                if (profile) me.photo = null;
                else list.remove(img);
                if (verify) me.verifyStatus = me.verify.isEmpty() ? null : "S";
                res.setId(img.id);
                return res;
            }
            default: {
                Img img = profile ? me.photo : find(list, r.getPhotoId());
                if (img == null) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such photo");
                img.description = r.getDesc();
                res.setId(img.id);
                res.setImageInfo(imageInfo(img));
                return res;
            }
        }
    }

    Object verifySubmit(Member me, VerifyPhotoRequest r) {
        VerifyPhotoResponse res = new VerifyPhotoResponse(0);
        if (me.verify.size() < 2) return fail(res, Response.RC_INVALID_PARAM, "Upload two photos first");
        me.verifyStatus = "P";
        for (Img i : me.verify) i.verifyStatus = "P";
        res.setErrors(new ArrayList<>());
        return res;
    }

    // ---- block, like, report ----

    Object memberAction(Member me, MemberAPIRequest r) {
        MemberAPIResponse res = new MemberAPIResponse(0);
        res.setAction(r.getAction());
        res.setMemberId(r.getMemberId());
        res.setErrors(new ArrayList<>());
        Member m = db.member(r.getMemberId());
        if (m == null || m == me) return fail(res, Response.RC_MEMBER_NOT_EXIST, "This member does not exist");
        if (r.getAction() == null) return fail(res, Response.RC_INVALID_PARAM, "Unknown action");
        switch (r.getAction()) {
            case BLOCK: me.blocked.add(m.id); break;
            case UNBLOCK: me.blocked.remove(m.id); break;
            case LIKE: if (!me.liked.add(m.id)) return fail(res, Response.RC_LIKE_ALREADY_EXISTS, "Already liked"); break;
            case UNLIKE: me.liked.remove(m.id); break;
            case REPORT_ABUSE:
                AbuseInfo a = r.getAbuseInfo();
                if (a == null || a.getType() == null) return fail(res, Response.RC_INVALID_PARAM, "Choose a reason");
                db.reports.add(me.id + " reports " + m.id + ": " + a.getType() + " " + (a.getDetail() == null ? "" : a.getDetail()));
                break;
        }
        return res;
    }

    // ---- friend invitations and messages ----

    FriendInvitationData fiData(Fi f, Member user) {
        FriendInvitationData d = new FriendInvitationData();
        Member other = db.member(f.sender == user.id ? f.recipient : f.sender);
        d.setId(f.id);
        d.setContent(f.content);
        d.setSentTime(f.sent);
        d.setStatus("p".equals(f.acceptence) ? "PENDING" : "REPLIED");
        d.setSyncTime(f.synced.get(user.id));
        d.setSenderId(f.sender);
        d.setRecipientId(f.recipient);
        d.setUserId(user.id);
        d.setMemberId(other.id);
        d.setAbbrevName(abbrev(other));
        d.setMemberNickName(other.basic.getNickName());
        if (other.photo != null) {
            d.setMemberPhotoUrl(photoUrl(other.photo));
            d.setMemberPhotoTbUrl(thumbUrl(other.photo));
        }
        d.setVersion(f.version);
        d.setType(f.type);
        d.setAcceptence(f.acceptence);
        return d;
    }

    PersonalMessageData pmData(Pm p, Member user) {
        PersonalMessageData d = new PersonalMessageData();
        Member other = db.member(p.sender == user.id ? p.recipient : p.sender);
        d.setId(p.id);
        d.setContent(p.content);
        d.setSentTime(p.sent);
        d.setStatus("SENT");
        d.setSyncTime(p.synced.get(user.id));
        d.setSenderId(p.sender);
        d.setRecipientId(p.recipient);
        d.setUserId(user.id);
        d.setMemberId(other.id);
        d.setAbbrevName(abbrev(other));
        d.setMemberNickName(other.basic.getNickName());
        if (other.photo != null) {
            d.setMemberPhotoUrl(photoUrl(other.photo));
            d.setMemberPhotoTbUrl(thumbUrl(other.photo));
        }
        return d;
    }

    Object invite(Member me, SendFIRequest r) {
        SendFIResponse res = new SendFIResponse(0);
        res.setErrors(new ArrayList<>());
        Member m = db.member(r.getMemberId());
        int type = r.getType() == null ? 1 : r.getType();
        Model.refreshTokens(me);
        res.setTokenCount(me.tokens);
        res.setSecToNextToken(Model.refreshTokens(me));
        if (m == null || m == me) return fail(res, Response.RC_MEMBER_NOT_EXIST, "This member does not exist");
        if (type != 1 && type != 3 && type != 5) return fail(res, Response.RC_INVALID_PARAM, "Unknown invitation type");
        if (db.blockedEitherWay(me, m)) return fail(res, Response.RC_INVALID_PARAM, "This member can't be invited");
        boolean friend = db.isFriend(me.id, m.id);
        if (type == 3) {
            if (!friend) return fail(res, Response.RC_FRIEND_REQUIRED, "Only friends can ask for contacts");
            if (db.contactGrants.contains(m.id + ">" + me.id)) return fail(res, Response.RC_FI_ALREADY_ACCEPTED, "Already allowed");
            if (isPending(lastInvite(me.id, m.id, f -> f.type == 3))) return fail(res, Response.RC_FI_ALREADY_SENT, "Already asked");
        } else {
            if (friend) return fail(res, Response.RC_FI_ALREADY_ACCEPTED, "You are already friends");
            Fi last = lastInvite(me.id, m.id, f -> f.type == 1 || f.type == 5);
            if (isPending(last)) return fail(res, Response.RC_FI_ALREADY_SENT, "An invitation is already waiting for a reply");
            if (last != null && System.currentTimeMillis() - last.sent.getTime() < 30 * 60_000L) {
                return fail(res, Response.RC_FI_ALREAD_SENT_30_MIN, "Wait 30 minutes before inviting this member again");
            }
            if (type == 5) {
                if (!m.allowFreeFI || !Integer.valueOf(2).equals(me.basic.getGender())) {
                    return fail(res, Response.RC_FREE_FI_NOT_AVAILABLE, "A free invitation is not available");
                }
            } else {
                if (me.photo == null && !m.allowNoPhotoFI) return fail(res, Response.RC_PHOTO_REQUIRED, "This member accepts invitations only from members with a photo");
                if (!Model.isVip(me)) {
                    if (me.tokens <= 0) return fail(res, Response.RC_NO_TOKEN, "No invitation left; wait for the next one");
                    me.tokens--;
                }
            }
        }
        Fi f = new Fi();
        f.id = db.seq++;
        f.sender = me.id;
        f.recipient = m.id;
        f.type = type;
        f.content = r.getContent();
        db.fis.add(f);
        res.setTokenCount(me.tokens);
        res.setSecToNextToken(Model.refreshTokens(me));
        return res;
    }

    Object replyInvite(Member me, ReplyFIRequest r) {
        ReplyFIResponse res = new ReplyFIResponse(0);
        Fi f = null;
        for (Fi x : db.fis) if (r.getId() != null && x.id == r.getId()) f = x;
        if (f == null || f.recipient != me.id) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such invitation");
        String a = r.getAcceptence();
        if (!"a".equals(a) && !"d".equals(a) && !"m".equals(a)) return fail(res, Response.RC_INVALID_PARAM, "Unknown reply");
        if (!"p".equals(f.acceptence)) return fail(res, Response.RC_FI_ALREADY_ACCEPTED, "Already replied");
        f.acceptence = a;
        f.version++;
        f.synced.clear();
        if (!"d".equals(a)) {
            if (f.type == 3) db.contactGrants.add(f.recipient + ">" + f.sender);
            else db.friends.add(Model.pair(f.sender, f.recipient));
        }
        return res;
    }

    Object sendPm(Member me, SendMsgRequest r) {
        SendMsgResponse res = new SendMsgResponse(0);
        res.setErrors(new ArrayList<>());
        Member m = db.member(r.getMemberId());
        if (m == null) return fail(res, Response.RC_MEMBER_NOT_EXIST, "This member does not exist");
        if (blank(r.getContent())) return fail(res, Response.RC_INVALID_PARAM, "The message is empty");
        if (m != me && db.blockedEitherWay(me, m)) return fail(res, Response.RC_FRIEND_REQUIRED, "This member can't be messaged");
        if (m != me && m.convNeedPermission && !db.isFriend(me.id, m.id)) {
            return fail(res, Response.RC_FRIEND_REQUIRED, "This member talks with friends only");
        }
        Pm p = new Pm();
        p.id = db.seq++;
        p.sender = me.id;
        p.recipient = m.id;
        p.content = r.getContent();
        p.synced.put(me.id, new Date());
        db.pms.add(p);
        res.setPersonalMessageData(pmData(p, me));
        return res;
    }

    /**
     * The member's messages or invitations not yet synced, ascending by id above the offset. The
     * sync loop asks again with the last id it stored, so everything up to that offset counts as
     * synced then; a loop that breaks off gets the rest again when it starts over at 0.
     */
    <T extends Sent, D> List<D> unsynced(List<T> items, Member me, long offset, BiFunction<T, Member, D> data) {
        List<D> out = new ArrayList<>();
        for (T x : items) {
            if ((x.sender != me.id && x.recipient != me.id) || x.synced.containsKey(me.id)) continue;
            if (x.id <= offset) x.synced.put(me.id, new Date());
            else if (out.size() < 50) out.add(data.apply(x, me));
        }
        return out;
    }

    Object syncPm(Member me, long offset) {
        UnsyncedMsgResponse res = new UnsyncedMsgResponse(0);
        res.setPersonalMessageDatas(unsynced(db.pms, me, offset, this::pmData));
        return res;
    }

    Object syncFi(Member me, long offset) {
        UnsyncedFIResponse res = new UnsyncedFIResponse(0);
        res.setFriendInvitationDatas(unsynced(db.fis, me, offset, this::fiData));
        return res;
    }

    Object online() {
        OnlineResponse res = new OnlineResponse(0);
        Set<Integer> men = new TreeSet<>(), women = new TreeSet<>();
        long since = System.currentTimeMillis() - 15 * 60_000L;
        for (Member m : db.members.values()) {
            if (m.lastActive.getTime() < since || m.basic.getGender() == null) continue;
            (m.basic.getGender() == 1 ? men : women).add(m.id);
        }
        res.setOnlineMenSet(men);
        res.setOnlineWomenSet(women);
        res.setErrors(new ArrayList<>());
        return res;
    }

    // ---- listings ----

    static Paging paging(int page, int total) {
        return new Paging(page, Math.max(1, (total + PAGE - 1) / PAGE), total, PAGE);
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static Integer otherGender(Member me) {
        if (me.friendReq != null && me.friendReq.getGender() != null && me.friendReq.getGender() > 0) return me.friendReq.getGender();
        Integer g = me.basic.getGender();
        return g == null ? null : g == 1 ? 2 : 1;
    }

    Object listing(Member me, String name, int pageNum, String body) {
        MemberSearchCriteriaRequest crit = blank(body) ? null : parse(body, MemberSearchCriteriaRequest.class);
        List<Member> pool = db.members.values().stream()
                .filter(m -> m != me && m.appInitConfigDone && !db.blockedEitherWay(me, m)).collect(Collectors.toList());
        Integer gender = otherGender(me);
        Comparator<Member> order = Comparator.comparing((Member m) -> m.lastActive).reversed();
        int ageFrom = 0, ageTo = 999;
        String n = name.toLowerCase(Locale.ROOT);
        switch (n) {
            case "listingservice": break;
            case "listmatchingservice":
                order = Comparator.comparing((Member m) -> Scores.score(m, me.friendReq).getTotal() + Scores.score(me, m.friendReq).getTotal()).reversed();
                break;
            case "friend":
                gender = null;
                pool.removeIf(m -> !db.isFriend(me.id, m.id));
                break;
            case "browsed": case "whobrowsedme": {
                gender = null;
                order = null;
                List<Integer> ids = new ArrayList<>((n.equals("browsed") ? me.browsed : me.viewers).keySet());
                Collections.reverse(ids);
                List<Member> seen = new ArrayList<>();
                for (Integer id : ids) if (pool.contains(db.member(id))) seen.add(db.member(id));
                pool = seen;
                break;
            }
            case "listnearbyservice":
                if (me.location == null) pool.clear();
                pool.removeIf(m -> m.location == null);
                order = Comparator.comparingDouble(m -> Model.haversine(me.location, m.location));
                break;
            default: {
                String rest = n.startsWith("cached") ? n.substring(6) : n;
                if (rest.startsWith("women")) { gender = 2; rest = rest.substring(5); }
                else if (rest.startsWith("men")) { gender = 1; rest = rest.substring(3); }
                else if (rest.startsWith("topactive") || rest.startsWith("topviewed")) {
                    gender = rest.endsWith("women") ? 2 : rest.endsWith("men") ? 1 : null;
                    rest = rest.substring(0, 9);
                } else return fail(new MemberListResponse(0), Response.RC_INVALID_PARAM, "Unknown listing " + name);
                java.util.regex.Matcher ages = java.util.regex.Pattern.compile("(\\d+)(?:to(\\d+)|plus)").matcher(rest);
                if (ages.matches()) {
                    ageFrom = Integer.parseInt(ages.group(1));
                    ageTo = ages.group(2) == null ? 999 : Integer.parseInt(ages.group(2));
                } else if (rest.equals("byrecent")) {
                    order = Comparator.comparing((Member m) -> m.joined).reversed();
                } else if (rest.equals("topviewed")) {
                    order = Comparator.comparingInt((Member m) -> m.viewCount).reversed();
                } else if (!rest.equals("topactive") && !rest.equals("custom")) {
                    return fail(new MemberListResponse(0), Response.RC_INVALID_PARAM, "Unknown listing " + name);
                }
            }
        }
        final Integer g = crit != null && crit.getSearchGender() > 0 ? Integer.valueOf(crit.getSearchGender()) : gender;
        final int aFrom = ageFrom, aTo = ageTo;
        pool.removeIf(m -> (g != null && !g.equals(m.basic.getGender()))
                || (m.basic.getDob() != null && (Model.age(m.basic.getDob()) < aFrom || Model.age(m.basic.getDob()) > aTo))
                || (crit != null && !Scores.matches(m, crit)));
        if (order != null) pool.sort(order);
        MemberListResponse res = new MemberListResponse(0);
        res.setName(name);
        res.setMemberInfoList(page(pool, pageNum).stream().map(m -> info(m, me)).collect(Collectors.toList()));
        res.setPaging(paging(pageNum, pool.size()));
        return res;
    }

    // ---- forum ----

    ForumThreadInfo threadInfo(Model.Thread t, Member me) {
        ForumThreadInfo ti = new ForumThreadInfo();
        FPost first = t.posts.get(0);
        ti.setBriefUserInfo(brief(db.member(t.author)));
        ti.setForumCategoryId(t.categoryId);
        ti.setId(t.id);
        ti.setLastPostTime(t.lastPostTime);
        ti.setLikeCount(first.likes.size());
        ti.setLiked(first.likes.containsKey(me.id));
        ti.setMessageCount(t.posts.size());
        ti.setPostTime(t.postTime);
        ti.setSubject(t.subject);
        ti.setViewCount(t.viewCount);
        return ti;
    }

    ForumPostInfo postInfo(FPost p, Member me) {
        ForumPostInfo pi = new ForumPostInfo(brief(db.member(p.author)), threadInfo(p.thread, me), "PUBLIC", p.content, p.postTime, p.idInThread);
        pi.setId(p.id);
        pi.setLikeCount(p.likes.size());
        pi.setLiked(p.likes.containsKey(me.id));
        return pi;
    }

    Model.Thread thread(long id) {
        for (Model.Thread t : db.threads) if (t.id == id) return t;
        return null;
    }

    FPost forumPost(long id) {
        for (Model.Thread t : db.threads) for (FPost p : t.posts) if (p.id == id) return p;
        return null;
    }

    Model.Thread newThread(int categoryId, Member author, String subject, String content) {
        Model.Thread t = new Model.Thread();
        t.id = db.seq++;
        t.categoryId = categoryId;
        t.author = author.id;
        t.subject = subject;
        db.threads.add(t);
        addPost(t, author, content);
        return t;
    }

    FPost addPost(Model.Thread t, Member author, String content) {
        FPost p = new FPost();
        p.id = db.seq++;
        p.thread = t;
        p.author = author.id;
        p.content = content;
        p.idInThread = t.posts.isEmpty() ? 1 : t.posts.get(t.posts.size() - 1).idInThread + 1;
        t.posts.add(p);
        t.lastPostTime = p.postTime;
        return p;
    }

    Object forum(Member me, ForumAPIRequest r) {
        ForumAPIResponse res = new ForumAPIResponse(0);
        res.setAction(r.getAction());
        res.setRequestId(r.getRequestId());
        res.setErrors(new ArrayList<>());
        int pageNum = Math.max(1, r.getPageNum());
        if (r.getAction() == null) return fail(res, Response.RC_INVALID_PARAM, "Unknown action");
        switch (r.getAction()) {
            case LIST_CATEGORY:
                for (Category c : db.categories.values()) {
                    ForumCategoryInfo ci = new ForumCategoryInfo();
                    ci.setId(c.id);
                    ci.setName(c.name);
                    ci.setDescription(c.description);
                    ci.setImagePath(url("forum" + c.id + ".jpg"));
                    res.getCategoryInfos().add(ci);
                }
                return res;
            case LIST_THREAD: case LIST_THREAD_WITH_FILTER: {
                Predicate<Model.Thread> keep = r.getAction() == ForumAPIRequest.Action.LIST_THREAD
                        ? t -> t.categoryId == r.getForumCategoryId() : byFilter(me, r.getFilter(), r.getUserId(), t -> t.author);
                List<Model.Thread> ts = db.threads.stream().filter(keep)
                        .sorted(Comparator.comparing((Model.Thread t) -> t.lastPostTime).thenComparing(t -> t.id).reversed()).collect(Collectors.toList());
                for (Model.Thread t : page(ts, pageNum)) res.getThreadInfos().add(threadInfo(t, me));
                res.setPaging(paging(pageNum, ts.size()));
                return res;
            }
            case LIST_POST: case LIST_REPLIES: {
                Model.Thread t = thread(r.getForumThreadId());
                if (t == null) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such thread");
                if (pageNum == 1) t.viewCount++;
                ForumThreadInfo ti = threadInfo(t, me);
                ti.getPostInfos().add(postInfo(t.posts.get(0), me));
                res.getThreadInfos().add(ti);
                List<FPost> replies = t.posts.subList(1, t.posts.size());
                for (FPost p : page(replies, pageNum)) res.getPostInfos().add(postInfo(p, me));
                res.setRepliesCount(replies.size());
                res.setPaging(paging(pageNum, replies.size()));
                return res;
            }
            case LIST_POST_WITH_FILTER: {
                Predicate<FPost> keep = byFilter(me, r.getFilter(), r.getUserId(), p -> p.author);
                List<FPost> ps = db.threads.stream().flatMap(t -> t.posts.stream()).filter(keep)
                        .sorted(Comparator.comparing((FPost p) -> p.postTime).thenComparing(p -> p.id).reversed()).collect(Collectors.toList());
                for (FPost p : page(ps, pageNum)) res.getPostInfos().add(postInfo(p, me));
                res.setPaging(paging(pageNum, ps.size()));
                return res;
            }
            case LIKE: {
                Model.Thread t = r.getForumPostId() > 0 ? null : thread(r.getForumThreadId());
                FPost p = t != null ? t.posts.get(0) : forumPost(r.getForumPostId());
                if (p == null) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such post");
                if (p.likes.containsKey(me.id)) return fail(res, Response.RC_LIKE_ALREADY_EXISTS, "Already liked");
                p.likes.put(me.id, new Date());
                res.getPostInfos().add(postInfo(p, me));
                res.setLikesCount(p.likes.size());
                return res;
            }
            case LIST_LIKES: {
                FPost p = forumPost(r.getForumPostId());
                if (p == null) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such post");
                List<Map.Entry<Integer, Date>> likes = new ArrayList<>(p.likes.entrySet());
                Collections.reverse(likes);
                for (Map.Entry<Integer, Date> e : page(likes, pageNum)) {
                    ForumLikePostInfo li = new ForumLikePostInfo();
                    li.setBriefMemberInfo(brief(db.member(e.getKey())));
                    li.setDate(e.getValue());
                    li.setId(e.getKey());
                    res.getLikeInfos().add(li);
                }
                res.setLikesCount(likes.size());
                res.setPaging(paging(pageNum, likes.size()));
                return res;
            }
            case ADD: {
                if (!db.categories.containsKey(r.getForumCategoryId())) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such category");
                if (blank(r.getSubject()) || blank(r.getContent())) return fail(res, Response.RC_INVALID_PARAM, "Subject and content are required");
                Model.Thread t = newThread(r.getForumCategoryId(), me, r.getSubject().trim(), r.getContent());
                res.getThreadInfos().add(threadInfo(t, me));
                res.getPostInfos().add(postInfo(t.posts.get(0), me));
                return res;
            }
            case REPLY: {
                Model.Thread t = thread(r.getForumThreadId());
                if (t == null) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such thread");
                if (blank(r.getContent())) return fail(res, Response.RC_INVALID_PARAM, "Content is required");
                res.getPostInfos().add(postInfo(addPost(t, me, r.getContent()), me));
                res.setRepliesCount(t.posts.size() - 1);
                return res;
            }
            case DELETE: {
                FPost p = forumPost(r.getForumPostId());
                if (p == null) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such post");
                if (p.author != me.id) return fail(res, Response.RC_INVALID_PARAM, "Only the author can delete a post");
                if (p.idInThread == 1) db.threads.remove(p.thread);
                else p.thread.posts.remove(p);
                return res;
            }
        }
        return res;
    }

    <T> Predicate<T> byFilter(Member me, Object filter, int userId, java.util.function.ToIntFunction<T> author) {
        String f = filter == null ? "ALL" : filter.toString();
        switch (f) {
            case "OWN": return x -> author.applyAsInt(x) == me.id;
            case "MEMBER": return x -> author.applyAsInt(x) == (userId > 0 ? userId : me.id);
            case "FRIEND": return x -> db.isFriend(me.id, author.applyAsInt(x));
            default: return x -> true;
        }
    }

    // ---- blog posts and notifications ----

    BPost blogPost(long id) {
        for (BPost p : db.blogPosts) if (p.id == id) return p;
        return null;
    }

    List<BPost> replies(BPost p) {
        return db.blogPosts.stream().filter(x -> x.parentId == p.id).collect(Collectors.toList());
    }

    BlogPostInfo blogInfo(BPost p, Member me) {
        BlogPostInfo bi = new BlogPostInfo();
        bi.setId(p.id);
        bi.setContent(p.content);
        bi.setMemberInfo(info(db.member(p.author), me));
        bi.setPostTime(p.postTime);
        bi.setParentId(p.parentId);
        bi.setRepliesCount(replies(p).size());
        bi.setLikeCount(p.likes.size());
        bi.setLiked(p.likes.containsKey(me.id));
        bi.setVisibility("PUBLIC");
        return bi;
    }

    BPost addBlogPost(Member author, long parentId, String content) {
        BPost p = new BPost();
        p.id = db.seq++;
        p.parentId = parentId;
        p.author = author.id;
        p.content = content;
        db.blogPosts.add(p);
        return p;
    }

    void addNotice(int owner, Member actor, NotifyInfo.Type type, long postId) {
        if (owner == actor.id) return;
        Notice n = new Notice();
        n.id = ++db.noticeSeq;
        n.owner = owner;
        n.actor = actor.id;
        n.type = type;
        n.postId = postId;
        db.notices.add(n);
    }

    Object blog(Member me, BlogPostAPIRequest r) {
        BlogPostAPIResponse res = new BlogPostAPIResponse(0);
        res.setAction(r.getAction());
        res.setErrors(new ArrayList<>());
        int pageNum = Math.max(1, r.getPageNum());
        if (r.getAction() == null) return fail(res, Response.RC_INVALID_PARAM, "Unknown action");
        BPost post = blogPost(r.getPostId());
        if (post != null && post.parentId != 0 && r.getAction() == BlogPostAPIRequest.Action.REPLY) post = blogPost(post.parentId);
        switch (r.getAction()) {
            case ADD:
                if (blank(r.getContent())) return fail(res, Response.RC_INVALID_PARAM, "Content is required");
                res.getPosts().add(blogInfo(addBlogPost(me, 0, r.getContent()), me));
                return res;
            case LIST: {
                Predicate<BPost> keep = byFilter(me, r.getFilter(), r.getUserId(), p -> p.author);
                List<BPost> ps = db.blogPosts.stream().filter(p -> p.parentId == 0).filter(keep)
                        .sorted(Comparator.comparing((BPost p) -> p.postTime).thenComparing(p -> p.id).reversed()).collect(Collectors.toList());
                for (BPost p : page(ps, pageNum)) res.getPosts().add(blogInfo(p, me));
                res.setPaging(paging(pageNum, ps.size()));
                return res;
            }
        }
        if (post == null) return fail(res, Response.RC_RECORD_NOT_FOUND, "No such post");
        switch (r.getAction()) {
            case REPLY: {
                if (blank(r.getContent())) return fail(res, Response.RC_INVALID_PARAM, "Content is required");
                BPost reply = addBlogPost(me, post.id, r.getContent());
                addNotice(post.author, me, NotifyInfo.Type.POST_REPLY, reply.id);
                res.getPosts().add(blogInfo(reply, me));
                res.setRepliesCount(replies(post).size());
                return res;
            }
            case LIST_REPLIES: {
                List<BPost> rs = replies(post);
                if (pageNum == 1) res.getPosts().add(blogInfo(post, me));
                for (BPost p : page(rs, pageNum)) res.getReplies().add(blogInfo(p, me));
                res.setRepliesCount(rs.size());
                res.setPaging(paging(pageNum, rs.size()));
                return res;
            }
            case LIST_LIKES: {
                if (pageNum == 1) res.getPosts().add(blogInfo(post, me));
                List<Integer> ids = new ArrayList<>(post.likes.keySet());
                Collections.reverse(ids);
                for (Integer id : page(ids, pageNum)) res.getLikes().add(info(db.member(id), me));
                res.setLikesCount(ids.size());
                res.setPaging(paging(pageNum, ids.size()));
                return res;
            }
            case LIKE:
                if (post.likes.containsKey(me.id)) return fail(res, Response.RC_LIKE_ALREADY_EXISTS, "Already liked");
                post.likes.put(me.id, new Date());
                addNotice(post.author, me, NotifyInfo.Type.LIKE, post.id);
                res.getPosts().add(blogInfo(post, me));
                res.setLikesCount(post.likes.size());
                return res;
            case DELETE: {
                if (post.author != me.id) return fail(res, Response.RC_INVALID_PARAM, "Only the author can delete a post");
                long id = post.id;
                db.blogPosts.removeIf(p -> p.id == id || p.parentId == id);
                return res;
            }
        }
        return res;
    }

    NotifyInfo noticeInfo(Notice n, Member me) {
        BPost post = blogPost(n.postId);
        if (post == null) return null;
        NotifyInfo ni = new NotifyInfo();
        ni.setId(n.id);
        ni.setSyncTime(n.syncTime);
        ni.setStatus(n.syncTime == null ? "NEW" : "SEEN");
        ni.setTimestamp(n.time);
        ni.setMember(info(db.member(n.actor), me));
        ni.setType(n.type);
        if (n.type == NotifyInfo.Type.LIKE) {
            NotifyInfo.LikeInfo li = new NotifyInfo.LikeInfo();
            li.setBlogPostInfo(blogInfo(post, me));
            ni.setLikeInfo(li);
        } else {
            NotifyInfo.PostReplyInfo pi = new NotifyInfo.PostReplyInfo();
            pi.setBlogPostInfo(blogInfo(post, me));
            ni.setPostReplyInfo(pi);
        }
        return ni;
    }

    Object notify(Member me, NotifyRequest r) {
        NotifyResponse res = new NotifyResponse(0);
        res.setAction(r.getAction());
        res.setListFromId(r.getListFromId());
        List<Notice> mine = db.notices.stream().filter(n -> n.owner == me.id).collect(Collectors.toList());
        Collections.reverse(mine);
        List<NotifyInfo> infos = new ArrayList<>();
        if (r.getAction() == NotifyRequest.Action.LIST) {
            for (Notice n : mine) {
                NotifyInfo ni = n.id > r.getListFromId() && infos.size() < 100 ? noticeInfo(n, me) : null;
                if (ni != null) infos.add(ni);
            }
        } else if (r.getAction() == NotifyRequest.Action.SYNC) {
            for (Notice n : mine) if (n.syncTime == null) n.syncTime = new Date();
        }
        res.setNotifyInfos(infos);
        res.setPaging(new Paging(1, 1, infos.size(), Math.max(1, infos.size())));
        res.setMaxId(mine.isEmpty() ? 0 : mine.get(0).id);
        res.setNewCount((int) mine.stream().filter(n -> n.syncTime == null && n.id > r.getCountFromId()).count());
        res.setNewCountTotal((int) mine.stream().filter(n -> n.syncTime == null).count());
        return res;
    }

    // ---- system, location, purchase ----

    Object system() {
        SystemResponse res = new SystemResponse(0);
        res.setAppConfigInfo(db.appConfig);
        Date now = new Date();
        PromotionInfo p = db.promotion;
        if (p != null && !now.before(p.getFromDate()) && now.before(p.getToDate())) res.setPromotionInfo(p);
        res.setSystemNoticeInfo(db.systemNotice);
        res.setErrors(new ArrayList<>());
        return res;
    }

    Object location(Member me, LocationAPIRequest r) {
        LocationInfo li = r.getLocationInfo();
        if (li == null || Math.abs(li.getLatitude()) > 90 || Math.abs(li.getLongitude()) > 180) {
            return fail(new Response(0), Response.RC_INVALID_PARAM, "Invalid location");
        }
        me.location = li;
        return new Response(0);
    }

    /** Records an in-app purchase reported by the app: membership becomes VIP for the product's days. */
    Object purchase(Member me, IABAPIRequest r) {
        IABAPIResponse res = new IABAPIResponse(0);
        res.setAction(r.getAction());
        res.setOrderId(r.getOrderId());
        res.setErrors(new ArrayList<>());
        JsonObject data;
        try {
            data = JsonParser.parseString(r.getInappPurchaseData()).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(res, Response.RC_INVALID_PARAM, "Unreadable purchase data");
        }
        if (data.has("purchaseState") && data.get("purchaseState").getAsInt() != 0) {
            return fail(res, Response.RC_INVALID_PARAM, "The purchase is not completed");
        }
        String product = data.has("productId") ? data.get("productId").getAsString() : "";
        java.util.regex.Matcher digits = java.util.regex.Pattern.compile("(\\d+)").matcher(product);
        int days = digits.find() ? Integer.parseInt(digits.group(1)) : 30;
        long from = Math.max(System.currentTimeMillis(), Model.isVip(me) && me.validTo != null ? me.validTo.getTime() : 0);
        me.membership = MembershipTypeInfo.VIP;
        me.validTo = new Date(from + days * DAY);
        MembershipInfo mi = new MembershipInfo();
        mi.setType(MembershipTypeInfo.VIP);
        mi.setValidTo(me.validTo);
        res.setMembershipInfo(mi);
        res.setRefId((int) db.seq++);
        return res;
    }
}
