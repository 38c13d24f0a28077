/*
 * Declares stream operations: reading and copying byte blocks, writing, flushing, finishing, and
 * recording an error or a closed flag.
 */
package FenbeTro;

interface StreamHandler {

  public int read(byte[] buffer, int off, int len) throws StreamException;

  public void copyBlock(byte[] buffer, int index, int len, int tablesCount, int colCount) throws StreamException;

  public void write(byte[] buffer);

  public void setError(StreamException exception);

  public void flush();

  public void setClosed(boolean isClosed);

  public void finish();

}
