/*
 * Shows a non-modal dialog for entering FTP connection settings (URL, port, proxy, passive mode,
 * destination directory, user name and password) and starts an upload with them. On construction
 * it reads a serialized FTPPreferences list of recent connections from the project's
 * ftp.preferences file, fills the URL combo box with the stored entries and the fields with the
 * selected one, and only then attaches listeners. Each key release in a field and each checkbox or
 * URL change rebuilds an FTPConnectionInfo from the whole form and merges it into the shared prefs
 * object by URL, while choosing a stored URL refills the fields from it. GO writes prefs back to
 * the file, closes the dialog and hands the selected entry to FTPSender; Cancel closes without
 * writing.
 */
package XBuilder.FTP;

import XBuilder.GUISession;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * FTP Dialog for sending content to ftp
 */


public class FTPDialog extends JDialog implements KeyListener
{
    private JButton CancelButton = null;
    private JButton GOButton = null;
    private JPanel JFrameContentPane = null;
    private JTextField NameField = null;
    private JPasswordField PasswordField = null;
    private JLabel DestLabel = null;
    private JLabel NameLabel = null;
    private JLabel PasswordLabel = null;
    private JLabel URLLabel = null;
    private JComboBox URLComboBox = null;
    private JTextField DestTextField = null;
    private JCheckBox UseProxyCheckbox = null;
    private JTextField ProxyHostTextField = null;
    private JLabel PortLabel = null;
    private JTextField portTextField = null;
    private JCheckBox PassiveModeCheckbox = null;
    private JLabel ProxyPortLabel = null;
    private JTextField proxyPortTextField = null;
    
    /**
     * Recent connections read in loadPreferences and shared by every listener: keyReleased merges
     * field values into it, the URL combo box looks entries up in it, and savePreferences writes
     * it back. It is replaced by an empty instance when the file is missing or unreadable.
     */
    private FTPPreferences prefs;
    
