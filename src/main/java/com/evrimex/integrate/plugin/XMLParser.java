/*
 * Reads assets/blgm_plugin.xml with a pull parser into a list of PluginBean, one per plugin
 * element. The loop carries the current bean and config map across events. A plugin start tag
 * opens a bean, applicationName and className fill it, and config entries go into the map that
 * configs opened. End tags attach the map and append the bean. For example, a plugin named a with
 * className x.Y and one config named k with text v becomes a bean with name a, className x.Y and
 * maps {k=v}.
 */
package com.evrimex.integrate.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析assets中的插件配置
 */
public class XMLParser {

    private static final String Tag = "BLGM_SDK";
    private static final String PLUGIN_CONFIG_FILE = "blgm_plugin.xml";


    /**
     * xml解析
     */
    public static ArrayList<PluginBean> getPluginConfig(Context context) {
        PluginBean pb = null;
        ArrayList<PluginBean> pluginBeans = new ArrayList<>();
        AssetManager am = context.getAssets();
        XmlPullParser parser = Xml.newPullParser();
        // A missing file or malformed XML goes to the catch, which keeps the beans finished so
        // far, so the result is never null but may be empty; the stream is closed either way.
        try (InputStream is = am.open(PLUGIN_CONFIG_FILE)) {
            parser.setInput(is, "utf-8");

            int type;
            Map<String,String> map = null;
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // The name attribute serves as the plugin name on plugin tags and as the
                        // map key on config tags.
                        String value = parser.getAttributeValue(null, "name");
                        if (TextUtils.equals(name, "plugin")) {
                            pb = new PluginBean();
                            pb.setName(value);
                        }

                        if (TextUtils.equals("applicationName", name)) {
                            // Expects to be inside a plugin element, since only a plugin start tag
                            // sets pb.
                            pb.setApplicationName(parser.nextText());
                        }
                        if (TextUtils.equals("className", name)) {
                            pb.setClassName(parser.nextText());
                        }

                        if (TextUtils.equals("configs", name)){
                            map = new HashMap<>();
                        }
                        if (TextUtils.equals("config", name)){
                            // nextText leaves the parser on this element's end tag, so the next()
                            // at the bottom of the loop moves past it and that end tag never
                            // reaches the switch.
                            String data = parser.nextText();
                            map.put(value,data);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (TextUtils.equals(parser.getName(), "plugin")) {
                            Log.i(Tag, "PluginBean=" + pb.toString());
                            pluginBeans.add(pb);
                        }
                        if (TextUtils.equals(parser.getName(), "configs")) {
                            // Attached at the end tag, once all config children are in the map; a
                            // later configs element starts a fresh map.
                            pb.setMaps(map);
                        }
                        break;
                }

                // Advances one event, which getEventType in the loop condition then reads.
                type = parser.next();
            }

        } catch (Exception e) {
            Log.i(Tag, e.getMessage());
            e.printStackTrace();
        }

        Log.i(Tag, "PluginBeans size=" + pluginBeans.size());
        return pluginBeans;
    }
}
