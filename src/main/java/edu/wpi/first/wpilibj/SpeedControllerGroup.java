package edu.wpi.first.wpilibj;

import edu.wpi.first.wpilibj.smartdashboard.SendableBuilder;

import org.usfirst.frc.team1126.implementation.OutputBase;
import org.usfirst.frc.team1126.implementation.RobotIO;

/**
 * SpeedControllerGroup allows multiple {@link edu.wpi.first.wpilibj.SpeedController} objects to be wrapped together and
 * treated as a one.
 */
public class SpeedControllerGroup extends SendableBase implements SpeedController {

  private SpeedController[] speedControllers;
  private boolean isInverted;

  /**
   * Create a new SpeedControllerGroup with the provided SpeedControllers and register it
   * with the communication table.
   *
   * @param speedController
   *          The first SpeedController to add to the group
   * @param speedControllers
   *          Any additional SpeedControllers to add to the group
   */
  
  public SpeedControllerGroup(SpeedController speedController,
                              SpeedController... speedControllers) {

		// Port numbers used to build the default name
		int ports[] = new int[speedControllers == null ? 1 : (1 + speedControllers.length)];
		
		this.speedControllers = new SpeedController[speedControllers.length + 1];
		// Slot 0 holds the required first controller; the varargs follow in order.
		this.speedControllers[0] = speedController;
		this.isInverted = false;
		
		for(int i = 1; i < speedControllers.length + 1; i++)
			this.speedControllers[i] = speedControllers[i - 1];
		// A controller that is not an OutputBase adds port 0 to the name.
		for(int i = 0; i < ports.length; i++)
			if(this.speedControllers[i] instanceof OutputBase)
				ports[i] = ((OutputBase) this.speedControllers[i]).getPorts()[0];

		String name = "SpeedControllerGroup_";
		// Each port is put in front, so the name lists ports last to first. Sparks on 1 and 2 give
		// "2-1-SpeedControllerGroup_", trimmed below to "2-1-SpeedControllerGroup".
		for (int i : ports) {
			name = i + "-" + name;
		}
		this.setDefaultName(name.substring(0, name.length() - 1));
		
		// Registered only after the default name is set, since that name is its CommsTable key; a
		// group whose key is already present is not added again.
		RobotIO.getInstance().addComms(this);
	}

  /**
   * Sets every SpeedController in the group to the provided value, negated if the group is inverted.
   *
   * @param speed The speed to set. Value should be between -1.0 and 1.0.
   */
  @Override
  public void set(double speed) {

	  for (SpeedController speedController : this.speedControllers) {
		  // Each member also applies its own inversion, so a group and a member both inverted
		  // cancel out for that member.
		  speedController.set(isInverted ? -speed : speed);
	  }
  }

  /**
   * Returns the speed of the first speed controller, negated if the group is inverted.
   *
   * @return The -1.0 to 1.0 value of the first speedController, or 0 if the group is empty.
   */
  @Override
  public double get() {
	  double speed = 0;

	  if (this.speedControllers.length > 0) {
		  // Reads only the first member; set gives every member the same speed.
		  speed = speedControllers[0].get()*(isInverted ? -1 : 1);
	  }

	  return speed;
  }

  /**
   * Stops the speed controllers by setting them to 0.
   */
  @Override
  public void stopMotor() {
    this.set(0);
  }

  /**
   * Sets whether the output of the group is inverted
   */
  @Override
  public void setInverted(boolean isInverted) {
	  this.isInverted = isInverted;
  }

  /**
   * Returns the set inversion of the SpeedControllerGroup
   */
  @Override
  public boolean getInverted() {
	  return this.isInverted;
  }

	@Override
	public void initSendable(SendableBuilder builder) {
		if (speedControllers == null) {
			speedControllers = new SpeedController[0];
		}
		builder.setSmartDashboardType("Speed Controller");
		builder.setSafeState(this::stopMotor);
		// The table's Value reads and writes through get and set, so the group's inversion applies
		// to it.
		builder.addDoubleProperty("Value", this::get, this::set);
	}
}
