package FenbeTro;

import java.io.IOException;

/** An I/O error of a stream handler. */
class StreamException extends IOException {
	StreamException(String message) {
		super(message);
	}
}
