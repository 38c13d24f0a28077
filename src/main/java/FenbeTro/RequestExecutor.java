package FenbeTro;

import java.util.ArrayList;

/**
 * Writes the results of an executed operation to a response writer.
 */
class RequestExecutor extends ResultWriterBase {
  /** The request to be processed */
  private Operation request;

  /** The owning session */
  private Session session;

  /** The current processing context */
  private ExecutionContext context;
  
  /** Skip writing the column header */
  private boolean skipHeader = false;

  /**
   * Constructs a new RequestExecutor using the specified session and context.
   * 
   * @param session the session to use to execute the operation
   * @param context the context to build the request with
   */
  public RequestExecutor(Session session, ExecutionContext context) {
    this.session = session;
    this.context = context;
  }

  /**
   * Executes the given operation with the specified parameters.
   * 
   * @param writer the writer that the result should be written to
   * @param operation the operation to execute
   * @param param a list of parameters to use in executing the operation
   * @exception ResponseException if the operation cannot be executed
   */
  @Override
  public void execute(ResponseWriter writer, Operation operation, Object[] param)
      throws ResponseException {
    // The operation is kept so getRequest can return it after this call.
    request = operation;

    // receives the result size while the result is built
    int[] tdsSize = new int[] { 0 };

    // Convert the params to a list for easier parsing
    ArrayList paramList = null;
    // paramList stays null when there are no parameters. Every element must be a QueryParameter,
    // or the cast throws a ClassCastException.
    if (param != null && param.length > 0) {
      paramList = new ArrayList();
      {
        for (Object parameter : param) {        
        String name = ((QueryParameter)parameter).name;
        Object value = ((QueryParameter)parameter).value;
  
        paramList.add(new Parameter(name, value));
        }
      }
    }
    
    // build the result
    QueryResult response =
        buildResult(writer, operation, 0, context, tdsSize, paramList);

    // buffer for the response
    PacketBuffer out = new PacketBuffer();

    try {
      // Starts from the size buildResult reported through tdsSize. This value is kept when the
      // result has no columns.
      int tdsResults = tdsSize[0];
      // A result without columns writes no header and no rows, only the end sequence.
      boolean hasData = response.getColumns().length > 0;
      if (hasData) {
        // write the rows of the result
        tdsResults = this.writeSection(writer, response, out, true, skipHeader);
      }

      // write the terminator for the query
      if (writer.isDone() == false) {
        short commandType =
            getTypeCode(operation.getStatement());
        // Only a select (0xC1) reports the count returned by writeSection. Other statement types
        // fall back to the size collected while building.
        if (commandType != 0xc1) {
          tdsResults = tdsSize[0];
        }
        this.writeEnd(writer, out, commandType, tdsResults);
      }
    }
    catch (Exception e) {
      // Any failure while writing or ending the result is reported as a ResponseException with
      // code 4.
      throw new ResponseException(4,
          ExceptionUtil.getMessage(e));
    }
  }

  /**
   * Writes the column header (unless skipped) and the rows of the result.
   *
   * @return the size reported for the written rows
   */
  protected int writeSection(ResponseWriter tdsWriter,
      QueryResult result, PacketBuffer sink, boolean resultSet,
      boolean skipHeader) throws ResponseException {
    int tdsResultSize = 0;
    try {
      tdsWriter.setCallback(null);

      // write the column header
      if ((skipHeader == false)) {
        this.writeColumnHeader(tdsWriter, result.getMetadata(),
            result.getColumns(), sink);
      }

      // write the rows
      tdsResultSize = writeRows(tdsWriter, result, sink, resultSet);
      
      // if we aren't done then write some termination info
      if (!tdsWriter.isDone()) {
        // Completion info with class 4 is added only if writing the rows left the writer
        // unfinished.
        int errorClass = 4;
        this.writeCompletion(tdsWriter, (short) errorClass, sink, 0);
      }

    }
    catch (Exception e) {
      // Failures while writing the section carry code 16.
      throw new ResponseException(16, 
          ExceptionUtil.getMessage(e));
    }

    return tdsResultSize;
  }

  @Override
  public void writeEnd(ResponseWriter writer, PacketBuffer sink,
      short commandType, int currentCommandSize) throws ResponseException {
    // Captured before anything is sent, so the header tokens refer to where this end sequence
    // starts.
    long startPos = writer.getPosition();
    
    // Buffered content goes out first with the flag false. The header is then written into sink
    // and sent with the flag true, so the true send always comes last.
    this.sendPacket(writer, (short) 4, sink, false);

    this.writeHeader(sink, startPos, commandType, currentCommandSize);

    this.sendPacket(writer, (short) 4, sink, true);
  }

