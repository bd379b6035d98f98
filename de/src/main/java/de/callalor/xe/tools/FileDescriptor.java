package de.callalor.xe.tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileDescriptor {
  private String description;
  private String url;
  private InputStream stream;

  public FileDescriptor(String url, InputStream stream) {
    this(url, stream, url);
  }

  public FileDescriptor(String url, InputStream stream, String description) {
    this.url = url;
    this.stream = stream;
    this.description = description;
  }

  /**
   * Supplies a minimal XML document with an empty root element so callers can still parse
   * something.
   */
  public FileDescriptor(String url) {
    this(url,
         new ByteArrayInputStream("<?xml version=\"1.0\"?>\n<empty>\n</empty>".
                                  getBytes()));
  }

  /**
   * Answers wether this FileDescriptor is empty
   */
  public boolean isNull() {
    // Emptiness depends on the URL alone, not on the stream.
    return url == null;
  }

  public String getUrl() {
    return this.url;
  }

  public InputStream getStream() {
    return this.stream;
  }

  public String getDescription() {
    return (description != null ? description : url);
  }

  /**
   * Answers the Content of this files buffer
   */
  public String getContent() {
    if (stream == null) {
      System.out.println(
          "FileDescriptor.getContent(): no content for an empty stream: url " +
          (isNull() ? "null" : getUrl()));
      return "";
    }

    try {
      // Uses the platform default charset; reads until the end of the stream.
      // The stream is consumed, so a second call reads only what is left.
      Reader inputStreamReader = new InputStreamReader(stream);
      StringBuilder content = new StringBuilder();
      char[] cbuf = new char[4096];
      int read;
      while ((read = inputStreamReader.read(cbuf, 0, cbuf.length)) != -1) {
        content.append(cbuf, 0, read);
      }

      return content.toString();
    }
    catch (Exception e) {
      System.err.println(
          "FileDescriptor.getContent(): failed to read content: url " +
          (isNull() ? "null" : getUrl()) + ": " + e);
      return "";
    }
  }
}
