/*
 * Background worker that downloads an earthquake CSV listing over HTTP and turns each row into
 * EventData tagged with a Key chosen by magnitude and age. processItem, which can be throttled to
 * about one fetch per 30 minutes, streams the response through a CsvReader, skips the header and
 * parses rows with parseEvent and parseTimestamp. Results go out through onResult: 16 first, then
 * each event with code 2 in reverse row order, then 32, and nothing at all when no row parses.
 * lastFetch is updated after any fetch that does not throw, including one with a non-200 response.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Earthquake feed downloader (CSV).
 *
 */
public final class QuakeFeed extends Worker {
   /**
    * Used when indexing MAGNITUDE_KEYS throws.
    */
   private static final Key FALLBACK_KEY = Key.of("Mark");

   /**
    * Three blocks of six keys, one block per age bucket; within a block the keys run from
    * magnitudes below 3 up to 7 and above. parseEvent picks block start 0, 6 or 12 and adds the
    * magnitude offset.
    */
   private static final Key[] MAGNITUDE_KEYS = {
         Key.of("M3minus-h", 1, 8),
         Key.of("M3to4-h", 1, 8),
         Key.of("M4to5-h", 1, 7),
         Key.of("M5to6-h", 1, 7),
         Key.of("M6to7-h", 1, 6),
         Key.of("M7plus-h", 1, 6),
         Key.of("M3minus-d", 2, 5),
         Key.of("M3to4-d", 2, 5),
         Key.of("M4to5-d", 2, 4),
         Key.of("M5to6-d", 2, 4),
         Key.of("M6to7-d", 2, 3),
         Key.of("M7plus-d", 2, 3),
         Key.of("M3minus-w", 3, 2),
         Key.of("M3to4-w", 3, 2),
         Key.of("M4to5-w", 3, 1),
         Key.of("M5to6-w", 3, 1),
         Key.of("M6to7-w", 3, 0),
         Key.of("M7plus-w", 3, 0)
   };

   /**
    * Set to true in the constructor; selects which relative file name processItem requests.
    */
   private final boolean sevenDayFeed;
   private long lastFetch;

   public QuakeFeed() {
      sevenDayFeed = true;
      setRootUrl("http://earthquake.usgs.gov/earthquakes/catalogs");
      setFlags(1);
   }

   /**
    * Throttled calls are skipped within about 30 minutes (1799500 ms) of the last completed fetch;
    * other calls always fetch.
    */
   protected final boolean shouldProcess(boolean throttled) {
      long currentTime = System.currentTimeMillis();
      // Example: with lastFetch at t, a throttled call at t + 1799500 ms is skipped and one at t +
      // 1799501 ms fetches.
      if (throttled && (currentTime - lastFetch) <= 1799500L)
         return false;
      return true;
   }

   protected final void processItem(ValueHolder item, boolean throttled) {
      if (shouldProcess(throttled)) {
         ValueHolder source = new ValueHolder(sevenDayFeed
            ? "eqs7day-M2.5.txt"
            : "csv/2.5/week", (byte)0);
         CsvReader csvReader = new CsvReader((byte) 0);

         HttpConnWrapper conn = HttpOpener.openConnection(buildUrl(source));
         try {
            // Any other status reads and reports nothing, but the connection is still closed and
            // lastFetch is still updated.
            if (conn.getResponseCode() == 200) {
               InputStreamReader streamReader = new InputStreamReader(conn.openStream());

               ObjectList events = new ObjectList();
               try {
                  ObjectList fields = new ObjectList();
                  int lineIndex = 0;
                  boolean more = true;
                  while (more) {
                     fields.clear();
                     // readRecord returns false with the final record still in fields, so that
                     // record is parsed too.
                     more = csvReader.readRecord(streamReader, fields);

                     // the first line is the header
                     if (lineIndex++ != 0) {
                        EventData event = parseEvent(fields);
                        if (event != null) {
                           events.add(event);
                        }
                     }
                  }
               }
               finally {
                  // Results are sent from the finally block, so rows parsed before a read error
                  // are still reported before the IOException is rethrown as ImageLoadException.
                  if (events.size > 0) {
                     onResult(16, null, null);
                     // Iterating backwards reports the last CSV row first.
                     for (int j = events.size - 1; j >= 0; --j) {
                        onResult(2, null, events.getItem(j));
                     }
                     onResult(32, null, null);
                  }
                  streamReader.close();
               }
            }
         }
         catch (IOException ex) {
            throw new ImageLoadException(ex);
         }
         finally {
            conn.closeConnection();
         }
         lastFetch = System.currentTimeMillis();
      }
   }

