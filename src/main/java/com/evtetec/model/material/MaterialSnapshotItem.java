/*
 * A group with its children; IItem marks the snapshot entry types.
 */
package com.evtetec.model.material;

import java.util.List;

public class MaterialSnapshotItem {
    public MaterialSnapshotGroup group;
    public List<MaterialSnapshotChild> children;

    public interface IItem {
    }
}
