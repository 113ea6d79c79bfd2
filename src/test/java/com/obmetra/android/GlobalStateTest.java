/*
 * Checks GlobalState, the app object Robolectric builds from the manifest, on its own: option
 * lists present at start, login data saved and cleared together with profile, cookies and local
 * tables, token counts, the rating prompt counter and the image cache files. Each test gets the
 * database helper in setUp and gives it back in tearDown, so OpenHelperManager's use count stays
 * balanced between tests.
 */
package com.obmetra.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.obmetra.android.framework.DatabaseHelper;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.net.ApiClient;
import com.obmetra.mycupoftea.util.common.Option;
import com.obmetra.mycupoftea.util.common.Options;
import com.obmetra.service.MemberInfo;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalStateTest {
    private GlobalState app;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = (GlobalState) RuntimeEnvironment.getApplication();
        db = OpenHelperManager.getHelper(app, DatabaseHelper.class);
    }

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void startsFromTheManifestWithOptionListsAndApiClient() {
        Options options = Options.getInstance();
        // Twelve zodiac entries; the last, at index 11, has key 12.
        assertEquals(12, options.zodiacOption.size());
        assertEquals(Integer.valueOf(12), options.zodiacOption.get(11).getKey());
        // Search filters offer the same height and body size entries as the profile fields,
        // compared through their string forms.
        assertEquals(options.heightOption.toString(), options.searchHeightOption.toString());
        assertEquals(options.bodySizeOption.toString(), options.searchBodySizeOption.toString());
        assertNotNull(ApiClient.getBaseInstance());
        assertNotNull(ApiClient.getPlainInstance());
    }

    @Test
    public void optionLookupsUseTheLoadedData() {
        Options options = Options.getInstance();
        assertEquals("Female", Options.keyToValue(options.genderOption, 2));
        // Location lookup takes two keys, a top-level entry and a sub-entry, and joins their
        // names.
        assertEquals("North City - Old Town", Options.keyToValue(options.locationOption, 1, 2));
        // Job nature entries hold their positions as sub-options, looked up by key within that
        // sub-list.
        List<Option> positions = Options.keyToObject(options.jobNatureOption, 2).getSubOption();
        assertEquals("Engineer", Options.keyToValue(positions, 2));
        // range filters step the key by one per entry
        List<Option> heights = options.heightOption;
        // For example, with 3 entries starting at key 10 the last key must be 12; a gap or a
        // repeated key breaks the equality.
        assertEquals(heights.get(0).getKey() + heights.size() - 1, (int) heights.get(heights.size() - 1).getKey());
    }

    @Test
    public void loginIsSavedAndClearedWithProfileCookiesAndLocalTables() {
        assertFalse(app.isLoggedIn());
        assertEquals(-1, app.getLoginId());
        // A row for member 7 exists before member 42 signs in, so the count of 0 below shows that
        // saving a different login wipes the table.
        db.getMemberInfoDao().create(new MemberInfoEntry(7, "other", 1));

        app.saveLoginInfo("alice", 42, db);
        MemberInfo me = new MemberInfo();
        me.setId(42);
        app.saveAppUser(me);
        app.saveGenderPrefs(2, 1);
        // A session cookie is added so that clearing the login can be seen to empty the shared
        // client's cookie store.
        ApiClient.getBaseInstance().getCookieStore().addCookie(new BasicClientCookie("JSESSIONID", "s1"));

        assertTrue(app.isLoggedIn());
        assertEquals(42, app.getMemberId());
        assertEquals(Integer.valueOf(42), app.getMyProfile().getId());
        assertEquals(2, app.getGender());
        assertEquals(0, db.getMemberInfoDao().countOf()); // another member signed in: local rows wiped

        // A row added after sign-in must also go when the login is cleared.
        db.getMemberInfoDao().create(new MemberInfoEntry(8, "friend", 2));
        app.clearLoginData();
        assertFalse(app.isLoggedIn());
        assertNull(app.getAppUser());
        assertEquals(-1, app.getGender());
        assertTrue(ApiClient.getBaseInstance().getCookieStore().getCookies().isEmpty());
        assertEquals(0, db.getMemberInfoDao().countOf());
    }

    @Test
    public void tokenCountAndWaitFollowTheServerAndRestartAfterAnInvite() {
        // saveTokenCounts(3, 1) keeps 3 free tokens and leaves the invite wait at 0.
        app.saveTokenCounts(3, 1);
        assertEquals(3, app.getFreeTokenCount());
        assertEquals(0, app.getInviteWaitSeconds());

        // The server's answer of 120 s and 2 tokens replaces the local values.
        app.updateTokens(120, 2, 0);
        assertEquals(2, app.getTokenCount());
        assertEquals(120, app.getNextTokenWaitSec());

        // A zero wait from the server sets the invite wait back to 0.
        app.updateTokens(0, 2, 0);
        assertEquals(0, app.getInviteWaitSeconds());
    }

    @Test
    public void ratingPromptShowsEveryFewStartsUntilRatedOrRefused() {
        // One start short of RATING_PROMPT_STARTS gives no prompt; reaching it does.
        app.putInt(GlobalState.KEY_START_COUNT, GlobalState.RATING_PROMPT_STARTS - 1);
        assertFalse(app.shouldShowRatingPrompt());
        app.putInt(GlobalState.KEY_START_COUNT, GlobalState.RATING_PROMPT_STARTS);
        assertTrue(app.shouldShowRatingPrompt());

        // Choosing later moves the next prompt on by RATING_PROMPT_STARTS starts, so no prompt
        // shows at the same count and one shows at twice the count.
        app.incrementRatingPrompt(); // "later"
        assertFalse(app.shouldShowRatingPrompt());
        app.putInt(GlobalState.KEY_START_COUNT, 2 * GlobalState.RATING_PROMPT_STARTS);
        assertTrue(app.shouldShowRatingPrompt());

        // Once rated, the prompt stays off even at a due count.
        app.setRated(true);
        assertFalse(app.shouldShowRatingPrompt());
        app.setRated(false);
        // Refusing sets the rating state to -1, which keeps the prompt off although the start
        // count is still due.
        app.resetRatingPrompt(); // "don't bug me"
        assertEquals(-1, app.getRatingState());
        assertFalse(app.shouldShowRatingPrompt());
    }

    @Test
    public void imageCacheFilesAreWrittenReadAndDeletedWhenOld() {
        String url = "http://localhost/photo/1.jpg";
        assertNull(app.readCacheFile(url));
        // Two URLs differing only in the query give two separate files under cache/images.
        app.writeCacheFile(url, new byte[] {1, 2, 3});
        app.writeCacheFile(url + "?old", new byte[] {4});
        assertArrayEquals(new byte[] {1, 2, 3}, app.readCacheFile(url));

        File[] files = new File(app.getCacheDir(), "images").listFiles();
        assertEquals(2, files.length);
        for (File f : files) {
            // Only the one-byte file, the one for url?old, is backdated one second past
            // CACHE_MAX_AGE_MS.
            if (f.length() == 1) {
                f.setLastModified(System.currentTimeMillis() - GlobalState.CACHE_MAX_AGE_MS - 1000);
            }
        }
        // Cleanup deletes files older than the maximum age and leaves the newer one readable.
        app.deleteOldCacheFiles();
        assertArrayEquals(new byte[] {1, 2, 3}, app.readCacheFile(url));
        assertNull(app.readCacheFile(url + "?old"));
    }
}
