package core;

/**
 * App names used where the app's own label cannot be read.
 */
public enum AppNames {
    DEFAULT("Game");

    public final String name;

    AppNames(String name) {
        this.name = name;
    }
}
