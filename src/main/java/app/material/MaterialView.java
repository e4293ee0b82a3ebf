/*
 * These are the callbacks a material presenter invokes after snapshot load and confirmation, plus
 * file display.
 */
package app.material;

import com.evtetec.model.file.FileModel;

import app.mvp.PresenterView;

public interface MaterialView extends PresenterView {

    void onSnapshotLoaded();

    void onConfirmed();

    void showFile(FileModel file, String name);
}
