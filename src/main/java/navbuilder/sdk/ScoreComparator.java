/*
 * Orders RequestRecords by the count the scorer's source gives each, highest first, and breaks
 * ties by higher id first; the owner argument is not kept.
 */
package navbuilder.sdk;

final class ScoreComparator implements TimedOrderable
{
   private RecordBuilder scorer;


   ScoreComparator(AnalyticsEventsRequest owner,
                   RecordBuilder scoreCalculator)
   {
      scorer = scoreCalculator;
   }


   public final int compare(Object o1, Object o2)
   {
      RequestRecord r1 = (RequestRecord)o1;
      RequestRecord r2 = (RequestRecord)o2;

      // Scores 3 and 5 give 1, placing r2 first. No branch returns 0, so two records with equal
      // score and id, or a record compared with itself, give -1.
      int score1 = scorer.getSource().countFor(r1);
      int score2 = scorer.getSource().countFor(r2);

      // higher score first, then higher id first
      return score1 < score2 ? 1
             : score1 > score2 ? -1
             : r1.getId() < r2.getId() ? 1
             : -1;
   }
}
