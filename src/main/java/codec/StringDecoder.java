package codec;

/**
 * Same as ByteDecoder under the other name the code uses: every hidden string comes out empty.
 */
public class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return ByteDecoder.decode(data, key);
    }
}
