/*
 * Stand-in for the FTP bean library (package ftp), which no registry serves: only the members this
 * program calls. The work is handed on to commons-net's FTPClient.
 */
package ftp;

/** Told how many bytes each block of a transfer carried. */
public interface FtpObserver
{
    void byteRead(int bytes);

    void byteWrite(int bytes);
}
