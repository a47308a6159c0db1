/*
 * Runs logcat -d, which dumps the current log buffer and exits, and returns its output as one
 * string with each line ended by the platform line separator.
 */
package zak.iptv.playlist.common.permission;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads logcat.
 *
 */
public final class LogcatReader {

	public static String readLogcat() throws IOException {
		BufferedReader reader = null;
		Process process = null;

		try {

			process = Runtime.getRuntime().exec(
					new String[] { "logcat", "-d" });
			reader = new BufferedReader(new InputStreamReader(process
					.getInputStream()));

			StringBuilder logcat = new StringBuilder();

			String line;
			String nl = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				logcat.append(line);
				logcat.append(nl);
			}

			return logcat.toString();

		} finally {
			// The reader is closed and the process destroyed in finally, so this also happens when
			// reading throws.
			if (reader != null)
				reader.close();
			// Also closes the process's remaining streams.
			if (process != null)
				process.destroy();
		}
	}
}
