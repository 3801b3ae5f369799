/*
 * Saves a user through AccountUtils, checks that the login state, the cached User and the stored
 * user type reflect it, then logs out and checks that the key and name are cleared.
 */
package com.veldatia.light.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldatia.light.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {

    @Test
    public void logoutClearsSavedAccount() {
        User user = new User();
        user.token = "tok";
        user.user_key = "k1";
        user.user_name = "amy";
        user.user_type = 1;
        // The first argument is null, yet the assertions below still expect the name and user type
        // to be stored.
        AccountUtils.saveUser(null, user);
        assertTrue(AccountUtils.isLoggedIn());
        assertEquals("amy", User.getUser().user_name);
        assertEquals(1, PrefUtils.getUserType());

        AccountUtils.logout();
        assertFalse(AccountUtils.isLoggedIn());
        assertNull(PrefUtils.getUserKey());
        // After logout User.getUser() still returns an object, only with no name, so this does not
        // throw.
        assertNull(User.getUser().user_name);
    }
}
