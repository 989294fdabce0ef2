package edu.wpi.first.wpilibj;

/**
 * Holds what is shared by all human interface devices.
 */
public class GenericHID {

	/**
	 * The side of a controller to rumble
	 */
	public enum RumbleType {
		/**
		 * JInputJoystick gives the first half of a controller's rumblers to left, the rest to
		 * right.
		 */
		kLeftRumble, kRightRumble
	}
}
