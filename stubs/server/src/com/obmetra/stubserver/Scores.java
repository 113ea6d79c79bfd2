/* Part of the stand-in for the app's own server (not served here); see StubServer. */
package com.obmetra.stubserver;

import com.obmetra.service.IntRange;
import com.obmetra.service.Location;
import com.obmetra.service.MatchingScoreInfo;
import com.obmetra.service.MemberBasicInfo;
import com.obmetra.service.MemberFriendReq;
import com.obmetra.service.MemberSearchCriteriaRequest;
import com.obmetra.stubserver.Model.Member;

/**
 * Matching scores (how a member's profile meets someone's friend requirements) and the listing
 * filter. Each part is the fraction met, 0..1, which the app draws as 5 stars (age, height, body
 * size, education) or 2 (drink, smoke, relationship); the total weighs them so, scaled to 0..10.
 */
class Scores {

    static MatchingScoreInfo score(Member m, MemberFriendReq req) {
        MemberBasicInfo b = m.basic;
        MatchingScoreInfo s = new MatchingScoreInfo();
        s.setAge(range(Model.age(b.getDob()), req == null ? null : req.getAge(), 1));
        s.setHeight(range(b.getHeight(), req == null ? null : req.getHeight(), 2));
        s.setBodySize(range(b.getBodySize(), req == null ? null : req.getBodySize(), 2));
        s.setHighestEdu(range(b.getHighestEdu(), req == null ? null : req.getHighestEdu(), 2));
        s.setDrink(choice(b.getDrink(), req == null ? null : req.getDrink()));
        s.setSmoke(choice(b.getSmoke(), req == null ? null : req.getSmoke()));
        s.setRelationship(relationship(m.friendReq, req));
        float sum = 5 * (s.getAge() + s.getHeight() + s.getBodySize() + s.getHighestEdu()) + 2 * (s.getDrink() + s.getSmoke() + s.getRelationship());
        s.setTotal(Math.round(sum / 26f * 100f) / 10f);
        return s;
    }

    /** 1 inside the wanted range (or no range wanted), less a fifth per step of distance times the step penalty. */
    static float range(Integer value, IntRange want, int penalty) {
        if (!Model.set(want)) return 1f;
        if (value == null) return 0f;
        int off = value < want.getFrom() ? want.getFrom() - value : value > want.getTo() ? value - want.getTo() : 0;
        return Math.max(0f, 5f - off * penalty) / 5f;
    }

    static float choice(Integer value, Integer want) {
        if (want == null || want <= 0) return 1f;
        return want.equals(value) ? 1f : 0f;
    }

    static float relationship(MemberFriendReq theirs, MemberFriendReq want) {
        if (want == null || (want.getForMarriage() == null && want.getForDating() == null)) return 1f;
        if (theirs == null || (theirs.getForMarriage() == null && theirs.getForDating() == null)) return 0.5f;
        boolean marriage = Boolean.TRUE.equals(want.getForMarriage()) && Boolean.TRUE.equals(theirs.getForMarriage());
        boolean dating = Boolean.TRUE.equals(want.getForDating()) && Boolean.TRUE.equals(theirs.getForDating());
        return marriage || dating ? 1f : 0f;
    }

    /** The member list filter: every set criterion must hold where the member has a value. */
    static boolean matches(Member m, MemberSearchCriteriaRequest c) {
        MemberBasicInfo b = m.basic;
        Location loc = c.getLivingLocation();
        return within(Model.age(b.getDob()), c.getAge()) && within(b.getHeight(), c.getHeight())
                && within(b.getBodySize(), c.getBodySize()) && within(b.getHighestEdu(), c.getEdu())
                && same(b.getSmoke(), c.getSmoke()) && same(b.getDrink(), c.getDrink())
                && same(m.family == null ? null : m.family.getReligion(), c.getReligion())
                && same(m.work == null ? null : m.work.getBizIndustry(), c.getSearchBizIndustry())
                && (loc == null || b.getLivingLocation() == null || (same(b.getLivingLocation().getCity(), loc.getCity() == null ? -1 : loc.getCity())
                        && same(b.getLivingLocation().getDistrict(), loc.getDistrict() == null ? -1 : loc.getDistrict())));
    }

    static boolean within(Integer value, IntRange r) {
        return value == null || !Model.set(r) || (value >= r.getFrom() && value <= r.getTo());
    }

    static boolean same(Integer value, int want) {
        return want <= 0 || value == null || value == want;
    }
}
