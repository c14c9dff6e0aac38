package inc.chaos.enterprise.mbeans.io;

/**
 * Common methods for File System related services and managers.
 */
public interface FileSysManager {

    /**
     * True when the managed file system is on the local machine.
     */
    public boolean isLocal();

}
