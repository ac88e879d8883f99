/*
 * Holds raw bytes, either given directly or decoded from base64 text.
 */
package app.ui.input;

public class Data {

    byte[] bytes;

    /**
     * Only the ignore-unknown-characters option is handled, by decoding with Android's default
     * base64 flags; any other option throws.
     */
    public Data(Text text, DataDecodingOptions options) {
        if(options == DataDecodingOptions.NSDataBase64DecodingIgnoreUnknownCharacters) {
            this.bytes = JsonCodec.decodeBase64(text.getString());
        } else {
            throw new RuntimeException("Encoding type not catered for");
        }
    }

    public Data(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Returns the held array itself, so changes made through it show in this object.
     */
    public byte[] getBytes() {
        return bytes;
    }
}
