package edu.wpi.first.wpilibj;

/**
 * Holds the state the robot is in, as the Enable Robot button sets it. The robot starts disabled.
 */
public class DriverStation {

	public enum RobotState {
		DISABLED, TELEOP
	}

	private static final DriverStation instance = new DriverStation();

	/**
	 * Volatile so the robot loop's thread sees a state set from another thread.
	 */
	private volatile RobotState state = RobotState.DISABLED;

	private DriverStation() {
	}

	public static DriverStation getInstance() {
		return instance;
	}

	public RobotState getState() {
		return state;
	}

	public void setRobotState(RobotState state) {
		this.state = state;
	}
}
