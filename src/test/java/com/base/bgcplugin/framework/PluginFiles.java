/*
 * Builds plugin APKs for the framework tests. A manifest with the given version code and two
 * activities is written and packed by the aapt tool, and the package is copied into a new zip with
 * one extra native library entry. For a signed APK, the private key and certificate chain are read
 * from the PKCS12 store named by the javax.net.ssl.trustStore property, and the zip is signed with
 * them. signature() reads the same store, so the tests can give the manager the signature that
 * signed plugins carry. Both methods need aapt on the path and that store present.
 */
package com.base.bgcplugin.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jdk.security.jarsigner.JarSigner;

/** Plugin APKs made by the test: aapt packs a manifest, a native library is added, the back end's key signs it. */
public final class PluginFiles {

    public static final String PACKAGE = "com.example.plugin";

    public static File apk(File dir, int versionCode, boolean signed) throws Exception {
        File manifest = new File(dir, "AndroidManifest.xml");
        // The manifest gives the package one activity reached by the PACKAGE + ".OPEN" action in
        // the default category and one singleTop activity; the framework tests start the first and
        // map the second to stubs. For example, versionCode 3 yields versionName 1.3.
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + PACKAGE + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1." + versionCode + "\">"
                + "<application><activity android:name=\".MainActivity\"><intent-filter><action android:name=\"" + PACKAGE
                + ".OPEN\"/><category android:name=\"android.intent.category.DEFAULT\"/></intent-filter></activity>"
                + "<activity android:name=\".TopActivity\" android:launchMode=\"singleTop\"/></application></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        File packed = new File(dir, "packed.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", packed.getPath()).inheritIO().start();
        // A nonzero exit of aapt, for instance when the tool or the framework resources it
        // includes are absent, stops the build here.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        File unsigned = new File(dir, "unsigned.apk");
        // Each entry is copied under a new ZipEntry that carries only its name, so sizes and
        // compression are worked out again rather than taken from aapt's output.
        try (ZipFile in = new ZipFile(packed); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(unsigned))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                out.putNextEntry(new ZipEntry(entry.getName()));
                in.getInputStream(entry).transferTo(out);
            }
            // The library goes under lib/armeabi so installation has a native library to extract;
            // the framework test expects to find it as libs/libplugin.so in the work directory.
            out.putNextEntry(new ZipEntry("lib/armeabi/libplugin.so"));
            out.write(new byte[]{0x7f, 'E', 'L', 'F'});
        }
        // Version 3 gives plugin-3.apk when signed and plugin-3-unsigned.apk when not, so both
        // kinds can sit in one directory.
        File apk = new File(dir, "plugin-" + versionCode + (signed ? "" : "-unsigned") + ".apk");
        if (!signed) {
            unsigned.renameTo(apk);
            return apk;
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = "backend".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        // The chain stored under the key's alias becomes the certificate path that JarSigner puts
        // into the signature block.
        CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(store.getCertificateChain("backend")));
        JarSigner signer = new JarSigner.Builder((PrivateKey) store.getKey("backend", password), path).build();
        // JarSigner reads the unsigned zip and writes a signed copy to the final file; the
        // unsigned file is left behind.
        try (ZipFile in = new ZipFile(unsigned); FileOutputStream out = new FileOutputStream(apk)) {
            signer.sign(in, out);
        }
        return apk;
    }

    /** The MD5 of the back end's certificate: the signature of a signed plugin. */
    public static String signature() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, "backend".toCharArray());
        }
        // Hashes the encoding of the same certificate that signs the plugins, so the tests pass
        // the result as the host signature.
        return com.base.commonlib.device.ApkSignatureUtil.getSignValidString(store.getCertificate("backend").getEncoded());
    }
}
