// Replacement for Decoder.BASE64Encoder (a repackaged old JDK Base64 encoder, not served by any
// registry). Hands on to java.util.Base64 and keeps the old encoder's line layout: lines of 76
// characters separated by "\n", and a "\n" after the last line when the input length is a
// multiple of 57 bytes (one full line).
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    private static final int LINE_BYTES = 57;

    public String encode(byte[] data) {
        String text = Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(data);
        if (data.length > 0 && data.length % LINE_BYTES == 0) {
            text += "\n";
        }
        return text;
    }
}
