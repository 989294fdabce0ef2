package org.usfirst.frc.team1126.implementation;

import edu.wpi.first.wpilibj.GenericHID;

/**
 * Base of every joystick: the robot program's Joystick, the on-screen VirtualJoystick and a real JInputJoystick.
 */
public abstract class ClassicJoystick {

	/**
	 * Fixed at construction; RobotIO.getJoystick finds joysticks by it.
	 */
	private final int port;
	private String name;

	/**
	 * @param port the port the joystick is attached to
	 */
	public ClassicJoystick(int port) {
		this.port = port;
		// The runtime class name plus the port, as in "Joystick 0"; JInputJoystick replaces it
		// with the device name in setController.
		this.name = getClass().getSimpleName() + " " + port;
	}

	public int getPort() {
		return port;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract int getPOV(int pov);

	public abstract int getPOVCount();

	public abstract double getRawAxis(int axis);

	public abstract int getAxisCount();

	public abstract boolean getRawButton(int button);

	public abstract int getButtonCount();

	public abstract void setRumble(double rumble);

	public abstract void setRumble(GenericHID.RumbleType type, double rumble);

	@Override
	public String toString() {
		return getName();
	}
}
