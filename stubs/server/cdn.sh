#!/usr/bin/env bash
# Stand-in CDN files for the back-end stand-in (stubs/server), made at build time into <target>/cdn, which
# FilesHandler serves at files/<name>: the plugin com.example.plugin in versions 1 and 2 (aapt packs its
# manifest, a native library is added, jarsigner signs it with the stand-in's key, as the host is signed), a
# version 3 cut short (a corrupt download), a version 4 left unsigned, and the patch (patch.jar, the compiled
# backend.LoginTimePatch, signed as the plugins; patch_unsigned.jar, the same left unsigned).
set -euo pipefail
target=$1
framework=$2
out=$target/cdn
work=$target/cdn-work
mkdir -p "$out" "$work/lib/armeabi"
printf '\177ELF' > "$work/lib/armeabi/libplugin.so"
for version in 1 2 4; do
    cat > "$work/AndroidManifest.xml" <<XML
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.example.plugin"
    android:versionCode="$version" android:versionName="1.$version">
    <application><activity android:name=".MainActivity"><intent-filter>
        <action android:name="com.example.plugin.OPEN"/><category android:name="android.intent.category.DEFAULT"/>
    </intent-filter></activity></application>
</manifest>
XML
    aapt package -f -M "$work/AndroidManifest.xml" -I "$framework" -F "$work/plugin.apk"
    jar -u -M -f "$work/plugin.apk" -C "$work" lib
    if [ $version = 4 ]; then
        cp "$work/plugin.apk" "$out/com.example.plugin_4.apk"
    else
        jarsigner -keystore "$target/backend.p12" -storetype PKCS12 -storepass backend \
            -signedjar "$out/com.example.plugin_$version.apk" "$work/plugin.apk" backend > /dev/null
    fi
done
head -c 300 "$out/com.example.plugin_2.apk" > "$out/com.example.plugin_3.apk"
jar -c -M -f "$out/patch_unsigned.jar" -C "$target/test-classes" backend/LoginTimePatch.class
jarsigner -keystore "$target/backend.p12" -storetype PKCS12 -storepass backend \
    -signedjar "$out/patch.jar" "$out/patch_unsigned.jar" backend > /dev/null
