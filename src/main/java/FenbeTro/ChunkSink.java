package FenbeTro;

/**
 * An interface used to access chunked output.
 */
public interface ChunkSink 
{
    /**
     * Receives length bytes of buffer starting at offset, tagged with their content type.
     */
    public void write(String contentType, byte[] buffer, int offset, int length);
    public boolean isFinished();
}
