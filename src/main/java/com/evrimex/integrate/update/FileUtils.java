/*
 * Holds file helpers rooted at the app's external cache directory, used to store downloaded files.
 * `write2SDFromInput` creates the target directory and file, copies the stream in 4 KiB chunks,
 * and sends percent progress to a `Handler`. It returns the file path, or "" if anything fails.
 */
package com.evrimex.integrate.update;

import android.os.Handler;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private String SDCardRoot;

	public FileUtils() {
		// The root ends with a separator, so callers append directory names directly.
		SDCardRoot = SDKBLGM.getInstance().getContext().getExternalCacheDir() + File.separator;
		LogUtil.d("sdcardRoot=" + SDCardRoot);
	}

	/**
	 * 在SD卡上创建文件
	 */
	public String createFileInSDCard(String fileName, String dir) throws IOException {
		String path = SDCardRoot + dir + File.separator + fileName;
		File file = new File(path);
		// The boolean result is ignored. An existing file is kept, and its path is returned either
		// way.
		file.createNewFile();
		return path;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public File createSDDir(String dir) throws IOException {
		File dirFile = new File(SDCardRoot + dir);
		// Creates only the last path level; an already existing directory is fine.
		dirFile.mkdir();
		return dirFile;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName, String dir) {
		File file = new File(SDCardRoot + dir + File.separator + fileName);
		return file.exists();
	}

	/**
	 * Progress is sent as the `what` of an empty message. For example, with `totalSize` 8192,
	 * reading the first 4096 bytes sends 50. When `totalSize` is zero or negative, no progress is
	 * sent. Values from 0 to 100 never overlap the codes 1000 and 1001 used by the downloader and
	 * the service.
	 */
	public String write2SDFromInput(String fileName, String dir, InputStream input, int totalSize, Handler handler) {
		File file = null;
		OutputStream output = null;
		String path = "";
		try {
			createSDDir(dir);
			path = createFileInSDCard(fileName, dir);
			LogUtil.d("filepath=" + path);
			file = new File(path);
			// `FileOutputStream` truncates the file, so a file left from an earlier download is
			// overwritten, not appended to.
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			float downloadProgress = 0;
			while ((temp = input.read(buffer)) != -1) {
				downloadProgress += (float) temp;
				if (totalSize > 0) {
					float value = (downloadProgress / totalSize) * 100;
					handler.sendEmptyMessage((int) value);
				}
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			LogUtil.e("写数据异常：" + e);
			// An empty path is the failure signal that callers test for.
			path = "";
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		return path;
	}
}
