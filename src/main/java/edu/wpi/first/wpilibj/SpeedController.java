package edu.wpi.first.wpilibj;

/**
 * A motor controller that can be set to a speed between -1.0 and 1.0.
 */
public interface SpeedController {

	/**
	 * Spark and SpeedControllerGroup pass the value on without clamping it.
	 */
	void set(double speed);

	double get();

	void stopMotor();

	void setInverted(boolean isInverted);

	boolean getInverted();
}