   private static EventData parseEvent(IndexedSource fields) {
      // Uses field 6 as the magnitude, 3 as the timestamp, 7 as the depth in the caption, 9 in the
      // label, and 4 and 5 as the two numbers passed first to EventData; rows with fewer than ten
      // fields, a magnitude below 2.5 or any parse error give null.
      if (fields.size() >= 10) {
         try {
            double magnitude = Double.parseDouble(fields.getItem(6).toString());
            if (magnitude >= 2.5D) {
               long time = parseTimestamp((String)fields.getItem(3)).getTime()
                  .getTime();
               int age;
               long delta = System.currentTimeMillis() - time;
               // Age buckets: up to 3 hours (10800000 ms) gives 0, up to 24 hours gives 6, and
               // anything older gives 12.
               if (delta <= 60 * 60000 * 3) {
                  age = 0;
               }
               else {
                  age = delta <= 86400000 ? 6 : 12;
               }

               Key key;
               try {
                  // Example: magnitude 4.7 two hours old gives digit 1.7 and index 0 + 1 + 1 = 2
                  // (M4to5-h); 2.8 a day and a half old gives index 12; 7.2 gives index age + 5.
                  double digit = magnitude - 3.0D;
                  if (digit < 0.0D) {
                     key = MAGNITUDE_KEYS[age];
                  }
                  else if (digit >= 4.0D) {
                     key = MAGNITUDE_KEYS[age + 5];
                  }
                  else {
                     key = MAGNITUDE_KEYS[age + 1 + (int) digit];
                  }
               }
               catch (Exception ex) {
                  key = FALLBACK_KEY;
               }
               String label = "M " + fields.getItem(6) + " ("
                  + fields.getItem(9) + ")";
               String caption = fields.getItem(7) + " km deep at "
                  + fields.getItem(3);
               return new EventData(
                     TextUtil.parseDoubleSafe((String) fields.getItem(4)),
                     TextUtil.parseDoubleSafe((String) fields.getItem(5)),
                     time, new SingleItemList(fields.getItem(1)),
                     new Caption(label, caption, key));
            }
         }
         catch (Exception ex) {
            return null;
         }
      }
      return null;
   }

   private static Calendar parseTimestamp(String s) {
      // Fields that are not set keep the current time's values, and milliseconds are never set, so
      // a failed parse returns a calendar near the present instead of an error.
      Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      try {
         // A value shaped like "Day, Month D, YYYY hh:mm:ss ..." splits so that part 1 gives the
         // month name and day and part 2 gives the year and then the time; characters 0-2, 3-5 and
         // 6-8 of the time give hours, minutes and seconds.
         String[] parts = TextUtil.split(s, ',');
         IndexedSource dateParts = TextUtil.splitWords(parts[1]
            .trim());
         IndexedSource timeParts = TextUtil.splitWords(parts[2]
            .trim());
         c.set(Calendar.YEAR,
            TextUtil.parseIntRange((String) timeParts.getItem(0), 0, 4));
         c.set(Calendar.MONTH, TextUtil.monthIndex((String)dateParts.getItem(0)));
         c.set(Calendar.DAY_OF_MONTH,
            TextUtil.parseIntSafe((String)dateParts.getItem(1)));
         s = (String) timeParts.getItem(1);
         c.set(Calendar.HOUR_OF_DAY, TextUtil.parseIntRange(s, 0, 2));
         c.set(Calendar.MINUTE, TextUtil.parseIntRange(s, 3, 5));
         c.set(Calendar.SECOND, TextUtil.parseIntRange(s, 6, 8));
      }
      catch (Exception ex) {
      }
      return c;
   }

}
