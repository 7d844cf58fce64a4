/*
 * Contract for elements that can report whether they hold a usable value.
 */
package XBuilder.Project;

public interface ValidOrNot {
    boolean isValid();
}
