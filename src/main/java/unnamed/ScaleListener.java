/*
 * Single-method callback that passes a float scale value to a listener.
 */
package unnamed;

public interface ScaleListener {

	void setScale(float scale);
}
