/*
 * A rate filter for successive values passed to filterCount, where a true return means rejected.
 * Each value is added to a SampleBuffer and is accepted while the buffer's sample count stays
 * within a per-movement-type limit, scaled by the whole seconds since the last acceptance. Beyond
 * that limit a value still passes if value*3600/elapsed milliseconds stays at or under the type's
 * speed limit; otherwise it is rejected. Each acceptance lowers rejectCount by one, and reaching
 * four resets the buffer to the current value. filterReading and filterSpeed return false and
 * never reject.
 */
package unnamed;

public class RateLimitFilter extends BaseFilter implements ReadingFilter {

	private long lastTime = -333333333L;
    /**
     * The time of the last accepted value, which elapsed is measured from; rejected calls do not
     * move it, so elapsed keeps growing.
     */
    private long lastAccepted = -333333333L;
    private long elapsed = -333333333L;

    private float speed = -3.3333334E8F;
    private float speedLimit = -3.3333334E8F;

    private int maxCount = -333333333;
    private int count = -333333333;
    private int rejectCount = 0;
    private int typeValue = -333333333;

    private int walkType = -333333333;
    private int bikeType = -333333333;
    private int runType = -333333333;

    private SampleBuffer samples = null;
    private MovementType movementType = null;

    private StatisticsManager provider = null;

	public RateLimitFilter() {

			samples = new SampleBuffer(10);
			
			maxCount = 4;
            walkType = 1;
            bikeType = 2;
            runType = 3;

            provider = StatisticsManagerImpl.getInstance();
            
	}

    @Override
    public boolean filterReading(DataMessage reading) {
    	
    	return false;
    	
    }

    @Override
    public boolean filterCount(int speed) {

            boolean filtered;
            
            lastTime = System.currentTimeMillis();

            // The very first value is accepted and starts the timing.
            if(samples.isEmpty()) {

                samples.add(speed);
                lastAccepted = lastTime;
                filtered = false;

            } else {

            	if (movementType == null) {

            		movementType = ((StatisticsManagerImpl) StatisticsManagerImpl.getInstance()).getMovementType();
            		if (movementType == null) {

            			Logger.writeLine("ERROR: " + this.getClass().getName()
                            + " no instance of MovementType!");
            			// be not to much in fault
            			return true;
            		}
            	}
            	
                typeValue = movementType.getType();

                if( typeValue == walkType ) {
                    speedLimit = 30.0F;
                    maxCount = 4;
                }else if ( typeValue == bikeType ) {
                     speedLimit = 50.0F;
                     maxCount = 8;
                }else if ( typeValue == runType ) {
                    speedLimit = 200.0F;
                    maxCount = 36;
                } else {
                    // For an unknown type, speedLimit and maxCount keep whatever values were set
                    // before.
                    Logger.writeLine("FILTER: UNDIFIENED "+this.getClass().getName()+", MovementType was = " + typeValue);
                }

                // Computed before lastAccepted is updated below, so it spans from the previous
                // acceptance to now.
                elapsed = lastTime - lastAccepted;
                
                samples.add(speed);
                updateSpeed(speed);
                count = samples.getCount();
                
                if( elapsed > 1000) {
                    // Example: walking gives maxCount 4, and an elapsed time of 2500 ms scales it
                    // to 4*2 = 8.
                    maxCount = maxCount * ((int)(elapsed/1000));
                }
                
                // inside the window
                if (count <= maxCount) {

                    if (rejectCount > 0){
                    				// An acceptance lowers rejectCount by one rather than clearing
                    				// it, so a run of rejections takes several acceptances to work
                    				// off.
                    				rejectCount--;
                    } 

                    lastAccepted = lastTime;
                    filtered = false;

                // not inside window
                } else {

                    if (this.speed <= speedLimit) {

                        if(rejectCount > 0){
                            	rejectCount--;
                        }
                        
                        lastAccepted = lastTime;
                        filtered = false;

                    } else {

                        rejectCount++;

                        // After the fourth net rejection the buffer restarts from the current
                        // value so that a lasting change is taken up.
                        if(rejectCount == 4) {
                        	
                            samples.reset();
                            samples.add(speed);
                            rejectCount = 0;
                        }

                        filtered = true;
                    }
                }
            }

            return filtered;

    }

    @Override
    public boolean filterSpeed(float speed) {
    	
    	return false;
    }
    
    
    private void updateSpeed(int speed){

        if ( elapsed > 1 ) {
            // Example: a value of 10 after 1200 ms gives 10*3600/1200 = 30.0. An elapsed time of 1
            // ms or less gives 0.
            this.speed = speed * 3600.0F / elapsed;
        } else {
            this.speed = 0;
        }
    }

}
