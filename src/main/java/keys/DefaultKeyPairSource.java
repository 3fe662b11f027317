package keys;

/** Not backed by a key store: the key is kept as it is. */
public final class DefaultKeyPairSource implements KeyPairSource {
    public static final DefaultKeyPairSource INSTANCE = new DefaultKeyPairSource();

    @Override
    public byte[] wrap(byte[] data) {
        return data;
    }

    @Override
    public byte[] unwrap(byte[] data) {
        return data;
    }
}
