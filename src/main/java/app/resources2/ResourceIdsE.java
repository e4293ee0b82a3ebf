/*
 * Holds one compile-time int constant, id, that other code references by name.
 */
package app.resources2;

public final class ResourceIdsE {
    public static final int id = 2131952798;
}
