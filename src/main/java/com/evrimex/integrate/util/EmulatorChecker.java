/*
 * Decides whether the app runs on an emulator by combining three heuristics: a missing light
 * sensor, marker strings in Build fields, and the CPU description read from /proc/cpuinfo.
 * isEmulator is the public entry point and combines the checks with ||, so each later check runs
 * only when the earlier ones report false. Each check logs its verdict under the "EmulatorChecker"
 * tag. All methods are static and keep no state; they read system services and Build fields each
 * time they are called.
 */
package com.evrimex.integrate.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class EmulatorChecker {

    public static boolean isEmulator(Context context) {

        // The cpuinfo check starts a child process, and placing it last means it runs only when
        // the sensor and Build checks both return false.
        return notHasLightSensorManager(context) || isFeatures() || checkIsNotRealPhone();
    }

    /**
     * 根据硬件特征判断是否是模拟器
     */
    private static boolean isFeatures() {
        // A match on any single marker among fingerprint, model, manufacturer, brand with device,
        // and product is enough. Brand and device must both start with "generic" to count.
        // Lower-casing with a fixed locale keeps the fingerprint substring tests independent of
        // the device language.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase(Locale.CHINA).contains("")
                || Build.FINGERPRINT.toLowerCase(Locale.CHINA).contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86") // x86架构处理器的模拟器
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)) {
            Log.i("EmulatorChecker", "isFeatures: " + true);
            return true;
        }
        Log.i("EmulatorChecker", "isFeatures: " + false);
        return false;
    }

    /**
     * 判断当前手机是否有蓝牙设备，模拟器一般没有蓝牙设备
     * @return true if no bluetooth adapter or adapter name found, or else false.
     */
    private static boolean notHasBlueTooth(Context context) {

        // On API levels above 22 the method only fires an asynchronous permission request with
        // request code 11 and reports false without looking at the adapter. The context must be an
        // Activity here, or the cast throws ClassCastException.
        if (Build.VERSION.SDK_INT > 22) {
            ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.BLUETOOTH}, 11);
            return false;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A null default adapter means no Bluetooth hardware; an adapter whose name is null or
        // empty is treated the same way.
        if (bluetoothAdapter == null) {
            return true;
        } else {
            String deviceName = bluetoothAdapter.getName();
            if (TextUtils.isEmpty(deviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有光传感器，一般模拟器没有
     */
    private static boolean notHasLightSensorManager(Context context) {
        // The flag becomes true when getDefaultSensor returns null, so a true result means no
        // default light sensor was found.
        boolean hasLightSensor = false;

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor8 = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor8 == null) {
            hasLightSensor = true;
        }

        Log.i("EmulatorChecker", "notHasLightSensorManager: " + hasLightSensor);

        return hasLightSensor;
    }

    /**
     * 根据CPU型号判断
     */
    private static boolean checkIsNotRealPhone() {
        // The text from readCpuInfo is already lower-cased and joined without line breaks, so the
        // substring tests are case-insensitive.
        String cpuInfo = readCpuInfo();
        if ((cpuInfo.contains("intel") || cpuInfo.contains(""))) {

            Log.i("EmulatorChecker", "checkIsNotRealPhone: " + true);
            return true;
        }
        Log.i("EmulatorChecker", "checkIsNotRealPhone: " + false);
        return false;
    }

    /**
     * 得到运行的设备的cpu型号
     */
    private static String readCpuInfo() {
        // The result stays empty if starting cat or reading its output throws IOException, because
        // the exception is swallowed.
        String result = "";
        try {
            // Runs cat as a child process and drains its output stream until end of stream. Lines
            // are concatenated with no separator, and the whole text is lower-cased in the default
            // locale.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }

}
