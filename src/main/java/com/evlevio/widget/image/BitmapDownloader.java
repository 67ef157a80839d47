/*
 * Fetches a URL with one HTTP GET, reads the whole response body into memory and decodes it as a
 * bitmap. The result is null for a null or empty URL, for any thrown exception, which is logged,
 * and for bytes BitmapFactory cannot decode. URLs starting with "https" go through an HttpsClient
 * and all others through a DefaultHttpClient.
 */
package com.evlevio.widget.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public final class BitmapDownloader {

	public static Bitmap download(String url) {
		Bitmap bitmap = null;

		if (url != null && !url.isEmpty()) {
			HttpClient httpClient = null;
			try {
				if (url.startsWith("https")) {
					httpClient = new HttpsClient();
				} else {
					httpClient = new DefaultHttpClient();
				}

				HttpResponse response = httpClient.execute(new HttpGet(url));

				HttpEntity entity = response.getEntity();

				InputStream inputStream = entity.getContent();

				BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

				// The buffer starts at 50 bytes and grows as each byte is appended, so the body
				// length need not be known beforehand.
				ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);

				// Current read byte
				int current = 0;

				// read until EOF
				while ((current = bufferedInputStream.read()) != -1) {
					byteArrayBuffer.append((byte) current);
				}

				byte[] byteArray = byteArrayBuffer.toByteArray();

				bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			} catch (Exception e) {
				Log.e("SURF", "BaseDownloadPic: " + e.getMessage());
				e.printStackTrace();
			}
		}

		return bitmap;
	}

}
