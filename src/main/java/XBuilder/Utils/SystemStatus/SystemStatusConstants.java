package XBuilder.Utils.SystemStatus;

/**
 * constants of system statuses
 */
public interface SystemStatusConstants {
    /**
     * project categories
     */
    public final static int PROJECT     = 1;
    public final static int GUI         = 2;
    public final static int GENERATION  = 3;
    /**
     * Category codes start at 1 because they index CAT_STRINGS, CAT_VAL_STRINGS and the status
     * array, where slot 0 is unused.
     */
    public final static int FTP         = 4;
    /**
     * project values
     */
    public final static int PROJECT_LOADED = 1;
    /**
     * Value codes restart at 1 in each category and only have meaning together with their
     * category.
     */
    public final static int PROJECT_CLOSED = 2;
    public final static int PROJECT_LOADING = 3;
    public final static int PROJECT_SAVING = 4;
    /**
     * GUI values
     */
    public final static int GUI_LOADED = 1;
    public final static int GUI_LOADING = 2;
    /**
     * Generator values
     */
    public final static int GENERATING = 1;
    public final static int NOT_GENERATING = 2;
    /**
     * FTP values
     */
    public final static int FTP_STARTED  = 1;
    public final static int FTP_FINISHED = 2;

    /**
     * strings of stuation categories. the index of element is category code
     */
    public final static String[] CAT_STRINGS = {
        "", // first element is empty
        "PROJECT",
        "GUI",
        "GENERATION",
        "FTP"
    };
    /**
     * Indexed as [category][value]; each value list starts with an empty slot, so value codes
     * start at 1.
     */
    public final static String[][] CAT_VAL_STRINGS = initCatValStrings();

    /**
     * builds the value strings of every category
     * @return value strings indexed by category code and value code
     */
    static String[][] initCatValStrings() {
        // Row 0 is empty for the unused category 0, and rows 1 to 4 match PROJECT to FTP. A new
        // category or value needs a string here, or setSystemStatus throws while logging it.
        String[][] ss = new String[5][];
        ss[0] = new String[0];
        ss[1] = new String[] {
            "",
            "PROJECT_LOADED",
            "PROJECT_CLOSED",
            "PRJECT_LOADING",
            "PROJECT_SAVING"
        };
        ss[2] = new String[] {
            "",
            "GUI_LOADED",
            "GUI_LOADING"
        };
        ss[3] = new String[] {
            "",
            "GENERATING",
            "NOT_GENERATING"
        };
        ss[4] = new String[] {
            "",
            "FTP_STARTED",
            "FTP_FINISHED"
        };
        return ss;
    }

    /**
     * events, like status change, but just notify, do't describe state
     */
    public final static int EVT_DATABASE_TABLE_DATA_CHANGED = 1;
    /**
     * Event codes index EVT_STRINGS, so a new event needs its string at the same position there.
     */
    public final static int EVT_DATABASE_TABLE_ACCORDANCES_CHANGED = 2;
    public final static int EVT_DATABASE_TABLE_QUERY_CHANGED = 3;
    public final static int EVT_STYLE_PARAMETERS_CHANGED = 4;
    public final static int EVT_PROJECT_ROOT_STATE_CHANGED = 5;
    public final static int EVT_RESOURCES_CHANGED = 6;

    /**
     * strings of events. the index of element is event code
     */
    public final static String[] EVT_STRINGS = {
        "", // first element is empty
        "Table data changed",
        "Table accordances changed",
        "Table query changed",
        "Style parameters changed",
        "Project root node state changed",
        "Resources changed"
    };
}
