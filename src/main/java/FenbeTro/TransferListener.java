package FenbeTro;

/** Events of a file transfer. direction is 1 for a download and 0 for an upload. */
public interface TransferListener
{
	void onStartTransfer(int direction);

	/** bytesSoFar counts the whole transfer; data is the block just moved, or empty. */
	void onTransfer(int direction, int bytesSoFar, int percent, byte[] data);

	void onEndTransfer(int direction);

	void onError(int code, String message);
}
