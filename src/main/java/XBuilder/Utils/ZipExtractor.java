/*
 * Unpacks entries of one zip archive, opened in the constructor and kept until close.
 * Whole-archive extraction skips listed entry names, and a single entry can be extracted or read
 * as a stream. Each file entry is copied through the shared buffer into a file that recreate first
 * empties. Before writing, entries are checked against the destination directory.
 * extractWithProgress also reports start, percent and finish to the system progress notifier.
 */
package XBuilder.Utils;

import XBuilder.Utils.Progress.SystemProgressNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor
{
  private ZipFile arch;
  /**
   * 4096-byte copy buffer shared by every extraction on this instance.
   */
  byte [] buf;
  public void extract()
    throws IOException
  {
    extract( "" );
  }

  public void extract( String dest )
    throws IOException
  {
    extract( dest, new String[ 0 ] );
  }

  /**
   * Names in except must match entry names exactly, including any directory part.
   */
  public void extract( String dest, String [] except )
    throws IOException
  {
    HashSet exc = new HashSet();
    for( int i = 0; i < except.length; i++ )
      exc.add( except[ i ] );
    ZipEntry ze;
    for( Enumeration e = arch.entries(); e.hasMoreElements(); )
    {
      ze = ( ZipEntry )e.nextElement();
      if( !exc.contains( ze.getName() ) )
        extract( dest, ze );
    }
  }

  public void extractWithProgress( File dest, String [] except )
    throws IOException
  {
    SystemProgressNotifier.getInstance().sendProgressStarted( "Unpacking..." );
    HashSet exc = new HashSet();
    for( int i = 0; i < except.length; i++ )
      exc.add( except[ i ] );
    ZipEntry ze;
    Enumeration e = arch.entries();
    // count the entries first so the progress can be given in percent
    int lim = 0;
    while( e.hasMoreElements() )
    {
      lim++;
      e.nextElement();
    }
    e = arch.entries();
    int i = 1;
    while( e.hasMoreElements() )
    {
      // The event is sent before each entry, excluded ones too: with 4 entries the percents are
      // 25, 50, 75 and 100.
      SystemProgressNotifier.getInstance().sendProgressEvent( i * 100 / lim );
      i++;
      ze = ( ZipEntry )e.nextElement();
      if( !exc.contains( ze.getName() ) )
      {
        File target = new File( dest, ze.getName() );
        checkInside( dest, target );
        extract( target, ze );
      }

    }
    SystemProgressNotifier.getInstance().sendProgressFinished( "Unpacking..." );
  }

  public void extract( String dest, String what )
    throws IOException
  {
    // If no entry has that exact name, nothing is extracted.
    ZipEntry ze = getEntry( what );
    if( ze != null )
      extract( dest, ze );
  }

  public InputStream getStream( ZipEntry ze )
    throws IOException
  {
    // A missing entry yields null rather than an exception, so getStream(name) returns null for
    // unknown names.
    if( ze == null )
      return null;
    return arch.getInputStream( ze );
  }

  public InputStream getStream( String name )
    throws IOException
  {
    ZipEntry ze = getEntry( name );
    return getStream( ze );
  }

  public ZipEntry getEntry( String name )
  {
    ZipEntry ze;
    for( Enumeration e = arch.entries(); e.hasMoreElements(); )
    {
      ze = ( ZipEntry )e.nextElement();
      // Linear scan over all entries; the first exact name match is returned.
      if( name.equals( ze.getName() ) )
        return ze;
    }
    return null;
  }

  private void extract( String dest, ZipEntry ze )
    throws IOException
  {
    File dst;
    // An empty destination means paths are taken relative to the current working directory.
    if( dest.equals( "" ) )
      dst = new File( ze.getName() );
    else
      dst = new File( dest, ze.getName() );
    // The base for the check is the destination, or the current directory when it is empty.
    checkInside( dest.equals( "" ) ? new File( "" ) : new File( dest ), dst );
    if( ze.isDirectory() )
    {
      // Only the last directory level is created.
      dst.mkdir();
      return;
    }
    // Both streams are closed also when a step fails.
    try( InputStream in = arch.getInputStream( ze ) )
    {
      recreate( dst );
      try( OutputStream out = new FileOutputStream( dst ) )
      {
        // Copies until read reports end of stream.
        for( int len = in.read( buf ); len > 0; len = in.read( buf ) )
          out.write( buf, 0, len );
      }
    }
 }

  private void extract( File dst, ZipEntry ze )
    throws IOException
  {
    if( ze.isDirectory() )
    {
      dst.mkdir();
      return ;
    }
    try( InputStream in = arch.getInputStream( ze ) )
    {
      recreate( dst );
      try( OutputStream out = new FileOutputStream( dst ) )
      {
        for( int len = in.read( buf ); len > 0; len = in.read( buf ) )
          out.write( buf, 0, len );
      }
    }
 }

  /**
   * Compares canonical paths so that ".." and links are resolved: with base /tmp/out, the entry
   * "../x" resolves to /tmp/x and is rejected.
   */
  private void checkInside( File base, File target )
    throws IOException
  {
    File baseDir = base.getCanonicalFile();
    File canonical = target.getCanonicalFile();
    String prefix = baseDir.getPath();
    // The trailing separator keeps a sibling like /tmp/outside from passing the prefix test for
    // /tmp/out.
    if( !prefix.endsWith( File.separator ) )
      prefix = prefix + File.separator;
    // The base directory itself is allowed, as well as anything below it.
    if( !canonical.equals( baseDir ) && !canonical.getPath().startsWith( prefix ) )
      throw new IOException( "Entry is outside of the target directory: " + target.getPath() );
  }

  /**
   * Deletes a file, or a directory with everything under it, depth first.
   */
  private void deleteFile( File f )
  {
    if( !f.exists() )
      return;
    if( f.isFile() )
    {
      f.delete();
      return ;
    }
    File [] fls = f.listFiles();
    for( int i = 0; i < fls.length; i++ )
      deleteFile( fls[ i ] );
    f.delete();
  }

  private void recreate( File f )
    throws IOException
  {
    // An existing file or whole directory at the target is removed so the copy starts from an
    // empty file.
    if( f.exists() )
      deleteFile( f );
    f.createNewFile();
  }

  /**
   * Closes the archive once the template is no longer read.
   */
  public void close()
    throws IOException
  {
    arch.close();
  }

  public ZipExtractor( String name )
    throws IOException
  {
    arch = new ZipFile( name );
    buf = new byte[ 4096 ];
  }
  public ZipExtractor( File file )
    throws IOException
  {
    arch = new ZipFile( file );
    buf = new byte[ 4096 ];
  }
}
