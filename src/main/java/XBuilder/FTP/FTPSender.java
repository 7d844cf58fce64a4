/*
 * Uploads the project's Output directory tree to an FTP server and shows progress in a small
 * dialog. upload(ci) starts a background thread that connects using the connection settings, sums
 * the local file sizes for the total bar, then walks the tree: it creates and enters a remote
 * directory for each local one and sends each file in binary. FtpBean reports written bytes back
 * through byteWrite, which advances both bars. The volatile interrupt flag is shared by the
 * dialog's close handler, upload and the transfer loop, and stops the walk before the next entry.
 */
package XBuilder.FTP;

import XBuilder.GUISession;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import ftp.FtpBean;
import ftp.FtpException;
import ftp.FtpObserver;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

//---------------------------------------------------------
//------------------ FTPSender: for transmitting files --
//---------------------------------------------------------

class FTPSender implements FtpObserver{
    /**
     * One bean is reused by every upload thread; the join in upload keeps two threads from using
     * it at once.
     */
    FtpBean ftpBean=new FtpBean();
    volatile boolean interrupt;

    private JProgressBar fileProgress; //file progress bar
    private JProgressBar totalProgress;//total progress bar
    private JLabel statusLabel; //Status label
    private int bytesSent=0;        //currently uploaded
    private FtpFrame frame;
    private Thread ftpThread;

    public void setFileProgressBar(JProgressBar fp){
		fileProgress=fp;
		fp.setValue(0);
	}

    public void setTotalProgressBar(JProgressBar tp){
	totalProgress=tp;
	tp.setValue(0);
    }

    public void setStatusLabel(JLabel lbl){
	statusLabel=lbl;
	lbl.setText(GUISession.getResource("Ftp_Idle"));
    }

    public void byteRead(int bytes) {
    }

    /**
     * FtpBean calls this during putBinaryFile because uploadDir passes this as the observer.
     * bytesSent is reset for each file, so for a 1000-byte file written in chunks of 400 and 600
     * the file bar reads 400 then 1000, while the total bar keeps growing across files.
     */
    public void byteWrite(int bytes) {
	bytesSent+=bytes;
	fileProgress.setValue(bytesSent);
	totalProgress.setValue(totalProgress.getValue()+bytes);
    }

    /**
     * Runs the transfer on a new thread so the caller returns at once. Any previous upload thread
     * is interrupted first and waited for, so that it closes the shared bean before it is reused.
     */
    public void upload(final FTPConnectionInfo ci){
XMLLogger.beginClassMethod(this,"upload",new String[] {"ci"},new Object [] {ci});

	// On the first call ftpThread is still null and there is nothing to wait for.
	if(ftpThread!=null){
	    interrupt=true;
	    try{
		ftpThread.join();
	    }catch(InterruptedException e){
	    }
	}

	ftpThread=new Thread("Upload process"){
		public void run(){
		    upload(ftpBean,ci);
		}
	    };
	    
	    // The flag is cleared only after the old thread has finished, so the new thread does not
	    // start out already stopped.
	    interrupt=false;
	    ftpThread.start();
XMLLogger.endClassMethod(this,"upload");
    }
    
    /**
     *
     *  upload() method, which does task of uploading directories/files to 
     *  remote FTP server
     *
     */

    final void upload(FtpBean ftpBean,FTPConnectionInfo ci){
	// The dialog is shown from the transfer thread and hidden again at the end whether the
	// transfer succeeded or failed.
	frame.setVisible(true);
	XMLLogger.debugMessage("entered upload()");

	try{
	    Properties sysProps=System.getProperties();

	    // Proxy settings go into the JVM-wide system properties, so they affect the whole process
	    // and not just this bean.
	    if (ci.getBoolean(FTPConnectionInfo.USE_PROXY)) {
		XMLLogger.debugMessage("using proxy");

		sysProps.put("proxyHost",ci.getString(FTPConnectionInfo.PROXY_URL) );
		sysProps.put("proxyPort",ci.getInteger(FTPConnectionInfo.PROXY_PORT).toString() );
		sysProps.put("proxySet","true");
	    } else {
		sysProps.put("proxySet","false");
	    }

	    setStatus(GUISession.getResource("Ftp_Connecting"));
	    String url=ci.getString(FTPConnectionInfo.DEST_URL);

	    // The scheme prefix is dropped so that only the text after it is passed to ftpConnect.
	    if(url.startsWith("ftp://"))
		url=url.substring(6);

	    String name=ci.getString(FTPConnectionInfo.NAME);
	    String pwd=ci.getString(FTPConnectionInfo.PASSWORD);
	    ftpBean.setPassiveModeTransfer(ci.getBoolean(FTPConnectionInfo.PASSIVE_MODE));
	    ftpBean.setPort(ci.getInteger(FTPConnectionInfo.DEST_PORT));
	    XMLLogger.debugMessage("Connecting...");

	    ftpBean.ftpConnect(url,name,pwd);

	    setStatus(GUISession.getResource("Ftp_Connected"));
	    XMLLogger.debugMessage("changing dir...");

	    ftpBean.setDirectory(ci.getString(FTPConnectionInfo.DEST_DIR));
	    File root=new File(GUISession.getInstance().getProject().getProjectPath()+
			       File.separator+"Output");
	    // The total is computed before any transfer so the total bar's maximum equals the sum of
	    // all file lengths under Output.
	    int totalSize=countFileSizes(root);
	    totalProgress.setMaximum(totalSize);
	    XMLLogger.printValue("totalSize",new Integer(totalSize));
	    totalProgress.setValue(0);
	    XMLLogger.debugMessage("uploading...");

	    uploadDir(ftpBean,root);
	    XMLLogger.debugMessage("disconnecting...");

	    ftpBean.close();
	}catch(UnknownHostException e1){
	    // Errors from close are ignored so the original failure is the one that gets logged.
	    try{ftpBean.close();}catch(Exception e){};
	    XMLLogger.error(GUISession.getResource("UnknownHostException"));
	}catch(Exception e2){
	    try{ftpBean.close();}catch(Exception e){};
	    XMLLogger.error(GUISession.getResource("GeneralFTPException"));
	    e2.printStackTrace(new LogPrintStream());
	}

	frame.setVisible(false);
    }

