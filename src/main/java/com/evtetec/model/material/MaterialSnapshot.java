/*
 * A confirmed flag plus the list of group-and-children snapshot items.
 */
package com.evtetec.model.material;

import java.util.List;

public class MaterialSnapshot {
    public boolean is_confirm;
    public List<MaterialSnapshotItem> snapshot_list;
}
