package XBuilder.GUI;

/**
 * All entities interested in notifications from the XToolBar
 * should implement this interface
 */
public interface XToolBarListener {
  
  /**
   * XToolBar calls these by reflection with their exact names; renaming one only gets an error
   * logged, not a compile error.
   */
  public void newButtonPressed();
  
  public void openButtonPressed();
  
  public void saveButtonPressed();
  
  public void makeButtonPressed();
  
  public void publishButtonPressed();
  
  public void aboutButtonPressed();
  
}
