package app.model.loader;

import app.pair.ValuePair;

/**
 * Adds nothing to ValuePair except its own type.
 */
public final class UriFilter extends ValuePair {
   public UriFilter(Object first, Object second) {
      super(first, second);
   }
}
