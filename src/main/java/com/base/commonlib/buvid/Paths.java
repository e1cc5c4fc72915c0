/*
 * Builds file paths on shared external storage, either under a directory named by p at the storage
 * root or under the public Documents directory, creating each directory on demand.
 * getFilePathInDir is the shared last step: it makes sure the directory exists, appends the file
 * name, and returns null when the directory cannot be made. The public getters also return null
 * when storage is not mounted or anything throws, and deleteExternalFilePaths and filePathExist
 * act on plain path strings such as these.
 */
package com.base.commonlib.buvid;

import android.os.Build;
import android.os.Environment;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.logger.Logger;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Paths {
	public static final String TAG = "Paths.fileutils";
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Returns the root path first and the Documents path second; the list keeps both entries even
	 * if one is null because its directory could not be made, and is itself null only when storage
	 * is unmounted or something throws, e.g. a null p in getDocumentsPath.
	 */
	public static List<String> getExternalPackagePaths(String p, String name) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{p, name}, null, changeQuickRedirect, true, 776,
				new Class[]{String.class, String.class}, List.class);
		if (result.isSupported) {
			return (List<String>) result.result;
		}
		try {
			if (!checkExternalStorage()) {
				return null;
			}
			List<String> paths = new ArrayList<>();
			String pp = getPackagePath(p, name);
			paths.add(pp);
			String dp = getDocumentsPath(p, name);
			paths.add(dp);
			return paths;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getExternalCommonPath(String p) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{p}, null, changeQuickRedirect, true, 777,
				new Class[]{String.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		try {
			if (!checkExternalStorage()) {
				return null;
			}
			File dFile = getDocumentsRootFile();
			// Unlike getDocumentsPath, p names the subdirectory directly instead of through its
			// hash.
			return getFilePathInDir(dFile, p);
		} catch (Exception e) {
			return null;
		}
	}


	public static boolean checkExternalStorage() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 782, new Class[0],
				boolean.class);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Only MEDIA_MOUNTED counts; storage mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static String getPackagePath(String p, String name) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{p, name}, null, changeQuickRedirect, true, 780,
				new Class[]{String.class, String.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		File dir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + p );
		return getFilePathInDir(dir, name);
	}

	public static String getFilePathInDir(File file, String name) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{file, name}, null, changeQuickRedirect, true, 781,
				new Class[]{File.class, String.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		if (file == null) {
			return null;
		}
		// mkdirs runs only when the path is missing and also creates parents, so a p with
		// separators gives nested directories; if the path already exists as a plain file the name
		// is still appended to it. The file itself is never created.
		if (!file.exists() && !file.mkdirs()) {
			return null ;
		}
		return file.getAbsolutePath() + File.separator + name;
	}


	public static String getDocumentsPath(String p, String name) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{p, name}, null, changeQuickRedirect, true, 779,
				new Class[]{String.class, String.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		File documentsFile = getDocumentsRootFile();
		// The subdirectory is the decimal String.hashCode of p and can be negative; e.g. p "a"
		// hashes to 97, giving Documents/97.
		File dir = new File(documentsFile, String.valueOf(p.hashCode()));
		return getFilePathInDir(dir, name);
	}

	public static File getDocumentsRootFile() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 783, new Class[0],
				File.class);
		if (result.isSupported) {
			return (File) result.result;
		}
		// DIRECTORY_DOCUMENTS exists from API 19; older versions build the same folder name by
		// hand.
		if (Build.VERSION.SDK_INT >= 19) {
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		} else {
			return new File(Environment.getExternalStorageDirectory() + "/Documents");
		}
	}


	public static void deleteExternalFilePaths(List<String> paths) {
		if (PatchProxy.proxy(new Object[]{paths}, null, changeQuickRedirect, true, 775, new Class[]{List.class},
				void.class).isSupported) {
			return;
		}
		if (paths == null) {
			return;
		}
		// Each path is tried on its own: a null entry throws in the File constructor and is
		// logged, a delete that just returns false is not reported, and the loop goes on either
		// way.
		for (String path : paths) {
			try {
				File file = new File(path);
				file.delete();
			} catch (Exception e) {
				Logger.e(TAG, "Error delete path " + path + " with " + e.getMessage());
			}
		}
	}
	
	public static boolean filePathExist(String p) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{p}, null, changeQuickRedirect, true, 778,
				new Class[]{String.class}, boolean.class);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		try {
			// A null p throws in the File constructor and is reported as false.
			File file = new File(p);
			return file.exists();
		} catch (Exception e) {
			return false;
		}
	}
}
