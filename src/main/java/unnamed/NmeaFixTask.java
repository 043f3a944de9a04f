package unnamed;

import java.util.Date;

/**
 * Carries one reading from the callback into its rw owner. The constructor builds a fix and keeps
 * the reading's NMEA text. run merges in parsed NMEA data, stores the fix as lastFix, corrects its
 * altitude, records it and notifies listeners. When no usable fix results, run counts a miss,
 * forgets lastFix after more than ten in a row, and sends listeners whatever lastFix remains.
 */
class NmeaFixTask implements Runnable {

    final rw owner;
    private DataMessage fix;
    private String sentence;

    public NmeaFixTask(rw gpsProvider, LocationReading location) {
        owner = gpsProvider;
        fix = null;
        sentence = null;
        if (location != null) {
            fix = owner.createFix(location);
            // Readings with quality -1 are dropped unless they come from the network.
            if (fix != null && (fix.getQuality() != -1 ||
                	location.getSourceType() == LocationReading.NETWORK)) {
                sentence = 
                    location.getExtra("application/X-jsr179-location-nmea");                
            } else {
                fix = null;
            }
        }
    }


    @Override
    public void run() {
        if (fix != null) {
            try {

                // Text of ten characters or fewer is skipped; longer text is split on '$' into an
                // array sized by countTokens for the parser.
                if (sentence != null && sentence.length() > 10) {
                    
                    Logger.writeNmea(sentence);
                    
                    Tokenizer nmeaTokens = new Tokenizer(sentence, "$");
                    String[] trackedTokens = new String[nmeaTokens.countTokens()];

                    int index = 0;
                    
                    while (nmeaTokens.hasMoreTokens()) {
                        trackedTokens[index++] = nmeaTokens.nextToken();
                    }

                    NmeaFix nmea = owner.nmeaParser.parse(trackedTokens);
                    
                    // On a parsed result, the NMEA object takes the reading's position and any
                    // positive course, speed and accuracy, and replaces fix.
                    if (fix != null && nmea != null) {
                        fix = owner.mergeFix(fix, nmea);
                    }

                }
            } catch (Exception e) {
                Logger.error("ERROR:", e);
                // A parse or merge failure discards the whole reading, which then counts as a
                // miss.
                fix = null;
            }
            
            // log fix
            
            if (Logger.isNmeaLogOpen()) {
                Logger.writeNmea(DateFormatter.format(new Date()) + 
                        " LOC: " + fix);
            }
            
            // use the last NMEA fix to fill in additional data
            
            if (fix != null && !(fix instanceof NmeaFix) &&
                    owner.lastFix instanceof NmeaFix) {
                fix = owner.mergeFix(fix, (NmeaFix) owner.lastFix);
            }
        }
        
        // process fix
        
        if (fix != null) {
            owner.noFixCount = 0;
            // Each new reading gets its altitude corrected, also when merged into the last NMEA fix.
            owner.lastFix = fix;
            LocationProvider.instance.updateFix(fix);
            // Recording follows altitude correction, so the recorder and listeners see the
            // corrected altitude.
            LocationRecorder.record(fix);
            LocationProvider.instance.notifyListeners(fix);
		} else {
			owner.noFixCount++;
            // Example: the eleventh miss in a row resets the count and clears lastFix, so
            // listeners then receive null.
            if (owner.noFixCount > 10) {
                owner.noFixCount = 0;
                owner.lastFix = null;
            }
			LocationProvider.instance.notifyListeners(owner.lastFix);
		}
    }
    
}
