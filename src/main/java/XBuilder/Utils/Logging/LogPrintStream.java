package XBuilder.Utils.Logging;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * A print stream whose text reaches the log as warnings, one entry a line; the code hands it to
 * printStackTrace.
 */
public class LogPrintStream extends PrintStream
{
    private static class LineBuffer extends ByteArrayOutputStream
    {
        public synchronized void write(int b)
        {
            if (b == '\n') {
                String line = toString();
                reset();
                if (line.trim().length() > 0) Logger.warning(line);
            } else if (b != '\r') {
                super.write(b);
            }
        }

        public synchronized void write(byte[] b, int off, int len)
        {
            for (int i = off; i < off + len; i++) write(b[i]);
        }
    }

    public LogPrintStream()
    {
        super(new LineBuffer(), true);
    }
}
