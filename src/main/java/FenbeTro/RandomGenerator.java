package FenbeTro;

/**
 * A random number generator.
 */
public class RandomGenerator implements NotificationSink {

    /**
     * Mode codes for setMode. getModeName and setModeByName handle exactly these five values, so a
     * new code must be added to both.
     */
    public static final int ISAAC = 0;

    public static final int MSCRYPTO_API = 1;
    public static final int PLATFORM = 2;
    public static final int SECURE_PLATFORM = 3;
    public static final int RC4RANDOM = 4;
    /**
     * The internal engine.
     */
    private RandomEngine engine = null;
    /**
     * A notification listener.
     */
    private NotificationListener listener = null;

    /**
     * Creates a RandomGenerator object.
     */
    public RandomGenerator() {
        // Without a listener, engine notifications are dropped until setListener is called.
        this(null);
    }

    /**
     * Creates a RandomGenerator object.
     * @param listener A notification listener.
     */
    public RandomGenerator(NotificationListener listener) {
        // Assigned before the engine is built, so the listener is already in place when the engine
        // receives this object as its sink.
        this.listener = listener;
        try {
            // Construct the internal engine.
            this.engine = new RandomEngine(this, this);

            // Mark the engine as initializing while the defaults are applied.
            this.engine.initializing = true;
            this.engine.setActive(false);
            // Defaults: mode 0 (ISAAC), a 100-byte buffer, no seed bytes, 16 output bytes per step
            // and an empty seed.
            this.engine.setMode(ISAAC);
            this.engine.setBufferSize(100);
            this.engine.setSeedCount(0);
            this.engine.setOutputCount(16);
            this.engine.setSeed(new byte[0]);
        } catch (IoException err) {
            // Errors while applying the defaults are ignored.
        }
        // Runs after the try block, so the flag is cleared whether or not an IoException was
        // swallowed while applying the defaults.
        this.engine.initializing = false;
    }

    /**
     * A notification listener.
     */
    public void setListener(NotificationListener value) {
        this.listener = value;
    }

    /**
     * The type of random number generator to use.
     */
    public int getMode() {
        return engine.getMode();
    }

    /**
     * The type of random number generator to use.
     */
    public String getModeName() {
        try {
            int value = getMode();
            switch (value) {
                case ISAAC:
                    return "ISAAC";
                case MSCRYPTO_API:
                    return "MSCRYPTO_API";
                case PLATFORM:
                    return "PLATFORM";
                case SECURE_PLATFORM:
                    return "SECURE_PLATFORM";
                case RC4RANDOM:
                    return "RC4RANDOM";
                default:
                    // Any code outside 0 to 4 surfaces as an IoRuntimeException, never as a null
                    // name.
                    throw new IoException("The Enum value '" + value + "' is invalid.");
            }
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * The type of random number generator to use.
     */
    public void setMode(int value) {
        try {
            // An IoException from the engine is rethrown wrapped in IoRuntimeException. The other
            // setters and actions below follow the same pattern.
            engine.setMode(value);
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * The type of random number generator to use.
     */
    public void setModeByName(String value) {
        try {
            // Names match case-insensitively, so "isaac" selects ISAAC. Null and unknown names
            // both end as IoRuntimeException.
            if (value == null) {
                throw new IoException("The Enum string value can't be null.");
            } else if (value.equalsIgnoreCase("ISAAC")) {
                setMode(ISAAC);
            } else if (value.equalsIgnoreCase("MSCRYPTO_API")) {
                setMode(MSCRYPTO_API);
            } else if (value.equalsIgnoreCase("PLATFORM")) {
                setMode(PLATFORM);
            } else if (value.equalsIgnoreCase("SECURE_PLATFORM")) {
                setMode(SECURE_PLATFORM);
            } else if (value.equalsIgnoreCase("RC4RANDOM")) {
                setMode(RC4RANDOM);
            } else {
                throw new IoException("The Enum string value '" + value + "' is invalid.");
            }
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * Number of bytes to buffer.
     */
    public int getBufferSize() {
        return engine.getBufferSize();
    }

    /**
     * Number of bytes to buffer.
     */
    public void setBufferSize(int value) {
        try {
            engine.setBufferSize(value);
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * The number of seed bytes.
     */
    public int getSeedCount() {
        return engine.getSeedCount();
    }

	/**
     * The number of seed bytes.
     */
    public void setSeedCount(int value) {
        try {
            engine.setSeedCount(value);
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * The seed bytes used to generate the series.
     */
    public byte[] getSeed() {
        // Returns whatever the engine returns; unlike setSeed, no copy is made here.
        return engine.getSeed();
    }

    /**
     * The number of bytes to output during each step of the generator.
     */
    public int getOutputCount() {
        return engine.getOutputCount();
    }

	/**
     * The number of bytes to output during each step of the generator.
     */
    public void setOutputCount(int value) {
        try {
            engine.setOutputCount(value);
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * The number of bytes remaining in the buffers.
     */
    public int getRemaining() {
        return engine.getRemaining();
    }

	/**
     * The current state of the generator.
     */
    public byte[] getState() {
        return engine.getState();
    }

    /**
     * The seed bytes used to generate the series. A copy of the given array is used.
     */
    public void setSeed(byte[] value) {
        try {
            // The engine gets a clone, so later changes to the caller's array do not alter the
            // seed. Null is passed on as null.
            engine.setSeed((value == null ? null : value.clone()));
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * Sets the seed bytes from the given buffer range.
     */
    public void setSeedRange(byte[] buffer, int off, int len) {
        try {
            // The range is given as offset and length, not as an end index.
            engine.setSeed(ByteUtil.copyOfRange(buffer, off, len));
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * Sets the seed bytes from the given string, using the engine's encoding.
     */
    public void setSeedText(String value) {
        try {
            // Conversion uses the engine's current encoding, so the same text can give different
            // seed bytes under another encoding.
            engine.setSeed(ByteUtil.toBytes(value, engine.getEncoding()));
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * Gets the text form of the generator output.
     */
    public String encodeText(String separator) {
        try {
            return engine.encodeText(separator);
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * Creates a new random series using the seed bytes.
     */
    public void reseed() {
        try {
            engine.reseed();
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * Generates the next random values.
     */
    public void nextValue() {
        try {
            engine.nextValue();
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * Shuffles the generator state.
     */
    public void shuffle() {
        try {
            engine.shuffle();
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * Closes the internal engine.
     */
    public void close() {
        try {
            // Does nothing when there is no engine.
            if (engine != null) {
                engine.close();
            }
        } catch (IoException err) {
            throw new IoRuntimeException(err);
        }
    }

    /**
     * Forwards a notification from the internal engine to the listener, if any.
     */
    public void notify(int recordCount, String progressText) {
        // The notification is dropped when no listener is set. The listener can be replaced at any
        // time through setListener.
        if (listener != null) {
            listener.onNotification(recordCount, progressText);
        }
    }
}
