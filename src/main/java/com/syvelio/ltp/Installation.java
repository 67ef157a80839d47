package com.syvelio.ltp;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The id of this installation: a random UUID written to the file INSTALLATION in the app's files
 * on first use, read back afterwards. It changes only when the app's data is cleared.
 */
public final class Installation {

	private static final String FILE = "INSTALLATION";

	private static String sId;

	private Installation() {
	}

	public static synchronized String id(final Context context) {
		if (sId == null) {
			final File file = new File(context.getFilesDir(), FILE);
			try {
				if (!file.exists()) {
					final FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				final FileInputStream in = new FileInputStream(file);
				final byte[] bytes = new byte[(int) file.length()];
				int read = 0;
				while (read < bytes.length) {
					read += in.read(bytes, read, bytes.length - read);
				}
				in.close();
				sId = new String(bytes, "UTF-8");
			} catch (final IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sId;
	}
}
