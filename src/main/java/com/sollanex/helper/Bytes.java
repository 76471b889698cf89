package com.sollanex.helper;

public class Bytes {
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    public static String getHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking maps the signed byte to 0..255, and the high nibble comes first. Example:
            // 0xA5 becomes "A5".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static boolean[] toBooleanArray(byte b) {
        // Convert the byte to a String containing a binary string representation
        boolean[] array = new boolean[Byte.SIZE];
        // Negative bytes give 32 digits through sign extension, so the trimming below keeps the
        // last eight. Example: -1 gives all true. Index 0 is the most significant bit.
        String s1 = Integer.toBinaryString(b);

        // Cut or pad the string to exactly eight digits
        StringBuilder s1Builder = new StringBuilder(s1);

        while (s1Builder.length() > Byte.SIZE) {
            s1Builder.deleteCharAt(0);
        }

        while (s1Builder.length() < Byte.SIZE) {
            s1Builder.insert(0, "0");
        }

        // Convert from String containing the binary representation to boolean[]
        for (int i = 0; i < s1Builder.length(); i++) {
            array[i] = String.valueOf(s1Builder.charAt(i)).equals("1");
        }

        return array;
    }
}
