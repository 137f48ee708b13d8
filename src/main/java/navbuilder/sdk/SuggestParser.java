/*
 * Builds a SuggestionList from each suggest-match child of a reply, tagging it with the query
 * text. Each match carries two display lines, a match type and an optional search filter. The
 * class also serves as a Comparator2 that orders TrafficFlowSet objects by their rank.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public class SuggestParser implements Comparator2
{
   public static SuggestionList parseSuggestions(XmlNode xml, SearchRequest6 inputCriteria)
   {
      SuggestionList searchQuery = new SuggestionList(inputCriteria.getQueryText());

      // parse suggestion results
      Enumeration e = xml.getChildren("suggest-match");

      while (e.hasMoreElements())
      {
         XmlNode matchInfo = (XmlNode) e.nextElement();

         if (matchInfo != null)
         {
            // line1 is read with getString, and line2 and match-type with getStringOrEmpty; the
            // filter may be null.
            searchQuery.add(new MatchInfo(
               XmlAttrs.getString(matchInfo, "line1"),
               XmlAttrs.getStringOrEmpty(matchInfo, "line2"),
               XmlAttrs.getStringOrEmpty(matchInfo, "match-type"),
               parseFilter(matchInfo)));
         }
      }

      return searchQuery;
   }

   /**
    * Returns null without a search-filter child; otherwise the filter's label comes from the key
    * attribute of its result-style child.
    */
   private static SearchFilter parseFilter(XmlNode xml)
   {
      SearchFilter filter = null;
      XmlNode searchFilterXml = XmlUtil.getSingleChild(xml, "search-filter");

      if (searchFilterXml != null)
      {
         filter = new SearchFilter(searchFilterXml);
         XmlNode elem = XmlUtil.getSingleChild(searchFilterXml, "result-style");
         filter.setLabel(XmlAttrs.getString(elem, "key"));
      }

      return filter;
   }


   @Override
   public final int compare(Object xco, Object yco)
   {
      // Both arguments must be TrafficFlowSet instances, or the cast throws ClassCastException.
      return ((TrafficFlowSet) xco).compareRank((TrafficFlowSet) yco);
   }
}
