/*
 * Walks the ProfileManager singleton through its token states by storing users whose app expiry
 * and JWT expiry lie hours either side of now. Both expiries ahead give VALID, only the app expiry
 * past gives REFRESH, and both past or no user give INVALID.
 */
package com.garrizo.base.model.login;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {
    private static final long HOUR = 3600_000L;

    private static User user(long expiration, long jwtExpiration) {
        return new Gson().fromJson("{\"token\":\"t\",\"expirationTime\":" + expiration
                + ",\"jwtExpirationTime\":" + jwtExpiration + "}", User.class);
    }

    @Test
    public void tokenStatusFollowsBothExpiryTimes() {
        ProfileManager pm = ProfileManager.getInstance();
        long now = System.currentTimeMillis();
        pm.clean();
        assertEquals(ProfileManager.INVALID_TOKEN, pm.getTokenStatus());
        pm.setUser(user(now + HOUR, now + 24 * HOUR));
        assertEquals(ProfileManager.VALID_TOKEN, pm.getTokenStatus());
        pm.setUser(user(now - HOUR, now + 24 * HOUR));
        assertEquals(ProfileManager.REFRESH_TOKEN, pm.getTokenStatus());
        pm.setUser(user(now - 2 * HOUR, now - HOUR));
        assertEquals(ProfileManager.INVALID_TOKEN, pm.getTokenStatus());
        // Clears the shared singleton so later tests don't start with this test's user.
        pm.clean();
    }
}
