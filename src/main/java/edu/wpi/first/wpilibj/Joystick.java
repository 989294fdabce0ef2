/*
 * Forwards every read and rumble of the robot program's joystick to whichever background joystick
 * is set at that moment. With none set, reads come back centred and unpressed and rumbles are
 * dropped. The constructor registers the joystick with RobotIO, where it can be found by its port.
 */
package edu.wpi.first.wpilibj;

import org.usfirst.frc.team1126.implementation.ClassicJoystick;
import org.usfirst.frc.team1126.implementation.RobotIO;

/**
 * The robot program's joystick. Every read and rumble goes to its background joystick (an on-screen or a real one);
 * with none it reads as centred and unpressed.
 */
public class Joystick extends ClassicJoystick {

	/**
	 * Volatile, so a background joystick set from another thread is seen by the next read without
	 * locking.
	 */
	private volatile ClassicJoystick backgroundJoy;

	public Joystick(int port) {
		super(port);
		RobotIO.getInstance().add(this);
	}

	public ClassicJoystick getBackgroundJoy() {
		return backgroundJoy;
	}

	public void setBackgroundJoy(ClassicJoystick backgroundJoy) {
		this.backgroundJoy = backgroundJoy;
	}

	@Override
	public int getPOV(int pov) {
		// The field is read once into a local, so a concurrent change between the null check and
		// the call can't lead to a NullPointerException.
		ClassicJoystick joy = backgroundJoy;
		// -1 is the value for no POV direction, the same value a centred hat gives.
		return joy != null ? joy.getPOV(pov) : -1;
	}

	@Override
	public int getPOVCount() {
		ClassicJoystick joy = backgroundJoy;
		return joy != null ? joy.getPOVCount() : 0;
	}

	@Override
	public double getRawAxis(int axis) {
		ClassicJoystick joy = backgroundJoy;
		return joy != null ? joy.getRawAxis(axis) : 0;
	}

	@Override
	public int getAxisCount() {
		ClassicJoystick joy = backgroundJoy;
		return joy != null ? joy.getAxisCount() : 0;
	}

	@Override
	public boolean getRawButton(int button) {
		ClassicJoystick joy = backgroundJoy;
		// The && returns false for a null joystick before it can call anything.
		return joy != null && joy.getRawButton(button);
	}

	@Override
	public int getButtonCount() {
		ClassicJoystick joy = backgroundJoy;
		return joy != null ? joy.getButtonCount() : 0;
	}

	@Override
	public void setRumble(double rumble) {
		ClassicJoystick joy = backgroundJoy;
		if (joy != null)
			joy.setRumble(rumble);
	}

	@Override
	public void setRumble(GenericHID.RumbleType type, double rumble) {
		ClassicJoystick joy = backgroundJoy;
		if (joy != null)
			joy.setRumble(type, rumble);
	}
}
