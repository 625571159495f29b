package com.ralrefen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectClient {

	private int connectTimeout = 3000;// 联接超时为3秒
	private int readTimeout = 3000;// 读取超时为3秒

	/** GET url(?param),返回UTF-8文本 */
	public String readContentFromGet(String url, String param) throws IOException {
		String getURL = url;
		if (param != null && !param.equals("")) {
			getURL = url + "?" + param;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(getURL).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte buffer[] = new byte[4 * 1024];
			int temp = 0;
			while ((temp = in.read(buffer)) != -1) {
				out.write(buffer, 0, temp);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
			connection.disconnect();
		}
	}
}
