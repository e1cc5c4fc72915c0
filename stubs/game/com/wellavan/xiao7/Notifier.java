/*
 * Stand-in for the host game framework (it can't be had here): how the channel adapter tells the game the
 * outcome of a login.
 */
package com.wellavan.xiao7;

import com.ky.jjzsgzj.bilibili.MainActivity;

import java.util.HashMap;
import java.util.TreeMap;

public class Notifier {

    public static void DoLogin(boolean success, HashMap<String, Object> user) {
        MainActivity.received("login " + (success ? "success " : "failed ") + new TreeMap<>(user));
    }

    public static void DoLogin(boolean success, String message) {
        MainActivity.received("login " + (success ? "success " : "failed ") + message);
    }
}
