package XBuilder.Utils;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from one jar, asking the program's own class loader first.
 */
public class JarClassLoader extends URLClassLoader
{
  public JarClassLoader( URL jar )
  {
    super( new URL[] { jar }, JarClassLoader.class.getClassLoader() );
  }
}
