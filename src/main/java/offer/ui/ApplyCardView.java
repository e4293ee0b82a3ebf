package offer.ui;

/**
 * Marker interface. Views implementing it make the presenter request the "apply" page type.
 */
public interface ApplyCardView extends CardPickView {

}
