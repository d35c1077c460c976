package app.spring;

import M.e_2;

import androidx.emoji2.text.w_2;

public abstract class SpringAnimationFactory {
    /**
     * One helper instance, shared by every animation this factory creates.
     */
    public static final w_2 sharedHelper = new w_2(13);

    /**
     * Only the stiffness is new per call; the supplier is passed through.
     */
    public static androidx.dynamicanimation.animation.b_2 createAnimation(int stiffness, ValueSupplier valueSupplier) {
        e_2 springForce = new e_2(stiffness);
        w_2 sharedHelper = SpringAnimationFactory.sharedHelper;
        return new androidx.dynamicanimation.animation.b_2(springForce, valueSupplier, sharedHelper);
    }
}
