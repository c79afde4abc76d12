package task;

/**
 * A named piece of work for TaskExecutor.
 */
public abstract class Task {
    private final String name;

    public Task(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute();
}
