package unnamed;

/**
 * The program as its parts and plugins see it: directories, settings, tasks and services.
 */
public interface GameHost {
    /** The directory of a kind: "app" or "tracks". */
    String getDirectory(String kind);

    /** A fact of the device: "Model" or "SdkVersion". */
    String getProperty(String key);
}
