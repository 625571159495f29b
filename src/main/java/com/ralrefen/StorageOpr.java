/*
 * Downloads a URL to a file in external storage. UrlSaveStorage opens an HTTP stream with 3-second
 * connect and read timeouts, then write2SDFromInput creates the directory and the file and copies
 * the bytes. It returns 0 on success and -1 on any failure, and closes the input stream either
 * way.
 */
package com.ralrefen;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StorageOpr {

	private URL url = null;
	private int connectTimeout = 3000;// 联接超时为3秒
	private int readTimeout = 3000;// 读取超时为3秒

	public static File getSDCardRoot() {
		return Environment.getExternalStorageDirectory();
	}
	
	public int UrlSaveStorage(String urlStr, String path, String fileName,boolean bInstall) {
		InputStream inputStream = null;
		File resultFile = null;
		int isuccess = -1;// 失败
		try {
			inputStream = getInputStreamFromUrl(urlStr);
			System.out.println("downFile:"+path+File.separator+fileName);
			resultFile = write2SDFromInput(path, fileName, inputStream);
			if (resultFile == null) {
				return isuccess;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return isuccess;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		System.out.println("UrlSaveStorage finish");
		isuccess = 0;
		return isuccess;
	}

	public InputStream getInputStreamFromUrl(String urlStr) throws IOException {
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setConnectTimeout(connectTimeout);
		urlConn.setReadTimeout(readTimeout);
		InputStream inputStream = urlConn.getInputStream();

		return inputStream;
	}

	public File createFileInSDCard(String dir, String fileName)
			throws IOException {
		File file = new File(dir + File.separator + fileName);
		System.out.println("create:"+dir+File.separator+fileName);
		// An existing file is left in place; the FileOutputStream that follows truncates it.
		file.createNewFile();
		return file;

	}

	public File createSDDir(String dir) {
		File dirFile = new File(dir);
		// mkdirs returns false if the directory already exists or cannot be made. The result is
		// only printed, so a failure shows up later, when the file is created.
		System.out.println(dirFile.mkdirs());
		System.out.println("create:"+dirFile);
		return dirFile;
	}

	public boolean isFileExist(String path, String fileName) {
		File file = new File(path + File.separator + fileName);
		return file.exists();

	}

	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;

		byte buffer[] = new byte[4 * 1024];// 每次存4K
		try {

			createSDDir(path);
			file = createFileInSDCard(path, fileName);
			output = new FileOutputStream(file);
			int temp = 0;

			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A null result makes UrlSaveStorage report -1. Bytes already written stay in the
			// file.
			file = null; // 没有存完:失败
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return file;
	}
}
