/*
 * A two-stage plausibility filter for position readings, where a true return means the reading is
 * rejected. filterReading compares each reading with the last accepted position: the change in
 * speed divided by the distance must stay below 1, or the reading is rejected without touching the
 * sample buffer. Readings that pass go to filterCount as an int speed. filterCount rejects values
 * while it seeds a SampleBuffer, then accepts a value only if it lies strictly within a
 * movement-type threshold of the buffer's integer average. Rejected values are still added, four
 * rejections without an acceptance in between restart the buffer, and filterSpeed rejects every
 * call.
 */
package unnamed;

public class MovementSpeedFilter extends BaseFilter implements ReadingFilter {

	/**
	 * The last accepted position, used as the basis for both the distance and the change in speed.
	 */
	private GeoPoint previousReading;
	/**
	 * Keeps its initial placeholder until the first value arrives, then holds the buffer's average
	 * used as the window centre.
	 */
	private int windowCount = -333333333;
    private int lastValue = -333333333;
    private int rejectedCount = 0;

    private int threshold = -333333333;
    private int currentType = -333333333;
    private int walkType = -333333333;
    private int bikeType= -333333333;
    private int runType = -333333333;

    private long lastSampleTime = -333333333L;
    private long lastTime       = -333333333L;

    private MovementType movementType = null;
    private SampleBuffer samples = null;
	
	public MovementSpeedFilter() {
    
            samples = new SampleBuffer(10);
            walkType = 1;
    		bikeType = 2;
    		runType = 3;

	}
    
    /**
     * Filters a reading by the change of its value relative to the distance
     * to the last accepted reading.
     */
    @Override
	public boolean filterReading(DataMessage reading) {
	    
            boolean filtered;
            
            // get coordinates
            GeoPoint p = reading.getPosition();
            int readingSpeed = (int)p.getSpeed();
                
            // The first reading is compared with itself: the distance is 0, so the ratio is 0 and
            // the reading is accepted.
            if(previousReading == null) previousReading = p;
            
            // calculate speed from coordinates
            double d = p.distanceTo(previousReading);
            double localSpeed = Math.abs(readingSpeed - previousReading.getSpeed());
            // Example: a speed change of 5 over a distance of 10 gives 0.5 and is accepted; a
            // change of 12 over 10 gives 1.2 and is rejected. A zero distance gives 0 whatever the
            // speed change.
            double speed = (d > 0.0 ? localSpeed/d : 0);
            
            // accept only ratios below 1
            if( speed < 1.0 ){
                previousReading = p;
                filtered = filterCount(readingSpeed);
            } else {
                rejectedCount++;
                // previousReading is not moved on rejection, so the next reading is measured
                // against the last accepted one. This counter is shared with filterCount's
                // rejections.
                filtered = true;
            }
            
            return filtered;

    }

    @Override
    public boolean filterCount(int speedCount) {

            int sampleSize;
            boolean filtered;
            
            lastSampleTime = System.currentTimeMillis();
            sampleSize = samples.getIntAverage();

            // While no window exists yet or the average is 0, each value only seeds the buffer and
            // is reported as rejected; -1 is not stored.
            if (windowCount == -333333333 || sampleSize == 0) {

                windowCount = speedCount;
                lastTime = lastSampleTime;

                if(speedCount != -1)
                    samples.add(speedCount);
                
                filtered = true;
          
            } else {
            
                windowCount = sampleSize;

                if (movementType == null) {

                    movementType = ((StatisticsManagerImpl) StatisticsManagerImpl.getInstance()).getMovementType();
                    // Without a movement type the value is rejected and the buffer is left
                    // unchanged.
                    if (movementType == null) {

                    	Logger.writeLine("ERROR: " + this.getClass().getName()
                                + " no instance of MovementType!");
                        // be not to much in fault
                        return true;
                    }
                }

                currentType = movementType.getType();
                
                // An unknown type falls back to the walking threshold of 12.
                if(currentType == walkType){
                    threshold = 12;
                } else if(currentType == bikeType ){
                    threshold = 14;
                } else if(currentType == runType ){
                    threshold = 20;
                } else {
                    threshold = 12;
                }                          
                
                // Example: with an average of 30 and a bike threshold of 14, the accepted values
                // are 17 to 43, because both bounds, 16 and 44, are excluded.
                if ( (windowCount-threshold) < speedCount && speedCount < (windowCount+threshold) ) {
                    samples.add(speedCount);
                    rejectedCount = 0;

                    filtered = false;
                
                } else {

                    rejectedCount++;

                    // The rejected value is added after the reset, so it seeds a fresh average and
                    // lets the filter follow a lasting change in speed.
                    if(rejectedCount == 4) {
                        samples.reset();
                        rejectedCount = 0;
                    }

                    samples.add(speedCount);
                	filtered = true;
                
                }
            } 

            return filtered;

    }

    @Override
    public boolean filterSpeed(float speed) {

            // Speeds are not examined here; every call reports the value as filtered.
            return true;

    }

}
