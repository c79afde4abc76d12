package codec;

/**
 * The code hides some of its strings behind this call. Nothing is decoded here: every hidden
 * string comes out empty.
 */
public class ByteDecoder {

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
