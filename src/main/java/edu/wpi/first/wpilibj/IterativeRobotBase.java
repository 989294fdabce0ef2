package edu.wpi.first.wpilibj;

import edu.wpi.first.wpilibj.DriverStation.RobotState;

import org.usfirst.frc.team1126.implementation.RobotRunner;

/**
 * The base a robot program extends. startCompetition runs robotInit once, then every 20 ms the init of a state
 * on entering it, the periodic of the state and robotPeriodic, until the robot is stopped. While paused no hook runs.
 */
public abstract class IterativeRobotBase {

	/**
	 * The sleep between passes, so one pass takes 20 ms plus the time its hooks run.
	 */
	private static final long PERIOD_MS = 20;

	private volatile boolean running;
	private volatile boolean paused;

	/**
	 * Every robot constructed hands itself to RobotRunner.
	 */
	protected IterativeRobotBase() {
		RobotRunner.getInstance().setRobot(this);
	}

	public void robotInit() {
	}

	public void robotPeriodic() {
	}

	public void disabledInit() {
	}

	public void disabledPeriodic() {
	}

	public void teleopInit() {
	}

	public void teleopPeriodic() {
	}

	/**
	 * Runs the robot loop; returns once the robot is stopped
	 */
	public void startCompetition() {
		// Set here, so a stopRobot call made before startCompetition has no effect.
		running = true;
		robotInit();

		// Null so the first pass always runs the init of the starting state.
		RobotState lastState = null;
		while (running) {
			// While paused lastState is kept, so resuming in the same state runs no init again.
			if (!paused) {
				RobotState state = DriverStation.getInstance().getState();
				if (state == RobotState.TELEOP) {
					if (lastState != state)
						teleopInit();
					teleopPeriodic();
				} else {
					if (lastState != state)
						disabledInit();
					disabledPeriodic();
				}
				lastState = state;
				robotPeriodic();
			}

			try {
				Thread.sleep(PERIOD_MS);
			} catch (InterruptedException e) {
				// An interrupt ends the loop after this pass.
				running = false;
			}
		}
	}

	public void setPause(boolean pause) {
		this.paused = pause;
	}

	public boolean isRunning() {
		return running;
	}

	public void stopRobot() {
		running = false;
	}
}
