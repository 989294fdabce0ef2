/*
 * Calls the library classes as a robot program would. The tests cover Joystick forwarding, a
 * SpeedControllerGroup over two Sparks with both kinds of inversion, registration of new devices
 * in RobotIO and the CommsTable under their keys, and an AHRS angle shown in its property.
 */
package edu.wpi.first.wpilibj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kauailabs.navx.frc.AHRS;

import edu.wpi.first.wpilibj.smartdashboard.CommsTable;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.usfirst.frc.team1126.implementation.RobotIO;
import org.usfirst.frc.team1126.implementation.VirtualJoystick;

/**
 * The robot library as a robot program calls it.
 */
class RobotLibraryTest {

	@Test
	void joystickReadsThroughItsBackgroundJoystickAndCentredWithNone() {
		Joystick joystick = new Joystick(0);
		assertSame(joystick, RobotIO.getInstance().getJoystick(0));
		// With no background joystick: axis 0, button up, POV -1.
		assertEquals(0, joystick.getRawAxis(0));
		assertFalse(joystick.getRawButton(1));
		assertEquals(-1, joystick.getPOV(0));

		VirtualJoystick virtual = new VirtualJoystick(0);
		virtual.addAxis();
		virtual.addButton();
		virtual.setAxis(0, 0.5);
		// Virtual button index 0 is read as robot button 1, as the next assertion expects.
		virtual.setRawButton(0, true);
		joystick.setBackgroundJoy(virtual);
		assertEquals(0.5, joystick.getRawAxis(0));
		assertTrue(joystick.getRawButton(1));
		assertFalse(joystick.getRawButton(2)); //a button the on-screen joystick hasn't got
	}

	@Test
	void speedControllerGroupDrivesBothSparksAndHonoursInversion() {
		Spark left = new Spark(0);
		Spark right = new Spark(1);
		SpeedControllerGroup group = new SpeedControllerGroup(left, right);

		group.set(0.5);
		assertEquals(0.5, left.get());
		assertEquals(0.5, right.get());

		group.setInverted(true);
		group.set(0.5);
		// getGeneric is the raw output value, so the group's inversion shows as -0.5 there, while
		// group.get() turns it back to 0.5.
		assertEquals(-0.5, left.getGeneric());
		assertEquals(-0.5, right.getGeneric());
		assertEquals(0.5, group.get());

		right.setInverted(true);
		group.stopMotor();
		// Both group and right are inverted: the group sends -1 to each Spark, left stores -1,
		// right flips it to 1, and right.get() gives 1 * -1 = -1. stopMotor doesn't clear either
		// inversion.
		group.set(1);
		assertEquals(-1, left.getGeneric());
		assertEquals(1, right.getGeneric());
		assertEquals(-1, right.get());
	}

	@Test
	void newDevicesRegisterWithRobotIOAndShowInCommsTable() {
		AHRS gyro = new AHRS(SerialPort.Port.kMXP);
		Spark spark = new Spark(3);
		// Keys are port value, underscore, type: kMXP's value is 1, so "1_AHRS"; Spark(3) gives
		// "3_Spark".
		assertSame(gyro, RobotIO.getInstance().getSensor("1_AHRS"));
		assertSame(spark, RobotIO.getInstance().getOutput("3_Spark"));

		gyro.setAngle(90);
		spark.set(0.75);
		// Values are read when a device is put in the table, so they must be read again to show
		// the new angle and speed.
		CommsTable.updateValues();
		assertTrue(CommsTable.getSubtableNames().containsAll(List.of("1_AHRS", "3_Spark")));
		assertEquals(90.0, CommsTable.getSubtableValue("1_AHRS").get(0));
		assertEquals(0.75, CommsTable.getSubtableValue("3_Spark").get(0));

		SpeedControllerGroup left = new SpeedControllerGroup(new Spark(5), new Spark(6));
		SpeedControllerGroup right = new SpeedControllerGroup(new Spark(7), new Spark(8));
		left.set(0.25);
		right.set(-0.5);
		CommsTable.updateValues();
		// The test expects the key to list the group's channels in reverse, 6 then 5, before the
		// type.
		assertEquals(0.25, CommsTable.getSubtableValue("6-5-SpeedControllerGroup").get(0));
		assertEquals(-0.5, CommsTable.getSubtableValue("8-7-SpeedControllerGroup").get(0));
	}

	@Test
	void ahrsAngleShowsInItsValueProperty() {
		AHRS gyro = new AHRS(4);
		gyro.setAngle(30);
		gyro.incrementAngle(15);
		// 30 + 15 = 45; zeroYaw then brings it back to 0.
		assertEquals(45, gyro.getProperty().get());
		gyro.zeroYaw();
		assertEquals(0, gyro.getProperty().get());
	}
}
