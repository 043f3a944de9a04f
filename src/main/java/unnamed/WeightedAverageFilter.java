package unnamed;

/**
 * Weighted moving average over the last windowLength values.
 */
public class WeightedAverageFilter {

	private int windowLength;

	private SlidingSums averager;

    public WeightedAverageFilter(int windowLength) {
    	
			this.windowLength = windowLength;
			// Two sums are tracked: weighted values in column 0 and weights in column 1.
			averager = new SlidingSums(windowLength, 2);
			
	}

    /**
     * This method will apply to a given value the filter and the weight given, and will return the
     * filtered value.
     */
    public int filter(int newValue, int weight) {
    	
                    averager.add(newValue * weight, weight);

                    int sum = averager.getSum(0);
                    int count = averager.getSum(1);

                    // Integer division truncates; e.g. values 10 and 15 with weights 1 and 2 give
                    // 40/3 = 13. A zero weight total divides by 1.
                    return sum / (count > 0 ? count : 1);

    }
    
    /**
     * This method will return a String containing the filter informations/options.
     */
    @Override
    public String toString() {
    	
    	return "WeightedAverageFilter(WindowLength: " + windowLength + ")";
    }
    
}
