/*
 * Checks under Robolectric that the server_base_url string resource starts with a localhost
 * address and port, and ends with a slash.
 */
package com.obmetra.android;

import static org.junit.Assert.assertTrue;

import com.obmetra.a.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void serverBaseUrlComesFromTheAppResources() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_base_url);
        assertTrue(url, url.startsWith("http://localhost:") && url.endsWith("/"));
    }
}
