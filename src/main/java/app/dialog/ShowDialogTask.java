/*
 * Runnable that creates the holder's HolderDialog from its context on the first run, then shows it
 * unless it is already showing.
 */
package app.dialog;

final class ShowDialogTask implements Runnable
{
    final DialogHolder owner;

    ShowDialogTask( DialogHolder owner )
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        if ( this.owner.dialog == null )
        {
            this.owner.dialog = this.owner.new HolderDialog( this.owner.context );
            // The cancelable flag is copied only at creation; later changes on the holder do not
            // reach an existing dialog.
            this.owner.dialog.setCancelable( this.owner.cancelable );
        }
        try
        {
            if ( !this.owner.dialog.isShowing() )
                this.owner.dialog.show();
        }
        catch ( Exception ignored )
        {
        }
    }
}
