import XBuilder.OutputBuilder.OutputBuilder;
import XBuilder.OutputBuilder.OutputBuilderFactoryInterface;
import XBuilder.Project.Project;

/**
 * Loaded by the program from the project's Libs/outputbuilder.jar: gives the catalog template's
 * output builder.
 */
public class OutputBuilderFactory implements OutputBuilderFactoryInterface
{
    public OutputBuilder createOutputBuilder(final Project prj)
    {
        return new CatalogOutputBuilder(prj);
    }
}
