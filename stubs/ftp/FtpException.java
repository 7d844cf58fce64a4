/*
 * Stand-in for the FTP bean library (package ftp), which no registry serves: only the members this
 * program calls. The work is handed on to commons-net's FTPClient.
 */
package ftp;

/** A command the server refused, or a connection that failed. */
public class FtpException extends Exception
{
    public FtpException(String message)
    {
        super(message);
    }
}
