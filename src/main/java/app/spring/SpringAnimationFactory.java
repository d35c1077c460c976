/*
 * Builds SpringAnimation objects for a ValueSupplier target, each with a spring of the given
 * stiffness. All animations created here share one DismissHandler instance as their animated
 * property.
 */
package app.spring;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import app.dialog.DismissHandler;

public abstract class SpringAnimationFactory {
    public static final DismissHandler sharedHelper = new DismissHandler(13);

    public static SpringAnimation createAnimation(int stiffness, ValueSupplier valueSupplier) {
        // The int stiffness is widened to float, and SpringForce rejects zero or negative values
        // with IllegalArgumentException.
        SpringForce springForce = new SpringForce().setStiffness(stiffness);
        DismissHandler sharedHelper = SpringAnimationFactory.sharedHelper;
        // The shared helper is passed as the animation's property, so it decides how the animated
        // value is read from and written to the supplier.
        return new SpringAnimation(valueSupplier, sharedHelper).setSpring(springForce);
    }
}
