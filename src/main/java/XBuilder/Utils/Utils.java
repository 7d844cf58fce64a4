/*
 * Re-reads a string's characters under the platform file encoding when running on Windows, and
 * returns it unchanged elsewhere or on failure.
 */
package XBuilder.Utils;

import XBuilder.Utils.Logging.LogPrintStream;

public class Utils
{
  public static String localizeString( String msg )
  {
    if( System.getProperty( "os.name" ).indexOf( "indows" ) == -1 )
      return msg;

    try
    {
      // Encodes the text as Cp1252 bytes and decodes those bytes with the file.encoding charset.
      return new String( msg.getBytes( "Cp1252" ), System.getProperty( "file.encoding" ) );
    }
    catch( Exception e )
    {
      e.printStackTrace( new LogPrintStream() );
      return msg;
    }
  }
}
