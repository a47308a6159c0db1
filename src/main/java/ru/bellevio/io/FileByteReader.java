/*
 * ByteReader backed by a RandomAccessFile opened read-only, so seek moves to an absolute byte
 * offset in the file.
 */
package ru.bellevio.io;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileByteReader extends ByteReader {
    private final RandomAccessFile file;

    public FileByteReader(final File file) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, "r");
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        final int b = file.read();
        // RandomAccessFile.read returns -1 at end of file; this becomes EOFException so the
        // inherited integer helpers fail instead of adding -1 into their result.
        if (b < 0) throw new EOFException();
        return b;
    }

    @Override
    public final int read(final byte[] buffer) throws IOException {
        return file.read(buffer);
    }

    @Override
    public final void seek(final int offset) throws IOException { file.seek(offset); }

    @Override
    public final void close() { try { file.close(); } catch (final IOException ignored) {} }
}
