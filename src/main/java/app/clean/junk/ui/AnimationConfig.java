/*
 * Immutable pair of a name and an animation resource id; PhoneAccessPresenter.applyLayoutAnimation
 * reads only the id.
 */
package app.clean.junk.ui;

public class AnimationConfig {
    public final String name;
    public final int resId;

    public AnimationConfig(String name, int resId) {

        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
