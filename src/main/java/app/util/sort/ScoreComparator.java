/*
 * Orders ScoredItem objects by ascending rank, returning the difference of the two ranks as the
 * result.
 */
package app.util.sort;

import java.io.Serializable;
import java.util.Comparator;

public final class ScoreComparator implements Serializable, Comparator {
   @Override
   public final int compare(Object left, Object right) {
      ScoredItem item = (ScoredItem)left;
      return item.rank - ((ScoredItem)right).rank;
   }
}
