/*
 * Hides strings by XOR-ing each character with its index plus 1000. The operation is its own
 * inverse, so xorEncode and xorDecode run the same loop and each undoes the other.
 */
package com.android.core.update.base;

public class XorStringCodec {
    public static final String encodedValue = "\u0381\u0387\u0399\u039f\u038d\u0381\u0382\u03bf\u0391\u0392\u0399\u0392\u0393\u0390";

    /**
     * When false, both methods return their input unchanged, null included.
     */
    private static boolean enabled = true;

    /**
     * 对传入的字符串值进行异或（xor）编码，并返回编码后的值
     */
    public static String xorEncode(String srcValue) {
        // For example, 'a' (0x61) at index 0 is XOR-ed with 1000 (0x3e8) and becomes 0x389, and
        // the next character uses 1001. Null or empty input returns an empty string, not null.
        if (enabled) {
            String desValue = "";
            if ((srcValue != null) && (!srcValue.equals(""))) {
                char[] array = srcValue.toCharArray();
                for (int i = 0; i < array.length; i++) {
                    array[i] = (char) (array[i] ^ (i + 1000));
                }
                desValue = new String(array);
            }
            return desValue;
        } else {
            return srcValue;
        }
    }

    /**
     * 对传入的字符串值进行异或（xor）解码，并返回解码后的值
     */
    public static String xorDecode(String srcValue) {
        // This loop is identical to the one in xorEncode, so xorDecode(xorEncode(s)) equals s for
        // any non-empty s.
        if (enabled) {
            String desValue = "";
            if ((srcValue != null) && (!srcValue.equals(""))) {
                char[] array = srcValue.toCharArray();
                for (int i = 0; i < array.length; i++) {
                    array[i] = (char) (array[i] ^ (i + 1000));
                }
                desValue = new String(array);
            }
            return desValue;
        } else {
            return srcValue;
        }
    }
}
