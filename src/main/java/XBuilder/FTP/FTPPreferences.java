package XBuilder.FTP;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * This class represents list of recent FTPConnectionInfo instances.
 * Has methods for adding new one to this list and returning appropriate one
 * from list by specify URL of the server which need to produce.
 */

class FTPPreferences implements Serializable
{
    private static final int QUEUE_LENGTH = 8;
    private ArrayList recentFTPs;
    
    public FTPPreferences()
    {
        recentFTPs = new ArrayList(QUEUE_LENGTH);
    }
    
    public ArrayList getFTPsList()
    {
        return recentFTPs;
    }
    
    public void addFTP(FTPConnectionInfo ci, JComboBox cb)
    {
        FTPConnectionInfo fci = getFTPByURL(ci.getString(FTPConnectionInfo.DEST_URL));
        
        if(fci != null)
        {
            fci.setProperties(ci.getProperties());
            return;
        }
        
        ArrayList l = recentFTPs;
        
        // Queue full: drop the oldest entry and append the new one at the end
        if(l.size() == QUEUE_LENGTH)
        {
            cb.removeItem(l.get(0));
            cb.insertItemAt(ci, 0);
            
            for(int i = 1; i < l.size(); i++)
                l.set(i - 1, l.get(i));
            
            l.set(QUEUE_LENGTH - 1, ci);
            return;
        }
        
        l.add(ci);
        
        if(cb.getItemCount() == 0)
            cb.addItem(ci);
        else
            cb.insertItemAt(ci, 0);
    }
    
    public String[] getURLList()
    {
        String[] res = new String[recentFTPs.size()];
        
        for(int i = 0; i < recentFTPs.size(); i++)
            res[i] = recentFTPs.get(recentFTPs.size() - i - 1).toString();
            
        return res;
    }
    
    public FTPConnectionInfo getFTPByURL(String u)
    {
        for(int i = 0; i < recentFTPs.size(); i++)
            if(recentFTPs.get(i).toString().equals(u))
                return (FTPConnectionInfo)recentFTPs.get(i);
                
        return null;
    }
}
