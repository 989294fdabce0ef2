/*
 * A ControlPane for a virtual joystick, adding nothing to the inherited behavior.
 */
package application;

import org.usfirst.frc.team1126.implementation.VirtualJoystick;

public class JoystickPane extends ControlPane {

	public JoystickPane(VirtualJoystick underlyingJoy) {
		super(underlyingJoy);
	}
}
