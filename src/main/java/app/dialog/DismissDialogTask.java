/*
 * Runnable that dismisses the DialogHolder's dialog if one exists and ignores any exception from
 * dismiss(); the holder keeps its reference.
 */
package app.dialog;

final class DismissDialogTask implements Runnable
{
    final DialogHolder owner;

    DismissDialogTask( DialogHolder owner )
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        if ( this.owner.dialog != null )
            try
            {
                this.owner.dialog.dismiss();
            }
            catch ( Exception ignored )
            {
            }
    }
}