    private void setStatus(String text){
	statusLabel.setText(text);
    }

    /**
     * Recursively sums file lengths; directories add nothing themselves. For example, Output
     * holding a 100-byte file and a subfolder with a 50-byte file gives 150.
     */
    private int countFileSizes(File root){
	if(root==null)
	    return 0;

	int res=0;
	File files[]=root.listFiles();
    
	for(int i=0; i<files.length; i++)
	    if(files[i].isFile())
		res+=files[i].length();
	    else
		res+=countFileSizes(files[i]);

	return res;
    }

    /**
     *
     *  Actual uploadDir() method (works recursively)
     *
     */

    private void uploadDir(FtpBean ftpBean,File dir)throws FtpException,
                                                           IOException{
	File[] files=dir.listFiles();
    
	for(int i=0; i<files.length; i++){
	    // The flag is checked before each entry at every depth. A nested call that returns early
	    // hands control back to its parent's loop, which sees the flag and returns too. A file
	    // already being sent finishes first.
	    if(interrupt)
		return;

	    if(files[i].isFile()){
		setStatus(GUISession.getResource("Ftp_Sending")+" "+files[i].getName());
		bytesSent=0;
		fileProgress.setValue(0);
		fileProgress.setMaximum((int)files[i].length());
		ftpBean.putBinaryFile(files[i].getAbsolutePath(),
				      files[i].getName(),this);
	    }else{
		setStatus(GUISession.getResource("Ftp_CreatingDir")+" "+files[i].getName());

		try{
		    ftpBean.makeDirectory(files[i].getName());
		}catch(FtpException e){
		    //Make directory creation silent
		}

		// Entering, recursing and then going back up keeps the remote current directory matching
		// the local directory being walked.
		ftpBean.setDirectory(files[i].getName());
		uploadDir(ftpBean,files[i]);
		ftpBean.setDirectory("..");
	    }
	}
    }

    /**
     * The bars and label must exist before FtpFrame is built, because its constructor adds them to
     * its content pane.
     */
    FTPSender(){
	setFileProgressBar (new JProgressBar());
	setTotalProgressBar(new JProgressBar());
	setStatusLabel     (new JLabel());
	frame=new FtpFrame(this);
	fileProgress. setStringPainted(true);
	totalProgress.setStringPainted(true);
     }

    /**
     *
     *  FtpFrame is a special window, which informs user about ongoing FTP
     *  operation
     *
     */
    static class FtpFrame extends JDialog{
	final FTPSender owner;
	
	FtpFrame(FTPSender sender){
	    owner=sender;
	    getContentPane().setLayout(new GridLayout(3,1));
	    setTitle(GUISession.getResource("FTPClientFrameT"));
	    // Closing goes only through the confirmation listener below and not straight to hiding the
	    // window.
	    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	    getContentPane().add(owner.statusLabel);
	    getContentPane().add(owner.fileProgress);
	    getContentPane().add(owner.totalProgress);
	    setSize(500,90);
	    setResizable(false);
	    GUIUtils.centerWindow(this);
	    
	    addWindowListener(new WindowAdapter(){
		    public void windowClosing(WindowEvent e){
			if(JOptionPane.showConfirmDialog
			   (null,GUISession.getResource("TerminateFTPSessionQ"),
			    GUISession.getResource("Question"),
			    JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){

			    // Setting the flag ends the walk at the next entry. The upload thread then closes
			    // the bean and hides the dialog itself.
			    owner.interrupt=true;
							XMLLogger.debugMessage("Interrupting transfer...");
			    setVisible(false);
			}
		    }
		});
	}
    }
}
