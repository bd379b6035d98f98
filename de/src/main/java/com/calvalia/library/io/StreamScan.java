/*
 * Static helpers for reading, writing, copying and searching streams in two main styles. Polling
 * readers watch available() and give up after a quiet timeout. Blocking readers call read until a
 * size is reached or the stream ends. The object helpers use Java serialization, either through a
 * fresh object stream or by reading a byte block and passing it to Meta.deserialize. Most errors
 * are caught inside and become null, -1 or false, or are only printed.
 */
package com.calvalia.library.io;

import com.calvalia.library.lang.Meta;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class StreamScan {

    private static final int giK_BlockSize = 8192;
    /**
     * readFully polls every 200 ms and gives up after 800 ms without new bytes, while the private
     * read polls every 500 ms for up to 5000 ms.
     */
    private static final long glK_TimeoutMillis = 800;
    private static final long glK_BlockTimeoutMillis = 5000;
    private static final long glK_SleepMillis = 200;
    private static final long glK_BlockSleepMillis = 500;

    /**
     * Collects bytes until the stream stays quiet for the timeout, then returns what it has,
     * possibly an empty array. Each burst reads exactly the count that available() announced, one
     * byte at a time. An exception gives null.
     */
    public static byte[] readFully(InputStream lInputStream) {
        ByteArrayOutputStream tByteArrayStream;
        int tiInputAvail;
        int tiInputChar;
        long tlStartTime;

        tByteArrayStream = new ByteArrayOutputStream();
        try {
            while (true) {
                if ((tiInputAvail = lInputStream.available()) == 0) {
                    tlStartTime = System.currentTimeMillis();

                    // Each pass sleeps before checking the clock, and it checks the clock before
                    // available(). With 200 and 800 ms, the fourth sleep ends the wait even if
                    // bytes arrived during it.
                    do {
                        try {
                            Thread.currentThread().sleep(glK_SleepMillis);
                        } catch (InterruptedException lInterruptedException) {

                        }
                        if ((System.currentTimeMillis() - tlStartTime) >= glK_TimeoutMillis) {
                            tByteArrayStream.close();
                            return tByteArrayStream.toByteArray();
                        }
                    } while ((tiInputAvail = lInputStream.available()) == 0);
                }
                while (tiInputAvail > 0) {
                    tiInputChar = lInputStream.read();
                    // End of stream here discards everything collected and returns null.
                    if (tiInputChar == -1)
                        return null;
                    tByteArrayStream.write((byte) tiInputChar);
                    --tiInputAvail;
                }
            }
        } catch (Exception lExc) {
        }
        return null;
    }

    /**
     * Gives exactly liLength bytes or null. A short count and a -1 from the helper both fail the
     * less-than test.
     */
    public static byte[] read(InputStream lInputStream, int liLength) {
        byte[] taData = new byte[liLength];
        if (read(lInputStream, taData, 0, liLength) < liLength)
            return null;
        return taData;
    }

    /**
     * Fills laData from liOffs with up to liLength bytes, clamped to the room left in the array.
     * Each round waits until available() is nonzero, then reads no more than is available or still
     * needed. A quiet timeout returns the partial count, while end of stream or an exception
     * returns -1. Example: with liLength 10 and 4 bytes available, it reads 4, and the next round
     * asks for at most 6.
     */
    private static int read(InputStream lInputStream, byte[] laData, int liOffs, int liLength) {
        int tiInputAvail;
        int tiBytesRead;
        int tiReadTot = 0;
        int tiWritePos = liOffs;
        int tiData;
        long tlStartTime;

        if (laData == null)
            return -1;
        tiData = Math.min(liLength, laData.length - liOffs);
        try {
            do {
                if ((tiInputAvail = lInputStream.available()) == 0) {
                    tlStartTime = System.currentTimeMillis();
                    do {
                        try {
                            Thread.currentThread().sleep(glK_BlockSleepMillis);
                        } catch (InterruptedException lInterruptedException) {
                        }
                    } while (((tiInputAvail = lInputStream.available()) == 0) && ((System.currentTimeMillis() - tlStartTime) < glK_BlockTimeoutMillis));
                }
                if (tiInputAvail == 0)
                    return tiReadTot;

                tiBytesRead = lInputStream.read(laData, tiWritePos, Math.min(tiInputAvail, tiData - tiReadTot));
                if (tiBytesRead == -1)
                    return -1;
                tiReadTot += tiBytesRead;
                tiWritePos += tiBytesRead;
            } while (tiReadTot < tiData);
            return tiReadTot;
        } catch (Exception lExc) {
            return -1;
        }

    }

    /**
     * A new ObjectInputStream reads a stream header first, which matches writeObject writing a new
     * header on each call.
     */
    public static Object readObject(InputStream lInputStream) {
        ObjectInputStream tObjectInput;
        try {
            tObjectInput = new ObjectInputStream(lInputStream);
            return tObjectInput.readObject();
        } catch (Exception lE) {
            lE.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a block of exactly liLength bytes through read and hands it to Meta.deserialize.
     */
    public static Object readObject(InputStream lInputStream, int liLength) {
        return Meta.deserialize(read(lInputStream, liLength));
    }

    public static void writeObject(OutputStream lOutputStream, Object laSerializable) {
        ObjectOutputStream tObjectOutput;
        try {
            tObjectOutput = new ObjectOutputStream(lOutputStream);
            tObjectOutput.writeObject(laSerializable);
        } catch (Exception lE) {
            lE.printStackTrace();
        }
    }

    public static boolean writeLine(OutputStream lOutputStream, String lsString) {
        // Always ends the line with CR LF, whatever the platform line separator is.
        return writeString(lOutputStream, lsString + "\r\n");
    }

    /**
     * A bufferSize of -1 reads to end of stream in a buffer that starts at 4096 bytes and doubles
     * when full, then trims the result. For example, 10000 bytes grow the buffer to 8192, then
     * 16384, and return a 10000-byte copy. Any other negative size fails array creation and
     * returns null.
     */
    public static byte[] blockread(InputStream linputStream, int bufferSize) {
        try {
            byte[] buffer = null;
            int size = 0;
            int read = 0;
            Thread thisThread = Thread.currentThread();
            buffer = new byte[bufferSize != -1 ? bufferSize : 4096];
            while ((read = linputStream.read(buffer, size, buffer.length - size)) >= 0 && !thisThread.isInterrupted()) {
                size += read;
                if (size == buffer.length) {
                    // A fixed size stops at the first full buffer and leaves any later bytes in
                    // the stream.
                    if (bufferSize >= 0) break;
                    byte[] newBuffer = new byte[size * 2];
                    System.arraycopy(buffer, 0, newBuffer, 0, size);
                    buffer = newBuffer;
                }
            }
            // isInterrupted does not clear the flag, so the interrupt stays visible to the caller.
            if (thisThread.isInterrupted()) {
                System.err.println("Thread interrupted!");
                return null;
            } else if (size < buffer.length) {
                byte[] tData = new byte[size];
                System.arraycopy(buffer, 0, tData, 0, size);
                return tData;
            } else {
                return buffer;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int blockread(InputStream lInputStream, byte[] laData, int liOffs, int liLength) {
        int tiInputAvail;
        int tiInputChar;
        int tiReadTot = 0;
        int tiWritePos = liOffs;
        int tiData;
        long tlStartTime;

        if (laData == null)
            return -1;
        tiData = Math.min(liLength, laData.length - liOffs);
        try {
            do {
                if ((tiInputAvail = lInputStream.available()) == 0) {
                    tlStartTime = System.currentTimeMillis();
                    do {
                        try {
                            Thread.currentThread().sleep(glK_BlockSleepMillis);
                        } catch (InterruptedException lInterruptedException) {
                        }
                    } while (((tiInputAvail = lInputStream.available()) == 0) && ((System.currentTimeMillis() - tlStartTime) < glK_BlockTimeoutMillis));
                }
                if (tiInputAvail == 0)
                    return tiReadTot;

                while (tiReadTot < tiData && tiInputAvail > 0) {
                    tiInputChar = lInputStream.read();
                    if (tiInputChar == -1)
                        return -1;
                    laData[tiWritePos++] = (byte) tiInputChar;
                    --tiInputAvail;
                    ++tiReadTot;
                }
            } while (tiReadTot < tiData);
            return tiReadTot;
        } catch (Exception lExc) {
            return -1;
        }

    }

    /**
     * Consumes the stream up to and including the first occurrence of lsString, comparing each
     * byte as a char. An empty string returns without reading. At end of stream, or on an
     * exception, it returns silently with the stream used up. Example: for "aab" over input
     * "aaab", the match count goes 1, 2, 2, 3.
     */
    public static void seek(InputStream linputStream, String lsString) {
        int size = lsString.length();
        int found = 0;
        int tiChar;
        try {
            while (found < size) {
                if ((tiChar = linputStream.read()) == -1) {
                    // end of stream reached without finding the string
                    return;
                }
                found = matchLength(lsString, found, tiChar);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends the new char to the part already matched and tries its suffixes from longest to
     * shortest. It returns the length of the first suffix that starts lsString, or 0 if none does.
     * That way, overlapping starts such as a third "a" before "ab" are not lost.
     */
    private static int matchLength(String lsString, int liFound, int liChar) {
        String tsSeen = lsString.substring(0, liFound) + (char) liChar;
        for (int k = tsSeen.length(); k > 0; k--) {
            if (lsString.startsWith(tsSeen.substring(tsSeen.length() - k))) {
                return k;
            }
        }
        return 0;
    }

    public static byte[] blockreadFully(InputStream lInputStream) {
        return (blockread(lInputStream, -1));
    }

    public static Object blockreadObject(InputStream lInputStream, int liLength) {
        // Reads at most liLength bytes, fewer if the stream ends first, before deserializing.
        return Meta.deserialize(blockread(lInputStream, liLength));
    }

    public static boolean writeString(OutputStream lOutputStream, String lsString) {
        try {
            // getBytes uses the platform default charset, and nothing is flushed here.
            lOutputStream.write(lsString.getBytes());
            return true;
        } catch (Exception lE) {
            lE.printStackTrace();
            return false;
        }
    }

    public static void blockcopy(InputStream linputStream, OutputStream loutputStream) {
        blockcopy(linputStream, loutputStream, 4096);
    }

    /**
     * Copies in chunks of liBlockSize through buffered wrappers, reusing a stream that is already
     * buffered. It stops at end of stream, at an interrupt, or at a read of zero bytes. Neither
     * stream is closed, so the caller keeps ownership. The output is flushed only when the input
     * has ended.
     */
    public static void blockcopy(InputStream linputStream, OutputStream loutputStream, int liBlockSize) {
        try {
            FilterInputStream tInputstream;
            if (linputStream instanceof BufferedInputStream) {
                tInputstream = (BufferedInputStream) linputStream;
            } else {
                tInputstream = new BufferedInputStream(linputStream);
            }
            BufferedOutputStream tOutputStream;
            if (loutputStream instanceof BufferedOutputStream) {
                tOutputStream = (BufferedOutputStream) loutputStream;
            } else {
                tOutputStream = new BufferedOutputStream(loutputStream);
            }
            int read = 0;
            Thread thisThread = Thread.currentThread();
            byte buffer[] = new byte[liBlockSize];
            while ((read = tInputstream.read(buffer)) >= 0 && !thisThread.isInterrupted() && read > 0) {
                // the block buffer may be larger than the bytes read,
                // so send only the real amount of bytes
                tOutputStream.write(buffer, 0, read);
            }
            if (read < 0) {
                // input ended; push out what is still buffered
                tOutputStream.flush();
            }
            if (thisThread.isInterrupted()) {
                System.err.println("Thread interrupted!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
