/*
 * Declares an empty final subclass of BaseViewModel that adds no members.
 */
package app.pridanex.sos;

import app.dialog.BaseViewModel;

public final class SlideVisibilityAnimator extends BaseViewModel {

}
