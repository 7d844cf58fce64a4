package XBuilder.Project;

import java.io.File;
import java.io.FileFilter;

//------------------------------------------

  class CategoryFilter implements FileFilter
  {
    /**
     * In directory mode only directories pass; otherwise only files pass, matched by extension
     * unless ext is "*".
     */
    public boolean accept(File file) {
      if(file.isDirectory() && listDirs) {
        return true;
      }
      if(file.isFile() && listDirs)
        return false;
      if(file.isFile()) {
        if(ext.equals("*")) return true; // any file matches
        String name = file.getName();
        int dot_index = name.lastIndexOf(".");
        if(dot_index == -1) return false;
        // The extension keeps its dot and only the last dot counts, so ext must look like ".xml";
        // "a.tar.gz" gives ".gz".
        String file_extension = name.substring(dot_index);
        return file_extension.equals(ext);
      }
      return false;
    }
    /** Creates a file filter.  
     * @param extension if "*" then any extension
     */
    CategoryFilter(String extension)
    {ext = extension;}
    /** Creates a file filter
     * @param extension if "*" then any extension
     * @param listDirectories if listdirectories then list only dirs
     */
    CategoryFilter(String extension, boolean listDirectories)
    { this(extension); listDirs = listDirectories;}
    private String ext;
    private boolean listDirs = false;
  }
//------------------------------------------