    /**
     * Every component getter follows this pattern: the component is created and placed at fixed
     * bounds on the first call and the same instance is returned afterwards, so the getters may be
     * called in any order and repeatedly. A Throwable raised during setup is passed to
     * handleException.
     */
    private JButton getCancelButton()
    {
        if(CancelButton == null)
        {
            try
            {
                CancelButton = new JButton();
                CancelButton.setName("CancelButton");
                CancelButton.setText("Cancel");
                // The panel has no layout manager, so these absolute bounds place the buttons on
                // the bottom row of the 483 by 237 dialog, GO at x 162 and Cancel beside it at x
                // 320.
                CancelButton.setBounds(320, 176, 152, 25);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return CancelButton;
    }
    
    private JLabel getDestLabel()
    {
        if(DestLabel == null)
        {
            try
            {
                DestLabel = new JLabel();
                DestLabel.setName("DestLabel");
                DestLabel.setText("Destination directory");
                DestLabel.setBounds(10, 100, 146, 15);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return DestLabel;
    }

    private JTextField getDestTextField()
    {
        if(DestTextField == null)
        {
            try
            {
                DestTextField = new JTextField();
                DestTextField.setName("DestTextField");
                DestTextField.setBounds(162, 96, 310, 19);
                DestTextField.setEditable(true);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return DestTextField;
    }

    private JButton getGOButton()
    {
        if(GOButton == null)
        {
            try
            {
                GOButton = new JButton();
                GOButton.setName("GOButton");
                GOButton.setText("GO!");
                GOButton.setBounds(162, 176, 152, 25);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return GOButton;
    }

    private JPanel getJFrameContentPane()
    {
        if(JFrameContentPane == null)
        {
            try
            {
                JFrameContentPane = new JPanel();
                JFrameContentPane.setName("JFrameContentPane");
                // With a null layout each child keeps the bounds given in its own getter: URL and
                // port at y 10, proxy at y 39, passive mode at y 64, then destination, name and
                // password at y 96, 125 and 154, with labels at x 10 and fields at x 162.
                JFrameContentPane.setLayout(null);
                // The nested getJFrameContentPane calls return the panel assigned just above
                // rather than recursing, because the field is already non-null; the second
                // argument is the component's name, passed as the add constraint.
                getJFrameContentPane().add(getURLLabel(), getURLLabel().getName());
                getJFrameContentPane().add(getNameLabel(), getNameLabel().getName());
                getJFrameContentPane().add(getPasswordLabel(), getPasswordLabel().getName());
                getJFrameContentPane().add(getDestLabel(), getDestLabel().getName());
                getJFrameContentPane().add(getURLComboBox(), getURLComboBox().getName());
                getJFrameContentPane().add(getDestTextField(), getDestTextField().getName());
                getJFrameContentPane().add(getNameField(), getNameField().getName());
                getJFrameContentPane().add(getPasswordField(), getPasswordField().getName());
                getJFrameContentPane().add(getGOButton(), getGOButton().getName());
                getJFrameContentPane().add(getCancelButton(), getCancelButton().getName());
                getJFrameContentPane().add(getUseProxyCheckbox(), getUseProxyCheckbox().getName());
                getJFrameContentPane().add(getProxyHostTextField(), getProxyHostTextField().getName());
                getJFrameContentPane().add(getProxyPortLabel(), getProxyPortLabel().getName());
                getJFrameContentPane().add(getproxyPortTextField(), getproxyPortTextField().getName());
                getJFrameContentPane().add(getPortLabel(), getPortLabel().getName());
                getJFrameContentPane().add(getportTextField(), getportTextField().getName());
                getJFrameContentPane().add(getPassiveModeCheckbox(), getPassiveModeCheckbox().getName());
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return JFrameContentPane;
    }

    private JTextField getNameField()
    {
        if(NameField == null)
        {
            try
            {
                NameField = new JTextField();
                NameField.setName("NameField");
                NameField.setBounds(162, 125, 310, 19);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return NameField;
    }

    private JLabel getNameLabel()
    {
        if(NameLabel == null)
        {
            try
            {
                NameLabel = new JLabel();
                NameLabel.setName("NameLabel");
                NameLabel.setText("Name");
                NameLabel.setBounds(10, 129, 142, 15);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return NameLabel;
    }

    private JCheckBox getPassiveModeCheckbox()
    {
        if(PassiveModeCheckbox == null)
        {
            try
            {
                PassiveModeCheckbox = new JCheckBox();
                PassiveModeCheckbox.setName("PassiveModeCheckbox");
                PassiveModeCheckbox.setText("Passive mode");
                PassiveModeCheckbox.setBounds(8, 64, 147, 25);
                // Copies the label colour so the checkbox text matches the labels; calling
                // getNameLabel here may create that label early, which does no harm since the
                // getter returns the same instance later.
                PassiveModeCheckbox.setForeground(getNameLabel().getForeground());
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return PassiveModeCheckbox;
    }

    private JPasswordField getPasswordField()
    {
        if(PasswordField == null)
        {
            try
            {
                PasswordField = new JPasswordField();
                PasswordField.setName("PasswordField");
                PasswordField.setBounds(162, 154, 310, 19);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return PasswordField;
    }

    private JLabel getPasswordLabel()
    {
        if(PasswordLabel == null)
        {
            try
            {
                PasswordLabel = new JLabel();
                PasswordLabel.setName("PasswordLabel");
                PasswordLabel.setText("Password");
                PasswordLabel.setBounds(10, 158, 145, 15);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return PasswordLabel;
    }

    private JLabel getPortLabel()
    {
        if(PortLabel == null)
        {
            try
            {
                PortLabel = new JLabel();
                PortLabel.setName("PortLabel");
                PortLabel.setText("port");
                PortLabel.setBounds(379, 12, 43, 15);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return PortLabel;
    }

    private JTextField getportTextField()
    {
        if(portTextField == null)
        {
            try
            {
                portTextField = new JTextField();
                portTextField.setName("portTextField");
                portTextField.setBounds(424, 10, 48, 19);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return portTextField;
    }

    private JLabel getProxyPortLabel()
    {
        if(ProxyPortLabel == null)
        {
            try
            {
                ProxyPortLabel = new JLabel();
                ProxyPortLabel.setName("ProxyPortLabel");
                ProxyPortLabel.setText("port");
                ProxyPortLabel.setBounds(379, 41, 43, 15);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return ProxyPortLabel;
    }

    private JTextField getproxyPortTextField()
    {
        if(proxyPortTextField == null)
        {
            try
            {
                proxyPortTextField = new JTextField();
                proxyPortTextField.setName("proxyPortTextField");
                proxyPortTextField.setBounds(424, 39, 48, 19);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return proxyPortTextField;
    }

    private JComboBox getURLComboBox()
    {
        if(URLComboBox == null)
        {
            try
            {
                URLComboBox = new JComboBox();
                URLComboBox.setName("URLComboBox");
                URLComboBox.setBounds(162, 10, 214, 19);
                // Editable so a new server URL can be typed as well as chosen; the items are the
                // stored FTPConnectionInfo objects, which are matched against prefs by their
                // toString value.
                URLComboBox.setEditable(true);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return URLComboBox;
    }

    private JLabel getURLLabel()
    {
        if(URLLabel == null)
        {
            try
            {
                URLLabel = new JLabel();
                URLLabel.setName("URLLabel");
                URLLabel.setText("URL");
                URLLabel.setBounds(10, 14, 147, 15);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return URLLabel;
    }

    private JCheckBox getUseProxyCheckbox()
    {
        if(UseProxyCheckbox == null)
        {
            try
            {
                UseProxyCheckbox = new JCheckBox();
                UseProxyCheckbox.setName("UseProxyCheckbox");
                UseProxyCheckbox.setText("use proxy");
                UseProxyCheckbox.setBounds(8, 36, 149, 25);
                UseProxyCheckbox.setForeground(getNameLabel().getForeground());
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return UseProxyCheckbox;
    }

    private JTextField getProxyHostTextField()
    {
        if(ProxyHostTextField == null)
        {
            try
            {
                ProxyHostTextField = new JTextField();
                ProxyHostTextField.setName("ProxyHostTextField");
                ProxyHostTextField.setBounds(162, 39, 214, 19);
            }
            catch (Throwable Exc)
            {
                handleException(Exc);
            }
        }
        
        return ProxyHostTextField;
    }

    private void handleException(Throwable exception)
    {
    }

    /**
     * Sets the window properties and installs the content pane, which builds every component; it
     * has to run before init, which works on those components.
     */
    private void initialize()
    {
        this.setName("FTPDialog");
        // Closing through the window frame disposes the dialog without saving, the same as Cancel.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.setSize(483, 237);
        this.setTitle("FTP connection");
        this.setContentPane(getJFrameContentPane());
    }
    
    /**
     * Order matters here: loadPreferences fills the combo box and fields before any listener is
     * attached, so the selection and text changes it makes do not trigger restoreValues or
     * keyReleased. The dialog is created non-modal, so the setVisible call at the end returns at
     * once and the constructor finishes while the dialog is showing.
     */
    private void init()
    {
        loadPreferences();
        // Replaces the literal texts set in the getters with localized strings from GUISession;
        // the same key Port serves both port labels.
        getCancelButton().setText(GUISession.getResource("Cancel"));
        getGOButton().setText(GUISession.getResource("OK"));
        getNameLabel().setText(GUISession.getResource("Name"));
        getPasswordLabel().setText(GUISession.getResource("Password"));
        getURLLabel().setText(GUISession.getResource("URL"));
        getUseProxyCheckbox().setText(GUISession.getResource("UseProxy"));
        getDestLabel().setText(GUISession.getResource("Destination"));
        getPortLabel().setText(GUISession.getResource("Port"));
        getProxyPortLabel().setText(GUISession.getResource("Port"));
        getPassiveModeCheckbox().setText(GUISession.getResource("PassiveMode"));
        
        JTextField[] fields = new JTextField[]
        {
            getDestTextField(),
            getNameField(),
            getPasswordField(),
            getProxyHostTextField()
        };
        
        // Only these four text fields are passed to the GUIUtils helper; the two port fields and
        // the URL combo box are not in the array.
        GUIUtils.registerOKButtonForTextFields(fields, getGOButton());
        
        // Cancel closes without calling savePreferences, so entries merged into prefs by
        // keyReleased during this session are not written and the next dialog reloads the file as
        // it was.
        getCancelButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                FTPDialog.this.setVisible(false);
                FTPDialog.this.dispose();
            }
        });
        
        // Saves first so the file holds the entries as edited, then closes and uploads; do_ftp
        // still reads the combo selection after dispose, because disposing releases the window
        // while the component objects keep their state.
        getGOButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                savePreferences();
                FTPDialog.this.setVisible(false);
                FTPDialog.this.dispose();
                do_ftp();
            }
        });
        
        // Each field reports key releases to keyReleased, which stores the whole form again; the
        // URL combo box is handled by its own action listener instead.
        getDestTextField().addKeyListener(this);
        getNameField().addKeyListener(this);
        getPasswordField().addKeyListener(this);
        getportTextField().addKeyListener(this);
        getProxyHostTextField().addKeyListener(this);
        getproxyPortTextField().addKeyListener(this);
        
        // Fires when an item is chosen or an edited URL is confirmed. A stored URL refills the
        // fields through restoreValues; a URL not yet stored makes keyReleased save the current
        // field values under it as a new entry, so typing a new host keeps the name and password
        // shown and stores them for that host.
        getURLComboBox().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                FTPConnectionInfo f = prefs.getFTPByURL(
                    getURLComboBox().getSelectedItem().toString());
                
                if(f != null)
                    restoreValues(f);
                else
                    keyReleased(null);
            }
        });
        
        // Checkbox clicks produce no key events, so both checkboxes call keyReleased with a null
        // event to store the new state; keyReleased never reads its event argument.
        getUseProxyCheckbox().addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    keyReleased(null);
                }
            });
            
        getPassiveModeCheckbox().addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    keyReleased(null);
                }
            });
        
        GUIUtils.centerWindow(this);
        setVisible(true);
    }
    
    /**
     * Unlike the end of loadPreferences, this sets both checkboxes from the entry, true or false,
     * because the state left by the previously shown entry has to be cleared when switching URLs.
     */
    private void restoreValues(FTPConnectionInfo f)
    {
        if(f == null)
            return;
        
        getDestTextField().setText(f.getString(FTPConnectionInfo.DEST_DIR));
        getNameField().setText(f.getString(FTPConnectionInfo.NAME));
        getPasswordField().setText(f.getString(FTPConnectionInfo.PASSWORD));
        // Both ports are expected in a stored entry, since toString is called on them directly;
        // entries built by keyReleased set both before they reach prefs.
        getportTextField().setText(f.getInteger(FTPConnectionInfo.DEST_PORT).toString());
        getUseProxyCheckbox().getModel().setSelected(f.getBoolean(FTPConnectionInfo.USE_PROXY));
        getProxyHostTextField().setText(f.getString(FTPConnectionInfo.PROXY_URL));
        getproxyPortTextField().setText(f.getInteger(FTPConnectionInfo.PROXY_PORT).toString());
        getPassiveModeCheckbox().getModel().setSelected(f.getBoolean(FTPConnectionInfo.PASSIVE_MODE));
    }
    
    /**
     * Resets the fields to empty text and port 21, then reads the preferences file. Each return
     * path calls endClassMethod first, so the begin and end log calls stay paired.
     */
    private void loadPreferences()
    {
        XMLLogger.beginClassMethod(this, "loadPreferences");
        
        try
        {
            File f = getPreferencesFile();
            // Cleared before reading so the catch below can tell whether readObject produced an
            // object.
            prefs = null;
            getDestTextField().setText("");
            getNameField().setText("");
            getPasswordField().setText("");
            getportTextField().setText("21");
            getproxyPortTextField().setText("21");
            
            // A missing file is the first-use case: an empty list is created and the combo box
            // stays empty, so keyReleased ignores typing until a URL is entered.
            if(!f.isFile())
            {
                XMLLogger.message(GUISession.getResource("FTPPrefsNotFound"));
                prefs = new FTPPreferences();
                getportTextField().setText("21");
                XMLLogger.endClassMethod(this, "loadPreferences");
                return;
            }
            
            try(FileInputStream fis = new FileInputStream(f);
                ObjectInputStream ois = new ObjectInputStream(fis))
            {
                // only the classes the preferences are made of are read back
                ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "XBuilder.FTP.FTPPreferences;XBuilder.FTP.FTPConnectionInfo;java.util.*;java.lang.*;!*"));
                // A class outside the filter makes readObject throw, which lands in the catch
                // below just like a corrupt file, so the dialog falls back to an empty list.
                prefs = (FTPPreferences)ois.readObject();
            }
            catch(Exception e)
            {
                XMLLogger.warning("FTPDialog::loadPreferences - \n" + e);
                // Keeps an object that was read successfully when only closing the stream failed.
                if(prefs == null)
                    prefs = new FTPPreferences();
                XMLLogger.endClassMethod(this, "loadPreferences");
                return;
            }
            
            // The list holds entries oldest first, since addFTP appends new ones at the end and
            // shifts out the first once eight are stored.
            ArrayList urls = prefs.getFTPsList();
            getURLComboBox().removeAllItems();
            
            if(urls.size() > 0)
            {
                try
                {
                    // The first item is added and the rest inserted at the top, which reverses the
                    // order so the newest entry comes first; for a list A, B, C the combo box ends
                    // up as C, B, A.
                    getURLComboBox().addItem(urls.get(0));
                    
                    for(int i = 1; i < urls.size(); i++)
                        getURLComboBox().insertItemAt(urls.get(i), 0);
                }
                catch(Exception e)
                {
                    XMLLogger.error(e.toString());
                    e.printStackTrace(new LogPrintStream());
                }
            }
            
            try
            {
                // Selects the newest entry; on an empty combo box this throws
                // IllegalArgumentException, which is ignored since there is nothing to select.
                getURLComboBox().setSelectedIndex(0);
            }
            catch(Exception e){}
            
            FTPConnectionInfo fci = null;
            
            try
            {
                // With no items getSelectedItem returns null and toString throws the
                // NullPointerException caught below, leaving the fields at their defaults.
                // Otherwise the item's own toString is the lookup key, so a stored item finds a
                // matching entry.
                fci = prefs.getFTPByURL(getURLComboBox().getSelectedItem().toString());
                if(fci == null)
                {
                    XMLLogger.endClassMethod(this, "loadPreferences");
                    return;
                }
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
                XMLLogger.endClassMethod(this, "loadPreferences");
                return;
            }
            
            getDestTextField().setText(fci.getString(FTPConnectionInfo.DEST_DIR));
            getNameField().setText(fci.getString(FTPConnectionInfo.NAME));
            getPasswordField().setText(fci.getString(FTPConnectionInfo.PASSWORD));
            getportTextField().setText(fci.getInteger(FTPConnectionInfo.DEST_PORT).toString());
            getproxyPortTextField().setText(fci.getInteger(FTPConnectionInfo.PROXY_PORT).toString());
            getProxyHostTextField().setText(fci.getString(FTPConnectionInfo.PROXY_URL));
            
            // The checkboxes start unselected in a new dialog, so only the true case needs setting
            // here.
            if(fci.getBoolean(FTPConnectionInfo.USE_PROXY))
                getUseProxyCheckbox().setSelected(true);
            
            if(fci.getBoolean(FTPConnectionInfo.PASSIVE_MODE))
                getPassiveModeCheckbox().setSelected(true);
        }
        catch(Exception e)
        {
            e.printStackTrace(new LogPrintStream());
        }
        
        XMLLogger.endClassMethod(this, "loadPreferences");
    }
    
    /**
     * Overwrites the file with the whole prefs object, including the entries merged in by
     * keyReleased; a failed write is only logged, and the GO handler still goes on to the upload.
     */
    private void savePreferences()
    {
        XMLLogger.beginClassMethod(this, "savePreferences");
        
        try(FileOutputStream fos = new FileOutputStream(getPreferencesFile());
            ObjectOutputStream oos = new ObjectOutputStream(fos))
        {
            oos.writeObject(prefs);
        }
        catch(Exception e)
        {
            XMLLogger.warning("FTPDialog::savePreferences - \n" + e);
            e.printStackTrace(new LogPrintStream());
        }
        
        XMLLogger.endClassMethod(this, "savePreferences");
    }
    
    /**
     * Looks the selected item up in prefs again rather than reading the fields, so the upload uses
     * what keyReleased last stored. If nothing was stored for that URL, for example a newly typed
     * URL while a port field held 2a, no upload happens.
     */
    private void do_ftp()
    {
        XMLLogger.beginClassMethod(this, "do_ftp");
        Object url = getURLComboBox().getSelectedItem();
        FTPConnectionInfo f = url == null ? null : prefs.getFTPByURL(url.toString());
        XMLLogger.printValue("f", f);
        
        if(f == null)
        {
            XMLLogger.endClassMethod(this, "do_ftp");
            return;
        }
        
        // FTPSender performs the transfer with the stored entry; this call runs inside the GO
        // button's listener on the Swing event thread.
        FTPSender s = new FTPSender();
        s.upload(f);
        XMLLogger.endClassMethod(this, "do_ftp");
    }
    
    /**
     * Each project keeps its own list, since the file lives in the current project's directory;
     * loading and saving both need GUISession to have a project open.
     */
    private File getPreferencesFile()
    {
        return new File(GUISession.getInstance().getProject().getProjectPath(),
            "ftp.preferences");
    }

    /**
     * Only key releases are handled: by then the field's text already includes the typed
     * character, so the values read in keyReleased are current.
     */
    public void keyTyped(KeyEvent e){}
    
    public void keyPressed(KeyEvent e){}
    
    /**
     * Rebuilds a complete FTPConnectionInfo from the form on every call and lets prefs.addFTP
     * merge it. An entry whose toString equals the chosen URL gets these properties copied in;
     * otherwise the object is added as a new entry at the top of the combo box, and the oldest is
     * dropped once eight are stored.
     */
    public void keyReleased(KeyEvent e)
    {
        // with no URL chosen yet there is nothing to store the values under; choosing one stores them
        if(getURLComboBox().getSelectedItem() == null)
            return;
        
        FTPConnectionInfo fci = new FTPConnectionInfo();
        fci.setProperty(FTPConnectionInfo.DEST_DIR, getDestTextField().getText());
        // The URL is the key addFTP matches on, so editing any other field updates the entry for
        // the currently selected URL.
        fci.setProperty(FTPConnectionInfo.DEST_URL, getURLComboBox().getSelectedItem().toString());
        
        // Both ports are parsed before anything is stored, so one bad port, for example an empty
        // proxy port field, also holds back changes to every other field.
        try
        {
            fci.setProperty(FTPConnectionInfo.DEST_PORT, new Integer(getportTextField().getText()));
            fci.setProperty(FTPConnectionInfo.PROXY_PORT, new Integer(getproxyPortTextField().getText()));
        }
        catch(NumberFormatException ex)
        {
            return; // a port being typed is stored once it is a number
        }
        
        fci.setProperty(FTPConnectionInfo.USE_PROXY, new Boolean(getUseProxyCheckbox().isSelected()));
        fci.setProperty(FTPConnectionInfo.PROXY_URL, getProxyHostTextField().getText());
        fci.setProperty(FTPConnectionInfo.PASSIVE_MODE, new Boolean(getPassiveModeCheckbox().isSelected()));
        fci.setProperty(FTPConnectionInfo.NAME, getNameField().getText());
        fci.setProperty(FTPConnectionInfo.PASSWORD, getPasswordField().getText());
        prefs.addFTP(fci, getURLComboBox());
    }
    
    /**
     * Constructing the dialog shows it: initialize builds the components, and init loads the
     * preferences, wires the listeners and calls setVisible.
     */
    public FTPDialog()
    {
        super();
        initialize();
        init();
    }
    
    /**
     * Same as the no-argument constructor, but the dialog is owned by the given frame.
     */
    public FTPDialog(JFrame parent)
    {
        super(parent);
        initialize();
        init();
    }
}
