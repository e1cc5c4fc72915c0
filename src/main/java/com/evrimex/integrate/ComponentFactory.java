/*
 * Holds a lazily created singleton that maps integer component types to class names read from the
 * plugin_config.xml asset, and builds components from that map by reflection. loadComponentInfo,
 * reached through init, fills the map. It and initComponent both read SDKBLGM's context, so that
 * context must already be set. initComponent looks up the class name, finds a constructor taking
 * an Activity, passes the SDKBLGM context to it and returns null on any failure. getSDKConfigData
 * is separate: it decrypts the developer_config.properties asset line by line and wraps the result
 * in SDKConfigData.
 */
package com.evrimex.integrate;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.util.Encrypt;
import com.evrimex.integrate.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

public class ComponentFactory {

    private static ComponentFactory instance;
    /**
     * Maps each type to a fully qualified class name. It stays empty until loadComponentInfo reads
     * at least one plugin entry.
     */
    private Map<Integer, String> supportedComponents = new HashMap<>();

    private ComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            synchronized (ComponentFactory.class) {
                if (instance == null) {
                    instance = new ComponentFactory();
                }
            }
        }
        return instance;
    }


    /**
     * Each call re-reads the asset, and an entry whose type already exists replaces the earlier
     * class name.
     */
    public void init(Activity activity) {
        //加载组件文件
        loadComponentInfo();
    }

    /**
     * An empty map counts every type as supported. If the asset could not be read, initComponent
     * still proceeds, getComponentName returns null, the class lookup fails inside the try and
     * null is returned.
     */
    private boolean isSupportComponent(int componentType) {
        if (supportedComponents.isEmpty()) {
            return true;
        }
        return supportedComponents.containsKey(componentType);
    }

    private String getComponentName(int componentType) {
        if (isSupportComponent(componentType)) {
            return supportedComponents.get(componentType);
        }

        return null;
    }

    /**
     * 获取SDK相关配置
     *
     * @return 由解密后的 developer_config.properties 构建的配置
     */
    public SDKConfigData getSDKConfigData(Context context) {
        Properties properties = new Properties();
        try {
            InputStream inputStream = context.getAssets().open("developer_config.properties");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            String levelHtmlString = "";
            try {
                // Lines are decrypted one at a time and rejoined with '\n', so each asset line
                // must be a separately encrypted properties line.
                while ((line = bufferedReader.readLine()) != null) {
                    line = Encrypt.decrypt(line);
                    levelHtmlString += line + '\n';

                }
            } finally {
                bufferedReader.close();
            }
            InputStream inputStream2 = new ByteArrayInputStream(levelHtmlString.getBytes("utf-8"));
            properties.load(inputStream2);
        } catch (Exception e) {
            // Failures are only logged. The result is then built from whatever was loaded, usually
            // nothing, so callers never receive null.
            LogUtil.e("渠道配置文件：" + e.getMessage());
        }

        return new SDKConfigData(properties);

    }

    public Object initComponent(int componentType) {
        Object object = null;

        try {
            if (!isSupportComponent(componentType)) {
                LogUtil.e("The config of channel is not support plugin type:" + componentType);
                return null;
            }

            // The class must declare a constructor taking exactly one Activity, and newInstance
            // receives SDKBLGM's context for it. Any lookup or construction failure lands in the
            // catch below.
            Constructor constructor = Class.forName(getComponentName(componentType)).getDeclaredConstructor(new Class[]{Activity.class});
            object = constructor.newInstance(SDKBLGM.getInstance().getContext());

            return object;
        } catch (Exception e) {
            // The banner says that this exception during SDK integration is normal; the stack
            // trace goes to standard output and the caller gets null.
            System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
            e.printStackTrace();
            System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
            return null;
        }


    }


    public void loadComponentInfo() {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        AssetManager assetManager = SDKBLGM.getInstance().getContext().getAssets();
        String path = "plugin_config.xml";

        try (InputStream inputStream = assetManager.open(path)) {

            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        if ("plugin".equals(tagName)) {
                            // Attributes are read by position, not by name: the first must be the
                            // class name and the second the integer type. A non-numeric type
                            // throws, ending the parse while keeping the entries already read.
                            String name = xmlPullParser.getAttributeValue(0);
                            int type = Integer.parseInt(xmlPullParser.getAttributeValue(1));
                            //存入注册的组件
                            supportedComponents.put(type, name);
                        }
                    // START_TAG falls through to here, so every event, handled or not, advances
                    // the parser and the loop reaches END_DOCUMENT.
                    case XmlPullParser.END_TAG:
                    case XmlPullParser.TEXT:
                    default:
                        eventType = xmlPullParser.next();
                }
            }

        } catch (Exception e) {

        }
    }
}
