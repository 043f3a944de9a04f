/*
 * A window filter for float speeds passed to filterSpeed, where a true return means rejected. The
 * first value is accepted and starts a SampleBuffer. Later values are added to the buffer and then
 * checked against its average using a window and a warm-up count that depend on the movement type.
 * Each acceptance lowers rejectCount by one, four net rejections restart the buffer from the
 * current value, and filterReading and filterCount return false and never reject.
 */
package unnamed;

public class ThresholdFilter extends BaseFilter implements ReadingFilter {

	private int rejectCount = 0;
    private int typeValue = -333333333;

    private int walkType = -333333333;
    private int bikeType = -333333333;
    private int runType =  -333333333;
    
    private SampleBuffer samples = null;
    private float average = -3.3333334E8F;

    private float count = -3.3333334E8F;

    private float window = -3.3333334E8F;
	private float minCount = -3.3333334E8F;

	private MovementType movementType = null;

    
	public ThresholdFilter() {

			samples = new SampleBuffer(10);
			window = 10.0F;
			
			walkType = 1;
	    	bikeType = 2;
	    	runType  = 3;

	}
	
    @Override
    public boolean filterReading(DataMessage reading) {

            return false;

    }

    @Override
    public boolean filterCount(int speedCount) {
    
            return false;
            
    }

    @Override
    public boolean filterSpeed(float speed) {

        boolean filtered;

        // The first value is accepted and starts the average.
        if(samples.isEmpty()){

            average = speed;
            samples.add(speed);
            filtered = false;

        } else {

        	if(movementType == null) {
            	
    			movementType = ((StatisticsManagerImpl) StatisticsManagerImpl.getInstance()).getMovementType();
    			// Without a movement type the speed is rejected and not added to the buffer.
    			if (movementType == null) {
    				
    				// be not to much in fault
    				return true;
    			}
    		}
        	typeValue = movementType.getType();
            
            // For an unknown type, window and minCount keep their earlier values; until a known
            // type is seen, minCount stays at its large negative initial value, so there is no
            // warm-up.
            if(  typeValue == walkType ) {
                window = 10.0F;
                minCount = 3.0F;
            }else if ( typeValue == bikeType ) {
                window = 25.0F;
                minCount = 8.0F;
            }else if ( typeValue == runType ) {
                window = 35.0F;
                minCount = 10.0F;
            }

            samples.add(speed);
            // While fewer than minCount samples exist, every value is accepted so the average can
            // settle, for example the first 8 when biking.
            count = samples.getCount();
            // The current speed is already in the buffer, so the average includes it. Example:
            // biking with an average of 30 and a window of 25 accepts speeds strictly between 5
            // and 55.
            average = samples.getAverage();

            // wait for initialization of average
            if(count < minCount ) {
            
                if(rejectCount > 0) 
                	rejectCount--;
                
                filtered = false;
            
            } else{
                
                // within the window
                if ( (average-window) < speed && speed < (average+window) ) {

                    if(rejectCount > 0) 
                    	rejectCount--;

                    filtered = false;

                // outside the window
                } else {

                    rejectCount++;

                    // The reset keeps only the current speed, so the average restarts from it
                    // after a lasting change.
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

}
