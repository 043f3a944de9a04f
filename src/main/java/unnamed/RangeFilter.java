/*
 * A limit filter where true means rejected. filterCount passes a value only in mode 1 when it
 * reaches intLimit, and filterSpeed does the same only in mode 2 with floatLimit. The no-argument
 * constructor leaves the mode at its placeholder, so both reject. isChanged reports whether the
 * status statistic moved.
 */
package unnamed;

public class RangeFilter extends BaseFilter implements ReadingFilter {
	
	private int previousValue;
    private int mode = -333333333;
    private int intLimit = -333333333;
    private float floatLimit= -3.3333334E8F;
    
    private StatisticsManager provider = null;

	public RangeFilter() {

            provider = StatisticsManagerImpl.getInstance();
	}

	public RangeFilter(float speedLimit, int mode) {
		
			this.floatLimit = speedLimit;
			this.mode = mode;

	}
	
	public RangeFilter(int speedLimit, int mode) {
		
			this.intLimit = speedLimit;
			this.mode = mode;

	}

    @Override
    public boolean filterReading(DataMessage reading) {
                
    	return false;

    }

    @Override
    public boolean filterCount(int speed) {
		
		boolean filtered;
		
		// Example: in mode 1 with a limit of 5, a value of 4 is rejected and 5 passes.
		if (mode != 1) {
			
			filtered = true;

		} else if (speed < intLimit) {
			
			filtered = true;

		} else {
            
			filtered = false;
		
		}

		return filtered;

    }

    @Override
    public boolean filterSpeed(float speed) {
		
		boolean filtered;

		// Same rule as filterCount, but it needs mode 2 and compares the float value against
		// floatLimit.
		if (mode != 2) {
			
			filtered = true;

		} else if (speed < floatLimit) {
			
			filtered = true;

		} else {
			
			filtered = false;
		
		}
		
		return filtered;
		
    }

    public boolean isChanged() {

          boolean filtered = false;
          
          int persStatus = provider.getStatistic(StatusStatistic.ID).getValue();
          int newValue = provider.getStatistic(CounterStatistic.ID).getValue();

          // Returns false only when the status differs from the last seen value and the counter is
          // nonzero, and it records the new status. previousValue starts at 0.
          if( persStatus != previousValue && newValue != 0) {

              previousValue = persStatus;
              filtered = false;

          } else {

              filtered = true;
          }

          return filtered;

    }
    
    
}
