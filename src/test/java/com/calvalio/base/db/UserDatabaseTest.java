/*
 * Tests UserDatabase's account store by saving two accounts, reading them back, taking one off the
 * recorded list and logging all accounts out.
 */
package com.calvalio.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvalio.base.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    private static UserInfoModel user(String uid, String name) {
        UserInfoModel user = new UserInfoModel();
        user.uid = uid;
        user.uname = name;
        user.access_key = "key-" + uid;
        user.friendly_reminder = "kept out of the store";
        return user;
    }

    @Test
    public void savesLoadsHidesAndLogsOutAccounts() {
        // Clears the singleton so that getInstance builds a database for this test's application.
        UserDatabase.instance = null;
        UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The second argument becomes the account's login_type, as the check on the last login
        // shows.
        db.saveUserAndSync("1", "1", "first", user("1", "One"));
        db.saveUserAndSync("2", "5", "second", user("2", "Two"));

        assertEquals("key-1", db.getUserInfo("1").access_key);
        // friendly_reminder is not stored, so it reads back as an empty string.
        assertEquals("", db.getUserInfo("1").friendly_reminder);
        // The account saved last counts as the last login.
        assertEquals("2", db.getLastLoginUser().uid);
        assertEquals("5", db.getLastLoginUser().login_type);
        assertEquals(2, db.getRecordedUsers().size());

        // Resetting uid 1 returns 1 and leaves only uid 2 on the recorded list.
        assertEquals(1, db.resetRecodeStateAndCount("1"));
        assertEquals("2", db.getRecordedUsers().get(0).uid);

        db.logoutAllUsers();
        // Logging out clears the last login but keeps the stored account data.
        assertNull(db.getLastLoginUser());
        assertEquals("One", db.getUserInfo("1").uname);
    }
}
