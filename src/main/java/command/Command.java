/*
 * A single-action contract: a caller runs it through execute, which takes no arguments and returns
 * nothing.
 */
package command;

/**
 * One action to run, such as a server-sent task.
 */
public interface Command {
    void execute();
}
