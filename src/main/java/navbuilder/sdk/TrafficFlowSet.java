/*
 * Parses a traffic flow reply into a table of TrafficFlow items keyed by location, stamping each
 * item with the set's age, type and arrival time in GPS seconds. Sets rank by type and then age
 * through compareRank, which SuggestParser uses as a comparator. addMissingItems merges another
 * set's items without overwriting existing ones.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;

public class TrafficFlowSet
{
   private Hashtable itemsByKey;
   private int age;
   private int type;

   /**
    * Leaves itemsByKey null, so lookup and merging need an instance built from XML.
    */
   public TrafficFlowSet()
   {
   }

   public TrafficFlowSet(XmlNode xml)
   {
      age = 0;
      type = 0;

      long arrivalTime = GpsTimeUtil.millisToGpsSeconds(System.currentTimeMillis());

      // type is read only when age is present; otherwise both stay 0.
      if (xml.hasAttribute("age"))
      {
         age = (int) NumberParser.parseNumber(xml, "age");
         type = (int) NumberParser.parseNumber(xml, "type");
      }

      // Collect
      itemsByKey = new Hashtable();

      // Parse each traffic flow item
      Enumeration items = xml.getChildren("traffic-flow-item");

      if (items != null)
      {
         while (items.hasMoreElements())
         {
            TrafficFlow flow = new TrafficFlow((XmlNode) items.nextElement(), age, type, arrivalTime);

            // A repeated location replaces the earlier item with the later one.
            itemsByKey.put(flow.getLocation(), flow);

            if (Config.enableOption4)
            {
               String colorCode = flow.getColor();
               // Logs the first character of the color, or 'U' when it is null or empty.
               char colorHex = (colorCode != null && colorCode.length() > 0) ? colorCode.charAt(0) : 'U';
               TrafficLog.logTrafficFlow(
                  flow.describe(), flow.getLocation(), colorHex, flow.getSpeed(), flow.getFreeFlowSpeed());
            }

         }
      }
   }

   /**
    * Keeps only digit characters, e.g. "A12-3b4" gives "1234"; null gives null.
    */
   public static String digitsOnly(String text)
   {
      if (text == null)
         return null;
      StringBuffer out = new StringBuffer(12);
      char[] ca = text.toCharArray();
      for (char c:ca)
         if (Character.isDigit(c))
            out.append(c);
      return out.toString();
   }

   /**
    * Example: type 2 against 1 gives 1; equal types with age 5 against 7 give -1; equal type and
    * age give 0.
    */
   public final int compareRank(TrafficFlowSet o)
   {
      // Orders by type first, then by age.
      int result = -1;

      if (type >= o.type)
      {
         if (type > o.type)
            result = 1;
         else if (age >= o.age)
            result = age > o.age ? 1 : 0;
      }

      return result;
   }

   /**
    * Entries already in this set win on a shared key; only absent keys are copied from o.
    */
   public final void addMissingItems(TrafficFlowSet o)
   {
      for (Enumeration keys = o.itemsByKey.keys(); keys.hasMoreElements();)
      {
         Object key = keys.nextElement();

         if (!itemsByKey.containsKey(key))
            itemsByKey.put(key, o.itemsByKey.get(key));
      }
   }

   public final TrafficFlow getFlowItem(String locationDigits)
   {
      return (TrafficFlow) itemsByKey.get(locationDigits);
   }


}
