/*
 * URL helpers: open delegates to UrlOpener, and encode applies form encoding to text.
 */
package app.ui.input;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlCoding {
    
    public static boolean open(Text url) {
        return UrlOpener.open(url);
    }
    
    /**
     * Only NSUTF8StringEncoding is handled; any other value, including null, throws. URLEncoder
     * turns a space into + and & into %26, so a b&c becomes a+b%26c.
     */
    public static Text encode(Text input, StringEncoding encoding) {
        try {
            if (encoding == StringEncoding.NSUTF8StringEncoding)
                return new Text(URLEncoder.encode(input.getValue(), "UTF-8"));
            throw new RuntimeException("Encoding type not catered for");
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException(uee.getMessage(), uee);
        }
    }

    public static Text encodeUtf8(Text input) {
        return encode(input, StringEncoding.NSUTF8StringEncoding);
    }

}
