package inc.chaos.scout;

/**
 * Base of the scouts, which find beans by name.
 */
public abstract class ScoutBase {

    private String name;

    /**
     * When built without a name, getName returns null.
     */
    protected ScoutBase() {
    }

    protected ScoutBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
