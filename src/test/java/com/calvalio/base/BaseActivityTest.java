/*
 * Checks that BaseActivity calls its subclass hooks in a fixed order during setup, and that
 * closeLogin sends code 6002 to the game through the "key_login" callback. Screen implements every
 * hook by recording its name, and gets its layout id by looking up a layout name.
 */
package com.calvalio.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen written as the login screens are: their own names for the hooks. */
    public static class Screen extends BaseActivity {
        final List<String> hooks = new ArrayList<>();

        @Override
        public int getLayoutResId() {
            // getLayoutId turns the layout name into an id through this context.
            return getLayoutId(this, "gsc_layout_area");
        }

        @Override
        public void initPresenter() {
            hooks.add("initPresenter");
        }

        @Override
        public void bindViews() {
            hooks.add("bindViews");
        }

        @Override
        public void initViews() {
            hooks.add("initViews");
        }

        @Override
        public void initTitle() {
            hooks.add("initTitle");
        }

        @Override
        public void initData() {
            hooks.add("initData");
        }

        @Override
        public void setListeners() {
            hooks.add("setListeners");
        }

        @Override
        public void loadData() {
            hooks.add("loadData");
        }
    }

    @Test
    public void theScreensHooksRunInOrderAndClosingTheLoginTellsTheGame() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Expected order, all within setup(): presenter first, then views, title and data, then
        // listeners, with loadData last.
        assertEquals(Arrays.asList("initPresenter", "bindViews", "initViews", "initTitle", "initData", "setListeners", "loadData"),
                screen.hooks);

        final List<String> codes = new ArrayList<>();
        CallbackManager.getInstance().registerCallback("key_login", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle result) {
                codes.add(result.getString("code"));
            }
        });
        // The registration above must come first, because closeLogin sends its result once and the
        // callback is then dropped.
        screen.closeLogin();
        assertEquals(Arrays.asList("6002"), codes);
    }
}
