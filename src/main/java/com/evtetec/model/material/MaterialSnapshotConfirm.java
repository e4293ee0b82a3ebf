/*
 * Carries only the confirmation flag for a material snapshot.
 */
package com.evtetec.model.material;

public class MaterialSnapshotConfirm {
    public boolean is_confirm;
}
