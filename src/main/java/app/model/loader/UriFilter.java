package app.model.loader;

import androidx.core.util.Pair;

/**
 * Adds nothing to Pair except its own type.
 */
public final class UriFilter extends Pair {
   public UriFilter(Object first, Object second) {
      super(first, second);
   }
}
