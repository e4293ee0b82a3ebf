package offer.ui;

/**
 * Marker interface. Views implementing it make the presenter request the "material" page type.
 */
public interface MaterialCardView extends CardPickView {

}
