/*
 * Tests GSCBaseConfig's host ordering and how it takes in a config answer. switchHosts reorders a
 * host list in place to follow an answered order, and markHostUnavailable moves a host to the end.
 * updateConfig takes a ConfigResModel and changes the host list, the agreement switch and the
 * clock offset.
 */
package com.calvalio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvalio.base.model.ConfigResModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class GSCBaseConfigTest {

    private static LinkedList<String> list(String... hosts) {
        return new LinkedList<>(Arrays.asList(hosts));
    }

    @Test
    public void reorderingFollowsTheAnsweredOrderAndIgnoresUnknownHosts() {
        GSCBaseConfig config = new GSCBaseConfig();
        LinkedList<String> hosts = list("a", "b", "c", "d");
        // A full answer sets the order outright: a,b,c,d becomes d,c,b,a.
        config.switchHosts(hosts, list("d", "c", "b", "a"));
        assertEquals(list("d", "c", "b", "a"), hosts);
        // With only [a] answered, d,c,b,a becomes a,d,c,b.
        config.switchHosts(hosts, list("a"));
        assertEquals(list("a", "d", "c", "b"), hosts);
        // With [b,d] answered, a,d,c,b becomes a,b,c,d.
        config.switchHosts(hosts, list("b", "d"));
        assertEquals(list("a", "b", "c", "d"), hosts);
        // The unknown host x is ignored, and the list stays a,b,c,d.
        config.switchHosts(hosts, list("x", "a"));
        assertEquals(list("a", "b", "c", "d"), hosts);
        // Marking a as unavailable moves it from first place to last.
        config.markHostUnavailable(hosts, "a");
        assertEquals(list("b", "c", "d", "a"), hosts);
    }

    @Test
    public void aConfigUpdateMovesItsHostsForwardAndSetsItsSwitches() {
        GSCBaseConfig config = new GSCBaseConfig();
        // The agreement switch starts off on a new config.
        assertFalse(config.isAgreementEnabled());
        ConfigResModel model = new ConfigResModel();
        model.config_https = "0";
        model.http_list = "http://login-main.gamesdk.example,http://new.gamesdk.example";
        model.agreement_status = "1";
        // A server clock one minute behind this device's, so the offset can be checked.
        model.timestamp = String.valueOf(System.currentTimeMillis() - 60000);
        config.updateConfig(model);

        // The two answered hosts come first, in their answered order, followed by the other hosts
        // already known.
        assertEquals(list("http://login-main.gamesdk.example", "http://new.gamesdk.example",
                "http://portal.gamesdk.example", "http://login-east.gamesdk.example"), config.getHostList());
        assertTrue(config.isAgreementEnabled());
        // getCurrentTimeMillis applies the offset: it reads about a minute behind the device
        // clock, within five seconds.
        assertTrue(Math.abs(System.currentTimeMillis() - 60000 - config.getCurrentTimeMillis()) < 5000);
    }
}
