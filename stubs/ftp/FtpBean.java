/*
 * Stand-in for the FTP bean library (package ftp), which no registry serves: only the members this
 * program calls. The work is handed on to commons-net's FTPClient.
 */
package ftp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpBean
{
    private FTPClient client = new FTPClient();
    private boolean passive;
    private int port = FTP.DEFAULT_PORT;

    public void setPassiveModeTransfer(Boolean passive)
    {
        this.passive = passive != null && passive.booleanValue();
    }

    public void setPort(Integer port)
    {
        this.port = port == null ? FTP.DEFAULT_PORT : port.intValue();
    }

    private void check(boolean ok) throws FtpException
    {
        if (!ok) throw new FtpException(client.getReplyString());
    }

    /** Connects and logs in; an unknown host gives java.net.UnknownHostException. */
    public void ftpConnect(String host, String user, String password) throws IOException, FtpException
    {
        client = new FTPClient();
        client.connect(host, port);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            client.disconnect();
            throw new FtpException(client.getReplyString());
        }
        check(client.login(user, password));
        check(client.setFileType(FTP.BINARY_FILE_TYPE));
        if (passive) client.enterLocalPassiveMode();
        else client.enterLocalActiveMode();
    }

    public void setDirectory(String dir) throws IOException, FtpException
    {
        check("..".equals(dir) ? client.changeToParentDirectory() : client.changeWorkingDirectory(dir));
    }

    public void makeDirectory(String dir) throws IOException, FtpException
    {
        check(client.makeDirectory(dir));
    }

    /** Sends a local file in binary, telling the observer of each block written. */
    public void putBinaryFile(String local, String remote, FtpObserver observer) throws IOException, FtpException
    {
        InputStream in = new FileInputStream(local);
        try {
            OutputStream out = client.storeFileStream(remote);
            if (out == null) throw new FtpException(client.getReplyString());
            byte[] buf = new byte[4096];
            int n;
            try {
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    if (observer != null) observer.byteWrite(n);
                }
            } finally {
                out.close();
            }
            check(client.completePendingCommand());
        } finally {
            in.close();
        }
    }

    public void close() throws IOException
    {
        if (!client.isConnected()) return;
        try {
            client.logout();
        } finally {
            client.disconnect();
        }
    }
}
