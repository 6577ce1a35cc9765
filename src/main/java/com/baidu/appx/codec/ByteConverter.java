package com.baidu.appx.codec;

/**
 * 整数与字节的转换，低字节在前
 */
public class ByteConverter {
    /**
     * int转为4个字节，低字节在前，前两个字节即为short值
     * 
     * @param value
     * @return bytes
     */
    public static byte[] toBytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < bytes.length; i++) {
            // Byte i holds bits 8i to 8i+7, so 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * 从offset起读取length个字节(低字节在前)为int
     * 
     * @param bytes
     * @param offset
     * @param length
     * @return value
     */
    public static int toInt(byte[] bytes, int offset, int length) {
        int value = 0;
        // Walks from the highest byte down, so {0x34, 0x12} gives 0x1234. Lengths over 4 shift out
        // the high bytes.
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }
}
