/*
 * Builds a JInput controller from AbstractComponent and AbstractController subclasses whose values
 * the test sets directly. It wraps that controller in a JInputJoystick as a robot Joystick's
 * background joystick. It then checks that hat positions become degrees, component _0 becomes raw
 * button 1, and each rumble side reaches its own rumbler.
 */
package org.usfirst.frc.team1126.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.wpi.first.wpilibj.GenericHID.RumbleType;
import edu.wpi.first.wpilibj.Joystick;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

import org.junit.jupiter.api.Test;

/**
 * A robot joystick linked to a real controller, as Link (JInput) links them. The controller is made here in place of JInput's.
 */
class JInputJoystickTest {

	static class Part extends AbstractComponent {
		float value;

		Part(Component.Identifier id) {
			super(id.getName(), id);
		}

		@Override
		protected float poll() {
			// Returns the field, so the test sets a component's reading by assigning value.
			return value;
		}

		@Override
		public boolean isRelative() {
			return false;
		}
	}

	static class Motor implements Rumbler {
		/**
		 * Keeps the last strength asked for, so the test can see which side rumbled.
		 */
		float strength;

		@Override
		public void rumble(float strength) {
			this.strength = strength;
		}

		@Override
		public String getAxisName() {
			return null;
		}

		@Override
		public Component.Identifier getAxisIdentifier() {
			return null;
		}
	}

	static class Pad extends AbstractController {
		Pad(Component[] components, Rumbler[] rumblers) {
			super("Pad", components, new Controller[0], rumblers);
		}

		@Override
		protected boolean getNextDeviceEvent(Event event) {
			// There is no event queue; values come only from polling the components.
			return false;
		}
	}

	@Test
	void readsTheControllersHatAndButtonsAndRumblesTheAskedSide() {
		Part hat = new Part(Component.Identifier.Axis.POV);
		Part trigger = new Part(Component.Identifier.Button._0);
		Motor left = new Motor();
		Motor right = new Motor();
		Joystick joystick = new Joystick(3);
		joystick.setBackgroundJoy(new JInputJoystick(new Pad(new Component[] {hat, trigger}, new Rumbler[] {left, right})));

		// The hat's value starts at 0f, which is read as -1, no direction.
		assertEquals(-1, joystick.getPOV(0));
		hat.value = Component.POV.UP;
		assertEquals(0, joystick.getPOV(0));
		hat.value = Component.POV.RIGHT;
		assertEquals(90, joystick.getPOV(0));
		hat.value = Component.POV.UP_LEFT;
		// Degrees go clockwise from up: UP 0, RIGHT 90, UP_LEFT 315.
		assertEquals(315, joystick.getPOV(0));
		trigger.value = 1;
		assertTrue(joystick.getRawButton(1));

		joystick.setRumble(RumbleType.kLeftRumble, 0.5);
		// kLeftRumble reaches the first rumbler only; the second stays at 0f.
		assertEquals(0.5f, left.strength);
		assertEquals(0f, right.strength);
		joystick.setRumble(RumbleType.kRightRumble, 1);
		// Setting the right side leaves the left at its earlier 0.5.
		assertEquals(0.5f, left.strength);
		assertEquals(1f, right.strength);
	}
}
