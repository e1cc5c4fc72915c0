/*
 * Downloads a URL into the external cache through `FileUtils`, reporting through a `Handler`. On
 * HTTP 200 it first sends message 1001 with the content size in MiB, then streams the body to disk
 * and returns the saved path. A 302 is followed by calling itself with the `Location` URL. Any
 * other status or exception returns "".
 */
package com.evrimex.integrate.update;

import android.os.Handler;
import android.os.Message;

import com.evrimex.integrate.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	String line = null;
	StringBuffer strBuffer = new StringBuffer();
	BufferedReader bufferReader = null;

	// 下载文件
	public String downloadFiles(String urlStr, String dir, String fileName, Handler handler) {
		HttpURLConnection urlConn = null;
		InputStream input = null;
		try {
			FileUtils fileUtils = new FileUtils();
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			int httpCode = urlConn.getResponseCode();
			LogUtil.d("httpCode=" + httpCode);
			if (httpCode == HttpURLConnection.HTTP_OK) {
				input = urlConn.getInputStream();
				int totalSize = urlConn.getContentLength();
				Message message = new Message();
				message.what = 1001;
				// The size is whole MiB with integer division: 5,000,000 bytes gives 4. An unknown
				// length of -1 gives 0.
				message.arg1 = caculateSize(totalSize);
				handler.sendMessage(message);
				return fileUtils.write2SDFromInput(fileName, dir, input, totalSize, handler);
			} else if (httpCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String newUrl = urlConn.getHeaderField("Location");
				LogUtil.d("newUrl=" + newUrl);
				// Only 302 is followed; other redirect codes fall into the failure branch. The
				// `finally` block still closes this connection after the recursive call returns.
				return downloadFiles(newUrl, dir, fileName, handler);
			} else {
				LogUtil.e("http code invailed");
				return "";
			}
		} catch (Exception e) {
			LogUtil.e("读写数据异常:" + e);
			return "";
		} finally {
			// Runs after the returned path has been computed, so the stream is closed only once
			// writing is done.
			if (input != null) {
				try {
					input.close();
				} catch (Exception ignored) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

	private int caculateSize(int bytes) {
		return bytes / 1048576;
	}


}