  /**
   * Writes the column metadata of the given operation.
   *
   * @param writer the writer that the result should be written to
   * @param operation the operation to describe
   * @param param unused
   * @exception ResponseException if the metadata cannot be written
   */
  public void executeQuery(ResponseWriter writer, Operation operation, Object[] param)
      throws ResponseException {
    this.request = operation;

    // build the table columns
    QueryResult result =
        this.buildMetadataResult(writer, operation, 2, context, null);

    // buffer for the response
    PacketBuffer out = new PacketBuffer();

    // Defaults to one null entry. It is kept when there is no table name, or when its name part is
    // null.
    String[] tables = new String[1];
    try {
	    TableName tn = operation.getStatement().getTable();    
	    // build the table name
	    if (tn != null) {
	   	// Three parts only when catalog, schema and name are all set. Otherwise schema and name
	   	// give two parts, e.g. {schema, name} with a null catalog, and a name alone gives one.
	   	if (tn.getCatalog() == null || tn.getSchema() == null || tn.getName() == null) {
		   if ((tn.getSchema() != null && tn.getName() != null)) {
		     tables = new String[2];
		     tables[0] = tn.getSchema();
		     tables[1] = tn.getName();
		   } else if(tn.getName() != null) {
		     tables = new String[1];
		     tables[0] = tn.getName();
		   }
		} else {
		  tables = new String[3];
		  tables[0] = tn.getCatalog();
		  tables[1] = tn.getSchema();
		  tables[2] = tn.getName();
		}
      }
	 } catch (Exception e) {
	   // Failing to resolve the table name is reported with code 15, apart from write failures
	   // (code 4).
	   throw new ResponseException(15, ExceptionUtil.getMessage(e));
    }	 

    // current position in the writer's stream

    long startPos = writer.getPosition();

    // identityColumns must hold at least one entry for each column of this result.
    int numColumns = result.getColumns().length;

    try {
      this.writeColumnHeader(writer, result.getMetadata(),
          result.getColumns(), out);

      // write table name
      if (tables != null)
        TokenWriter.writeTableName(out, startPos, tables);

      // write the column flags
      byte[] userFlags = new byte[numColumns];
      for (int i = 0; i < numColumns; ++i) {
        byte flags = 0;

        // look for any identity columns
        if (identityColumns[i]) {
          // Only the identity bit is ever set; all other flag bits stay zero.
          flags |= 0x08; // Identity flag
        }
        userFlags[i] = flags;
      }

      TokenWriter.writeColumnFlags(out, userFlags);

      // add the final footer to the packet
      short op = 0xc1;
      // Only metadata is sent, so the header reports operation 0xC1 with a row count of 0.
      this.writeHeader(out, startPos, op, 0);

      this.sendPacket(writer, (short) 4, out, true);
    }
    catch (Exception e) {
      throw new ResponseException(4, 
          ExceptionUtil.getMessage(e));
    }
  }

  /**
   * Writes a terminating packet to the writer.
   *
   * @param writer the writer to write to
   * @exception ResponseException if the packet cannot be written
   */
  public void writeTerminator(ResponseWriter writer) throws ResponseException {
    long startPos = writer.getPosition();
    PacketBuffer out = new PacketBuffer();
    int numVolParams = 0;
    // A zero count is written ahead of the done token.
    TokenWriter.writeInt(out, numVolParams);

    short status = 0;
    short done = 0xE0;
    int errorClass = 0;
    TokenWriter.writeDoneToken(out, startPos, status, done, errorClass);
    this.sendPacket(writer, (short) 4, out, true);
  }

  /**
   * Returns the executed operation the RequestExecutor has processed for the 
   * current result set.
   * @return the query that was executed to produce the result set
   */
  public Operation getRequest() {
    return request;
  }

  /**
   * Sets whether the column header is skipped when rows are written.
   * @param skipHeader true to skip the column header
   */
  public void setSkipHeader(boolean skipHeader) {
    this.skipHeader = skipHeader;
  }

  /**
   * Writes the header tokens to the passed in buffer.
   * @param out the buffer to write the output to
   * @param headerStart the starting position of the header in the writer's stream
   * @exception ResponseException if the header cannot be written
   */
  private void writeHeader(PacketBuffer out, long headerStart,
      short operationCode, long rows) throws ResponseException {
    // now re-write the header
    int sessionId = 0;
    // The order is fixed: header token, session id 0, environment change, then done token, all
    // tied to headerStart.
    TokenWriter.writeHeaderToken(out, headerStart, (short) 0x11,
        operationCode, rows);

    TokenWriter.writeInt(out, sessionId);

    // write the environment change
    {
      short tdsFunction = 0;
      String functionInfo = null;
      byte envtype = 1;
      int errorClass = 0;
      // The value 4 is converted to bytes and sent as the environment change data.
      short numSent = 4;
      byte[] envdata =
          ByteConverter.toBytes(numSent);

      TokenWriter.writeEnvironmentChange(out, headerStart, tdsFunction,
          functionInfo, envtype, errorClass, (short) 0, envdata, 1);
    }

    // write the a termination token
    short op = 0xE0;
    int errorClass = 0;
    TokenWriter.writeDoneToken(out, headerStart, (short) 0, op,
        errorClass);
  }

  /**
   * Return the operation code corresponding to the specified statement.
   * @param command the statement
   * @return the operation code for the statement
   */
  private static short getTypeCode(SqlStatement command) {
    // Statement types not matched below keep 0xC1, the select code. The checks run in order, so a
    // statement that is an instance of several of these types gets the first match.
    short cmdType = 0xC1;
    if (command instanceof SelectStatement)
      cmdType = 0xC1;
    else if (command instanceof UpdateStatement)
      cmdType = 0xC5;
    else if (command instanceof KeyedStatement)
      cmdType = 0xC3;
    else if (command instanceof DeleteStatement)
      cmdType = 0xC4;

    return cmdType;
  }

}
