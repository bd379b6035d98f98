package de.seldadex.common.http.multipart;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

/**
 * Reads the body of one part of a multipart request: the bytes up to the line that starts
 * with the boundary (e.g. "--AaB03x"). The line break before that line belongs to the
 * boundary, and the boundary line itself is consumed.
 */
class PartInputStream extends InputStream {

    private ServletInputStream in;
    private byte[] boundary;
    private byte[] line = new byte[8 * 1024];
    private byte[] buf = new byte[line.length + 2];
    private int count = 0, pos = 0;
    private boolean eof = false;
    private boolean pendingCrlf = false;
    private boolean lineStart = true;

    PartInputStream(ServletInputStream in, String boundary) {
        this.in = in;
        this.boundary = boundary.getBytes();
    }

    /**
     * Reads the next line of the request into buf. A line break is held back until the
     * next line shows that no boundary follows it.
     */
    private void fill() throws IOException {
        count = 0;
        pos = 0;
        int n = in.readLine(line, 0, line.length);
        if (n == -1) {
            throw new IOException("unexpected end of part, no boundary found");
        }
        if (lineStart && startsWithBoundary(n)) {
            eof = true;
            return;
        }
        if (pendingCrlf) {
            buf[count++] = '\r';
            buf[count++] = '\n';
        }
        lineStart = line[n - 1] == '\n';
        pendingCrlf = n > 1 && lineStart && line[n - 2] == '\r';
        int len = pendingCrlf ? n - 2 : n;
        System.arraycopy(line, 0, buf, count, len);
        count += len;
    }

    private boolean startsWithBoundary(int n) {
        if (n < boundary.length) {
            return false;
        }
        for (int i = 0; i < boundary.length; i++) {
            if (line[i] != boundary[i]) {
                return false;
            }
        }
        return true;
    }

    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        while (pos == count) {
            if (eof) {
                return -1;
            }
            fill();
        }
        int bytes = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, bytes);
        pos += bytes;
        return bytes;
    }

    /**
     * Skips the rest of the part; the request stream stays open for the parts after it.
     */
    public void close() throws IOException {
        byte[] b = new byte[512];
        while (read(b, 0, b.length) != -1);
    }
}
