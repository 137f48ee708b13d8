/*
 * Does route arithmetic over the instruction list of a route's preferences. sumLegTotals adds up
 * distance, travel time plus a per-command extra time, and total delay for the instructions after
 * a start leg, and returns them through caller arrays. fillLegCounts counts the costed
 * instructions before a deviation leg and in the whole route. isNoCostCommand marks commands
 * starting with "NC." as free.
 */
package navbuilder.sdk;

public final class RouteLegs
{
   public static void sumLegTotals(NavigationSettings params, ConfigProvider route, int startleg, double[] distanceTotal,
                                   long[] timeTotal)
   {
      int i, durationOfLabel;
      RouteProvider preferences;
      int duration = 0;
      double distance = 0.0;
      String currentLabel;
      int delay = 0;
      int instructionCount;

      preferences = route.getPreferences();
      instructionCount = preferences.getInstructionCount();

      // A startleg of -3 sums from the first instruction; any other value skips through that leg,
      // so 2 starts at index 3.
      i = startleg == -3 ? 0 : startleg + 1;
      RouteInstruction calcInstruction;

      for (;
      i < instructionCount;
      i++)
      {
         calcInstruction = preferences.getInstruction(i);
         distance += calcInstruction.getDistance();
         currentLabel = calcInstruction.getCommand();
         durationOfLabel = 0;

         // an empty label supplies the default delay;
         // assume 0s delay if no label matches
         String[] labels = params.getLabelList();
         int[] durations = params.getDurationList();
         // labels must be at least as long as durations. An empty label sets a fallback and
         // scanning goes on, stopping there only for an empty command, while the first exact match
         // wins. With labels {"", "TR"} and durations {5, 12}, "TR" gets 12, "XX" gets 5 and ""
         // gets 5.
         for (int j = 0; j < durations.length; j++)
         {
            if ((labels[j] == null) || (labels[j].length() == 0))
            {
               durationOfLabel = durations[j];
               if ((currentLabel == null) || (currentLabel.length() == 0))
               {
                  break;
               }

            }
            else
            {
               if (labels[j].equals(currentLabel))
               {
                  durationOfLabel = durations[j];
                  break;
               }
            }
         }
         // Travel time and delay are truncated to int per instruction before summing.
         duration += (int)(calcInstruction.getTravelTime()) + durationOfLabel;
         delay += (int)(calcInstruction.getTotalDelay());
      }

      // Results go into element 0 of the arrays; a null array skips that result, and the delay
      // needs a timeTotal of length 2 or more.
      if (distanceTotal != null)
      {
         distanceTotal[0] = distance;
      }
      if (timeTotal != null)
      {
         timeTotal[0] = duration;
         if (timeTotal.length >= 2)
         {
            timeTotal[1] = delay;
         }
      }
   }


   public static boolean fillLegCounts(ConfigProvider route, int deviationLeg, int[] legs)
   {
      boolean result;
      RouteInstruction instruction;
      int i, legCount;

      legCount = route.getPreferences().getInstructionCount();


      instruction = route.getPreferences().getInstruction(deviationLeg);
      // Only a costed deviation instruction is counted; otherwise legs becomes {-1, 0} and the
      // result is false. legs needs at least two elements.
      if ((instruction != null) && !isNoCostCommand(instruction.getCommand()))
      {
         legs[0] = 0;
         legs[1] = 0;
         for (i = 0; i < legCount; i++)
         {
            if (!isNoCostCommand(route.getPreferences().getInstruction(i)
                                 .getCommand()))
            {
               if (i < deviationLeg)
               {
                  legs[0]++;
               }
               legs[1]++;
            }
         }
         // legs[0] becomes the deviation leg's 1-based place among costed instructions: commands
         // A, NC.x, B, C with deviationLeg 2 give legs {2, 3}.
         legs[0]++;
         result = true;
      }
      else
      {
         legs[0] = -1;
         legs[1] = 0;
         result = false;
      }

      return result;
   }


   public static boolean isNoCostCommand(String command)
   {
      boolean result;

      // A null command counts as costed.
      if (command == null)
      {
         result = false;
      }
      else
      {
         result = command.startsWith("NC.");
      }

      return result;
   }

}
