/*
 * Writes a 44-byte header followed by one zero byte per sample; tests copy the file into media
 * rows or hand it to the picker.
 */
package com.calrefen.ringtonerotator;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a silent 8 kHz 8-bit mono PCM WAV file of the given length. */
final class Wav {
    static File write(File dir, String name, int seconds) throws IOException {
        File file = new File(dir, name);
        // At 8000 one-byte samples per second, 2 seconds gives 16,000 data bytes and a RIFF size
        // of 16,036.
        int data = 8000 * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian while WAV fields are little-endian, hence each
            // reverseBytes.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            out.write(new byte[data]);
        }
        return file;
    }
}
