/*
 * Splits a UTF-8 resource into fields separated by carriage returns or tabs, skipping empty
 * fields, line feeds and NUL characters between them. The constructor skips leading blanks and the
 * byte-order mark and leaves the first content character in current. Each readLine consumes one
 * field and every separator after it, so current holds the next field's first character or -1.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class LineReader {
  private InputStreamReader reader;
  private StringBuffer line;
  private boolean eof = false;
  /**
   * Counts carriage returns seen, starting at 1.
   */
  private int lineNumber = 1;
  private int current;

  /**
   * The class used is String, so a relative name would resolve against the java.lang package.
   */
  public LineReader(String fileName) {
    this(fileName.getClass().getResourceAsStream(fileName));
  }

  private LineReader(InputStream inputStream) {
    line = new StringBuffer();

    try {
      reader = new InputStreamReader(inputStream, "UTF-8");
      // Bỏ qua khoảng trắng và BOM ở đầu tệp
      while ((current = reader.read()) == ' ' || current == '\r' || current == '\n' ||
          current == '\t' || current == '\000' || current == '\uFEFF') {
        if (current == '\r') {
          lineNumber++;
        }
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public final String readLine() throws IOException {
    if (eof || current == -1) {
      // After the last field is read, or when only separators or nothing followed it, any
      // further call throws EOFException.
      throw new EOFException();
    }

    line.delete(0, line.length());
    try {
      while (current == '\r' || current == '\n' || current == '\t' || current == '\000') {
        if (current == '\r') {
          lineNumber++;
        }
        current = reader.read();
      }
      do {
        if (current != '\000') {
          line.append((char) current);
        }
        current = reader.read();
      } while (current != -1 && current != '\r' && current != '\t');
      if (current == -1) {
        eof = true;
      } else {
        while (current == '\r' || current == '\n' || current == '\t' || current == '\000') {
          if (current == '\r') {
            lineNumber++;
          }
          current = reader.read();
        }
      }
    } catch (IOException ex) {
      throw ex;
    }
    return line.toString();
  }

  public final void close() throws IOException {
    reader.close();
  }
}
