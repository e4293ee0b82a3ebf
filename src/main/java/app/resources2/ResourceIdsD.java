/*
 * Holds one compile-time int constant, id, that other code references by name.
 */
package app.resources2;

public final class ResourceIdsD {
    public static final int id = 2131493352;
}
