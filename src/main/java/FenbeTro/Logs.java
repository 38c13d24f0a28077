package FenbeTro;

import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;

/** Writes log lines to a file; with no file named, writes nothing. ConnectionProperties.log applies Verbosity. */
public class Logs {
	private final String path;

	private Logs(String path) {
		this.path = path;
	}

	public static Logs forFile(String path) {
		return new Logs(path);
	}

	public void write(int level, String message) {
		if (StringUtil.isBlank(path)) {
			return;
		}
		synchronized (Logs.class) {
			try (FileWriter out = new FileWriter(path, true)) {
				out.write(LocalDateTime.now() + " [" + level + "] " + message + System.lineSeparator());
			} catch (IOException e) {
				System.err.println("Cannot write the log file " + path + ": " + e.getMessage());
			}
		}
	}
}
