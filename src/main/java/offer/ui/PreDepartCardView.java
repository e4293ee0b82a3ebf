package offer.ui;

/**
 * Marker interface. Views implementing it make the presenter request the "prepare" page type.
 */
public interface PreDepartCardView extends CardPickView {

}
