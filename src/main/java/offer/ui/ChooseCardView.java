/*
 * Marker view type that makes the card presenter request the choose page.
 */
package offer.ui;

public interface ChooseCardView extends CardPickView {

}
