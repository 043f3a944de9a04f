package unnamed;

/**
 * Class to represent a polynomial with coefficents, e.g.
 * 
 * <pre>
 * <code>
 * z = a<sub>0</sub> + a<sub>1</sub> x
 *       + a<sub>2</sub> y
 *       + a<sub>3</sub> x<sup>2</sup>
 *       + a<sub>4</sub> y<sup>2</sup>
 *       + a<sub>5</sub> xy 
 *       + a<sub>6</sub> x<sup>2</sup>y
 *       + a<sub>7</sub> xy<sup>2</sup>
 *       + a<sub>8</sub> x<sup>2</sup>y<sup>2</sup>
 * </code>
 * </pre>
 * 
 */
class PolynomialFunction {

	/**
	 * Constructor.
	 * 
	 * @param coef
	 *            Array with 9 Polynom coefficients.
	 */
	public PolynomialFunction(double[] coef) {
		// Keeps the caller's array. At least 9 entries are needed or evaluate() throws.
		coefficients = coef;
	}

	/**
	 * Array with 9 coefficients.
	 */
	private double coefficients[] = null;
	
	/**
	 * Evaluate polynomial for x and y with defined coefficients.
	 * 
	 * @param x
	 *            X coordinate.
	 * @param y
	 *            Y coordinate.
	 * @return Result of polynom.
	 */
	public double evaluate(double x, double y) {
		// Biquadratic in x and y. For example, coefficients {1, 2, 0, ...} with x = 3 give 7.
		final double result =
		        coefficients[0]
		                + coefficients[1] * x
		                + coefficients[2] * y
		                + coefficients[3] * x * x
		                + coefficients[4] * y * y
		                + coefficients[5] * x * y
		                + coefficients[6] * x * x * y
		                + coefficients[7] * x * y * y
		                + coefficients[8] * x * x * y * y;
		return result;
	}
	
}
