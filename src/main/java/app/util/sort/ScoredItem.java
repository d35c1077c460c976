/*
 * Holds two PatternPoint values and an integer rank that ScoreComparator sorts by; toString joins
 * all three with slashes.
 */
package app.util.sort;

import app.geometry.PatternPoint;

public final class ScoredItem {
   public final PatternPoint first;
   public final PatternPoint second;
   public final int rank;

   public ScoredItem(PatternPoint first, PatternPoint second, int rank) {
      this.first = first;
      this.second = second;
      this.rank = rank;
   }

   @Override
   public final String toString() {
      return this.first + "/" + this.second + "/" + this.rank;
   }
}
