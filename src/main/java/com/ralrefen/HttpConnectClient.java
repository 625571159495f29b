/*
 * Performs a GET through StorageOpr and returns the whole response body decoded as UTF-8.
 */
package com.ralrefen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpConnectClient {

	/** GET url(?param),返回UTF-8文本 */
	public String readContentFromGet(String url, String param) throws IOException {
		String getURL = url;
		// A null or empty param leaves the URL as it is, with no trailing question mark; param is
		// appended as given.
		if (param != null && !param.equals("")) {
			getURL = url + "?" + param;
		}
		InputStream in = new StorageOpr().getInputStreamFromUrl(getURL);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte buffer[] = new byte[4 * 1024];
			int temp = 0;
			// Collects the whole body before decoding, so multi-byte characters are never split at
			// a 4 KiB buffer boundary.
			while ((temp = in.read(buffer)) != -1) {
				out.write(buffer, 0, temp);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
