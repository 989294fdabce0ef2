package edu.wpi.first.wpilibj;

/**
 * The serial ports of the roboRIO that a device such as the navX can be attached to.
 */
public class SerialPort {

	public enum Port {
		/**
		 * value is the number AHRS passes on as its port.
		 */
		kOnboard(0), kMXP(1), kUSB(2);

		public final int value;

		Port(int value) {
			this.value = value;
		}
	}
}
