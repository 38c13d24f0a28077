/*
 * Runs TFTP downloads and uploads over the UDP socket of its base component. get and put go
 * through transfer to performAction, which claims the idle action slot under lock, points the
 * socket at the server port and sends a read (opcode 1) or write (opcode 2) request, then loops
 * exchanging data and ack packets. sendRequest, sendAck and sendPacket build packets in sendBuffer
 * and wait on lock, while onDataIn copies each reply into receiveBuffer, sets opcode and
 * ackReceived and signals lock. blockNumber is shared by both sides to match replies. Progress
 * goes to an optional TransferListener, and the finally block closes streams and returns to idle.
 */
package FenbeTro;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TftpClient extends UdpComponent {
    /**
     * Payload bytes per data packet; 512 unless changed by BlockSize or by the server's option
     * ack. resetState does not restore it.
     */
    private int blockSize = 512;
    /**
     * 0 when idle, 1 during a get, 2 during a put.
     */
    private int action = 0;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * Whether streams handed in through setInputStream or setOutputStream are closed when a
     * transfer ends; streams opened here from localFileName are always closed.
     */
    private boolean closeStreamAfterTransfer = true;
    /**
     * 65468 bytes: the largest block size, 65464, plus the 4-byte header.
     */
    private byte[] receiveBuffer = new byte[65536 - 68];
    private byte[] sendBuffer = new byte[65536 - 68];
    private int sendLength = 0;
    private int receivedLength = 0;
    /**
     * Port the server answers from; 0 until the first reply, after which packets from other ports
     * are dropped.
     */
    private int transferId = 0;
    private TransferListener listener = null;
    private String localFileName = "";
    private String remoteFileName = "";
    private int retries = 3;
    // port of the TFTP server
    private int serverPort = 69;
    private int timeoutSeconds = 5;
    private boolean ackReceived = false;
    // last TFTP opcode received: 3 data, 4 ack, 5 error, 6 option ack
    private int opcode = 0;
    private int blockNumber = 0;
    /**
     * Value blockNumber wraps to after 65535, either 0 or 1.
     */
    private int rollOverNumber = 0;
    private boolean rolloverOption = false;
    private int transferMode = 0;

    /**
     * The listener is kept only when it implements TransferListener; otherwise notifications are
     * dropped.
     */
    public TftpClient(Object listener, Object attributeData)
            throws ComponentException {
        super(listener, attributeData);
        if (listener instanceof TransferListener) {
            this.listener = (TransferListener) listener;
        }
        this.resetState();
    }

    @Override
    public void reset() {
        this.resetState();
    }

    /**
     * Restores the per-transfer defaults and allocates fresh buffers; blockSize and listener keep
     * their values.
     */
    private void resetState() {
        this.action = 0;
        this.inputStream = null;
        this.outputStream = null;
        this.closeStreamAfterTransfer = true;
        this.receiveBuffer = new byte[65536 - 68];
        this.sendBuffer = new byte[65536 - 68];
        this.sendLength = 0;
        this.receivedLength = 0;
        this.transferId = 0;
        this.localFileName = "";
        this.remoteFileName = "";
        this.retries = 3;
        this.serverPort = 69;
        this.timeoutSeconds = 5;
        this.ackReceived = false;
        this.opcode = 0;
        this.blockNumber = 0;
        this.rollOverNumber = 0;
        this.rolloverOption = false;
        this.transferMode = 0;
        setOperationTimeout(60);
    }

    public void get() throws ComponentException {
        this.transfer(1);
    }

    public void put() throws ComponentException {
        this.transfer(2);
    }

    /**
     * A non-null stream clears localFileName, and a non-empty setLocalFileName clears both
     * streams, so only one local source is set at a time; performAction prefers a set stream.
     */
    public void setOutputStream(OutputStream stream) throws ComponentException {
        this.outputStream = stream;
        if (stream != null) {
            this.localFileName = "";
        }

    }

    public void setInputStream(InputStream stream) throws ComponentException {
        this.inputStream = stream;
        if (stream != null) {
            this.localFileName = "";
        }

    }

    /**
     * Each handled entry returns its current value as text when queried and otherwise applies the
     * value and returns ""; unknown names go to the base class.
     */
    @Override
    protected String config(ConfigEntry entry)
            throws ComponentException {
        if (entry.isNamed("CloseStreamAfterTransfer")) {
            if (!entry.isQuery()) {
                this.closeStreamAfterTransfer = entry.booleanValue();
            } else {
                return "" + this.closeStreamAfterTransfer;
            }
        } else if (entry.isNamed("TransferMode")) {
            if (entry.isQuery()) {
                return "" + this.getTransferMode();
            }

            this.setTransferMode(entry.intValue());
        } else if (entry.isNamed("BlockSize")) {
            if (entry.isQuery()) {
                return "" + this.getBlockSize();
            }

            this.setBlockSize(entry.intValue());
        } else if (entry.isNamed("RollOverNumber")) {
            if (entry.isQuery()) {
                return "" + this.getRollOverNumber();
            }

            this.setRollOverNumber(entry.intValue());
        } else if (entry.isNamed("SendRolloverOption")) {
            if (entry.isQuery()) {
                return "" + this.isRolloverOption();
            }

            this.setRolloverOption(entry.booleanValue());
        } else {
            return super.config(entry);
        }

        return "";
    }

    public String getLocalFileName() {
        return this.localFileName;
    }

    public void setLocalFileName(String fileName) {
        this.localFileName = CryptoUtil.normalizeFileName(fileName);
        if (this.localFileName.length() != 0) {
            this.outputStream = null;
            this.inputStream = null;
        }

    }

    public void setRemoteFileName(String remoteName) {
        this.remoteFileName = remoteName != null ? remoteName : "";
    }

    public String getRemoteFileName() {
        return this.remoteFileName;
    }

    /**
     * Only records the host; no packet is sent until get or put.
     */
    public void connect(String serverHost) throws ComponentException {
        this.setRemoteHost(serverHost);
    }

    public String getHost() {
        return this.getRemoteHost();
    }

    /**
     * Negative counts become 0, meaning a single send with no resends.
     */
    public void setRetries(int retries) {
        this.retries = retries > 0 ? retries : 0;
    }

    public int getRetries() {
        return this.retries;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public int getTimeoutSeconds() {
        return this.timeoutSeconds;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public int getTransferMode() {
        return this.transferMode;
    }

    public void setTransferMode(int transferMode) {
        this.transferMode = transferMode;
    }

    public boolean isIdle() {
        return this.action == 0;
    }

    public void transfer(int action) throws ComponentException {
        this.performAction(action);
    }

    /**
     * After 65535 the number wraps to rollOverNumber, so with rollover 1 the block after 65535 is
     * 1, and with 0 it is 0.
     */
    private void nextBlockNumber() {
        ++this.blockNumber;
        if (this.blockNumber > 65535) {
            this.blockNumber = this.getRollOverNumber();
        }

    }

    private void performAction(int action) throws ComponentException {
        // Action 0 calls interrupt instead of starting a transfer.
        if (action == 0) {
            this.interrupt();
        } else {
            synchronized (this.lock) {
                // Only one transfer at a time; a second call while busy fails with code 130 rather
                // than waiting.
                if (this.action != 0) {
                    throw new ComponentException(130, "Busy performing current action.");
                }

                this.beginAction();
                this.action = action;
            }

            long completionSize = 0L;
            long comPos = 0L;
            OutputStream stream = null;
            InputStream istream = null;

            try {
            if (action != 0) {
                // Local port 0 lets the system choose a free port. Requests go to the server port
                // held in serverPort; onDataIn then moves the remote port to the server's transfer
                // port.
                setLocalPort(0);
                setRemotePort(this.serverPort);
                this.setActive(true);
            }

                int n;
                byte[] blockData;
                int blockLength;
                actionSwitch:
                switch (action) {
                    case 1: // download
                        if (this.outputStream != null) {
                            stream = this.outputStream;
                        } else {
                            if (this.localFileName.length() == 0) {
                                throw new ComponentException(126, "A valid local file must be provided for get operations.");
                            }

                            try {
                                stream = new BufferedOutputStream(new FileOutputStream(this.localFileName));
                            } catch (IOException ie) {
                                throw new ComponentException(127, "Cannot open local file: " + ComponentException.describe(ie));
                            }
                        }

                        this.transferId = 0;
                        // Starting at 1 makes the first data block count as the reply to the read
                        // request in onDataIn.
                        this.blockNumber = 1;
                        this.sendRequest((byte) 1);
                        // An option ack (opcode 6) is acknowledged as block 0; sendAck then
                        // advances to 1 and waits for the first data block.
                        if (this.opcode == 6) {
                            this.blockNumber = 0;
                            this.sendAck(true);
                        }

                        if (this.opcode != 3) {
                            throw new ComponentException(123, "Wrong response from server.");
                        }

                        synchronized (this.lock) {
                            this.notifyStart(1);
                            this.notifyProgress(1, 0, 0, emptyData);
                        }

                        do {
                            // Payload is the datagram minus its 4-byte header of opcode and block
                            // number.
                            n = this.receivedLength - 4;
                            if (stream != null) {
                                try {
                                    stream.write(this.receiveBuffer, 4, n);
                                    blockData = emptyData;
                                } catch (IOException ie) {
                                    throw new ComponentException(128, "Cannot write to local file: " + ComponentException.describe(ie));
                                }
                            } else {
                                blockData = new byte[n];
                                System.arraycopy(this.receiveBuffer, 4, blockData, 0, blockData.length);
                            }

                            synchronized (this.lock) {
                                this.notifyProgress(1, (int) (comPos += n), 100, blockData);
                            }

                            // A block shorter than the block size ends the download. With 512-byte
                            // blocks, a 1000-byte file arrives as 512 then 488, and a 1024-byte
                            // file ends with an empty third block. The last ack is sent without
                            // waiting for a reply.
                            if (n < this.getBlockSize()) {
                                this.sendAck(false);
                                synchronized (this.lock) {
                                    this.notifyEnd(1);
                                }
                                break actionSwitch;
                            }

                            // Acknowledges this block and waits for the next; a reply that is not
                            // data leaves the loop and fails with 123.
                            this.sendAck(true);
                        } while (this.opcode == 3);

                        throw new ComponentException(123, "Wrong response from server.");
                    case 2: // upload
                        if (this.inputStream != null) {
                            istream = this.inputStream;
                        } else {
                            if (this.localFileName.length() == 0) {
                                throw new ComponentException(126, "A valid local file must be provided for put operations.");
                            }

                            try {
                                istream = new BufferedInputStream(new FileInputStream(this.localFileName));
                            } catch (IOException ie) {
                                throw new ComponentException(127, "Cannot open local file: " + ComponentException.describe(ie));
                            }
                        }

                        try {
                            // available() only estimates what can be read without blocking; when
                            // it fails the size stays 0 and progress is reported as 100 percent.
                            completionSize = istream.available();
                        } catch (Exception ignored) {
                        }

                        this.transferId = 0;
                        // Block 0 makes the server's ack of the write request count as a reply in
                        // onDataIn.
                        this.blockNumber = 0;
                        this.sendRequest((byte) 2);
                        // An option ack, or a plain ack of block 0, lets the upload start; any
                        // other reply fails with 125.
                        if (this.opcode != 6 && (this.opcode != 4 || this.receiveBuffer[2] * 256 + this.receiveBuffer[3] != 0)) {
                            throw new ComponentException(125, "Invalid server response.");
                        }

                        synchronized (this.lock) {
                            this.notifyStart(0);
                            this.notifyProgress(0, 0, 0, emptyData);
                        }

                        // Opcode 3 in the first two bytes stays for every data packet; only the
                        // block number bytes and payload change.
                        this.sendBuffer[0] = 0;
                        this.sendBuffer[1] = 3;
                        // Read after the request, so a block size changed by the server's option
                        // ack is the one used.
                        blockLength = this.getBlockSize();

                        // blockLength starts equal to the block size so the loop runs once; it
                        // continues while each block is full. A 1024-byte input with 512-byte
                        // blocks is sent as blocks 1, 2 and an empty block 3.
                        for (this.blockNumber = 1; blockLength == this.getBlockSize(); this.nextBlockNumber()) {
                            this.sendBuffer[2] = (byte) (this.blockNumber / 256);
                            this.sendBuffer[3] = (byte) (this.blockNumber % 256);
                            n = 0;

                            try {
                                // Short reads are repeated until the block is full, so a block is
                                // shorter only at end of stream.
                                while (n != this.getBlockSize()) {
                                    int r = istream.read(this.sendBuffer, 4 + n, this.getBlockSize() - n);
                                    if (r == -1) {
                                        break;
                                    }

                                    n += r;
                                }
                            } catch (IOException ie) {
                                throw new ComponentException(129, "Cannot read from local file: " + ComponentException.describe(ie));
                            }

                            blockLength = n;
                            this.sendLength = 4 + n;
                            this.sendPacket(true);
                            // sendPacket waits for an ack whose number equals blockNumber, or an
                            // error or option ack; only an ack lets the upload go on.
                            if (this.opcode != 4) {
                                throw new ComponentException(125, "Invalid server response.");
                            }

                            blockData = new byte[n];
                            System.arraycopy(this.sendBuffer, 4, blockData, 0, blockData.length);
                            synchronized (this.lock) {
                                comPos += n;
                                // Example: 512 of 1024 bytes sent reports 50 percent.
                                this.notifyProgress(0, (int) comPos, completionSize == 0L ? 100 : (int) (comPos * 100L / completionSize), blockData);
                                this.waitForEvents(1);
                            }
                        }

                        synchronized (this.lock) {
                            this.notifyEnd(0);
                        }
                }
            } finally {
                ComponentException closeError = null;
                // The download stream is closed when it was opened here or when
                // closeStreamAfterTransfer is set; its close failure is thrown as 128 only after
                // the component is idle again.
                if ((this.outputStream == null || this.closeStreamAfterTransfer) && stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ie) {
                        closeError = new ComponentException(128, "Cannot write to local file: " + ComponentException.describe(ie));
                    }
                }

                // Close errors of the upload stream are ignored.
                if ((this.inputStream == null || this.closeStreamAfterTransfer) && istream != null) {
                    try {
                        istream.close();
                    } catch (IOException e) {
                    }
                }

                this.setActive(false);
                synchronized (this.lock) {
                    // Clearing action under lock lets the next get or put start.
                    this.action = 0;
                    this.processEvents();
                }
                if (closeError != null) {
                    throw closeError;
                }
            }

        }
    }

    /**
     * Appends a request option as its name, a zero byte, its decimal value and another zero byte
     * at sendLength, after the file name and mode.
     */
    private void sendOption(String optionName, int optionValue) {
        byte[] bytes = CryptoUtil.encode(optionName);
        System.arraycopy(bytes, 0, this.sendBuffer, this.sendLength, bytes.length);
        this.sendLength += bytes.length;
        this.sendBuffer[this.sendLength++] = 0;
        bytes = CryptoUtil.encode(optionValue + "");
        System.arraycopy(bytes, 0, this.sendBuffer, this.sendLength, bytes.length);
        this.sendLength += bytes.length;
        this.sendBuffer[this.sendLength++] = 0;
    }

    /**
     * Builds a request packet: two opcode bytes, the remote file name and the mode, each followed
     * by a zero byte, then any options.
     */
    void sendRequest(byte opcode) throws ComponentException {
        this.sendLength = 0;
        this.sendBuffer[this.sendLength++] = 0;
        this.sendBuffer[this.sendLength++] = opcode;
        byte[] bytes = CryptoUtil.encode(this.remoteFileName);
        System.arraycopy(bytes, 0, this.sendBuffer, this.sendLength, bytes.length);
        this.sendLength += bytes.length;
        this.sendBuffer[this.sendLength++] = 0;
        // Transfer mode 1 sends "netascii"; any other value sends "octet".
        bytes = CryptoUtil.encode(this.getTransferMode() == 1 ? "netascii" : "octet");
        System.arraycopy(bytes, 0, this.sendBuffer, this.sendLength, bytes.length);
        this.sendLength += bytes.length;
        this.sendBuffer[this.sendLength++] = 0;
        // blksize is only requested when it differs from 512.
        if (512 != this.getBlockSize()) {
            this.sendOption("blksize", this.getBlockSize());
        }

        if (this.isRolloverOption()) {
            this.sendOption("rollover", this.getRollOverNumber());
        }

        this.sendPacket(true);
        // An error reply (opcode 5) carries its code in bytes 2 and 3 and a zero-terminated
        // message from byte 4, which becomes exception 124.
        if (this.opcode == 5) {
            int errorCode = CryptoUtil.readInt(this.receiveBuffer, 2, 2);
            String errorMessage = "Server error. [" + errorCode + "] ";
            errorMessage = errorMessage + CryptoUtil.decode(this.receiveBuffer, 4, this.receivedLength - 4 - 1) + ".";
            throw new ComponentException(124, errorMessage);
        }

    }

    /**
     * Acknowledges the current blockNumber and then advances it, so the next data block matches in
     * onDataIn: after receiving block 1 the ack carries 1 and blockNumber becomes 2.
     */
    void sendAck(boolean expectResponse) throws ComponentException {
        this.sendLength = 0;
        this.sendBuffer[this.sendLength++] = 0;
        this.sendBuffer[this.sendLength++] = 4;
        this.sendBuffer[this.sendLength++] = (byte) (this.blockNumber / 256);
        this.sendBuffer[this.sendLength++] = (byte) (this.blockNumber % 256);
        this.nextBlockNumber();
        this.sendPacket(expectResponse);
        if (expectResponse) {
            if (this.opcode == 5) {
                int errorCode = CryptoUtil.readInt(this.receiveBuffer, 2, 2);
                String errorMessage = "Server error. [" + errorCode + "] ";
                errorMessage = errorMessage + CryptoUtil.decode(this.receiveBuffer, 4, this.receivedLength - 4) + ".";
                throw new ComponentException(124, errorMessage);
            }
        }
    }

    void sendPacket(boolean expectResponse) throws ComponentException {
        try {
            // retries counts resends after the first send. With 3 retries and a 5-second timeout,
            // the packet is sent 4 times and the call fails with 201 after about 20 seconds with
            // no matching reply.
            int numRemaining = this.retries;
            this.ackReceived = false;
            this.sendDatagram(this.sendBuffer, 0, this.sendLength);
            this.setAcceptData(true);
            if (this.ackReceived) {
                this.waitForEvents(1);
            }

            // Without expectResponse the packet is sent once and no timeout applies.
            if (!expectResponse) {
                return;
            }

            long timeLimit = System.currentTimeMillis() + this.timeoutSeconds * 1000;

            // resend the packet each time the timeout elapses until the retries run out
            while (!this.ackReceived && numRemaining >= 0) {
                this.processEvents();
                synchronized (this.lock) {
                    this.waitForEvents(this.timeoutSeconds * 1000 + 1);
                }

                // When a timeout period passes, the packet is resent while resends remain and the
                // period restarts; the last period ends the loop without a resend.
                if (System.currentTimeMillis() >= timeLimit) {
                    if (numRemaining > 0) this.sendDatagram(this.sendBuffer, 0, this.sendLength);
                    timeLimit = System.currentTimeMillis() + this.timeoutSeconds * 1000;
                    --numRemaining;
                }
            }

            if (this.ackReceived) {
                return;
            }

            throw new ComponentException(201, "Timeout.");
        } finally {
            // Reception is switched off on every exit, including a timeout.
            this.setAcceptData(false);
        }

    }

    @Override
    public void onDataIn(byte[] datagram, String address, int port) {
        // Datagrams from any other host are ignored.
        if (address.equals(this.getRemoteHost())) {
            // A datagram larger than 4 + blockSize is reported as error 122 and dropped.
            if (datagram.length > 4 + this.getBlockSize()) {
                this.fireError(122, "Packet too large.");
            } else {
                // The first reply fixes transferId to its source port and moves the remote port
                // there; later datagrams from other ports are dropped.
                if (this.transferId != port) {
                    if (this.transferId != 0) {
                        return;
                    }

                    this.transferId = port;

                    try {
                        this.setRemotePort(this.transferId);
                    } catch (ComponentException e) {
                    }
                }

                this.receivedLength = datagram.length;
                System.arraycopy(datagram, 0, this.receiveBuffer, 0, this.receivedLength);
                this.opcode = CryptoUtil.readInt(this.receiveBuffer, 0, 2);
                // A reply counts when it is an error, an option ack, or its bytes 2 and 3 equal
                // blockNumber, which is the block number of a data packet or the acked number of
                // an ack.
                this.ackReceived = this.opcode == 5 || this.blockNumber == CryptoUtil.readInt(this.receiveBuffer, 2, 2) || this.opcode == 6;
                // When a non-default size was asked for, the option ack must start with "blksize"
                // in bytes 2 to 8; its value is read from byte 10 up to the next zero, at most 5
                // digits. Example: "blksize", 0, "1024", 0 sets the block size to 1024.
                if (512 != this.getBlockSize() && this.opcode == 6) {
                    if (!CryptoUtil.sameText(CryptoUtil.bytesToString(this.receiveBuffer, 2, 7), "blksize")) {
                        this.fireError(131, "Unknown blocksize ack package.");
                        return;
                    }

                    int i = 0;
                    byte[] bytes = new byte[5];

                    int l;
                    for (l = 0; l < bytes.length && this.receiveBuffer[10 + l] != 0; ++l) {
                        ++i;
                        bytes[l] = this.receiveBuffer[10 + l];
                    }

                    try {
                        this.setBlockSize(Integer.parseInt(CryptoUtil.bytesToString(bytes, 0, i)));
                    } catch (Exception e) {
                        // A value that does not parse or lies outside 8 to 65464 is error 131, and
                        // the method returns without signalling lock.
                        this.fireError(131, "Unknown blocksize number.");
                        return;
                    }
                }

                if (this.ackReceived) {
                    // Stops reception and wakes the thread waiting in sendPacket.
                    this.setAcceptData(false);
                    LockUtil.signal(this.lock);
                }

            }
        }
    }

    public void notifyStart(int direction) {
        if (this.listener != null) {
            this.listener.onStartTransfer(direction);
        }

    }

    public void notifyProgress(int direction, int completeSize, int completePercentage, byte[] data) {
        if (this.listener != null) {
            this.listener.onTransfer(direction, completeSize, completePercentage, data);
        }

    }

    public void notifyEnd(int direction) {
        if (this.listener != null) {
            this.listener.onEndTransfer(direction);
        }

    }

    @Override
    public void fireError(int code, String message) {
        if (this.listener != null) {
            this.listener.onError(code, message);
        }

    }

    public int getBlockSize() {
        return this.blockSize;
    }

    public void setBlockSize(int blockSize) {
        // 65464 plus the 4-byte header fills the 65468-byte buffers.
        if (blockSize <= 65464 && blockSize >= 8) {
            this.blockSize = blockSize;
        } else {
            throw new ComponentException("Block size must be between 8 and 65464 .");
        }
    }

    public int getRollOverNumber() {
        return this.rollOverNumber;
    }

    public void setRollOverNumber(int value) {
        // Only 0 and 1 are accepted as the value blockNumber wraps to.
        if (value != 0 && value != 1) {
            throw new ComponentException("RollOverNumber must be 1 or 0 ");
        } else {
            this.rollOverNumber = value;
        }
    }

    public boolean isRolloverOption() {
        return this.rolloverOption;
    }

    public void setRolloverOption(boolean rolloverOption) {
        this.rolloverOption = rolloverOption;
    }
}
