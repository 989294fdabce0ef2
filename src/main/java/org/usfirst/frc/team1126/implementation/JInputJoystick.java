package org.usfirst.frc.team1126.implementation;

import edu.wpi.first.wpilibj.GenericHID;

import java.util.Vector;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.Rumbler;

/**
 * Handler for converting and working with JInput objects.
 */
public class JInputJoystick extends ClassicJoystick {

	//A normal joystick can contain
		//Multiple POVs
		//Multiple Axes
		//Multiple Buttons
	private Controller controller;
	/**
	 * Each list keeps the controller's component order, which sets the indexes getPOV, getRawAxis
	 * and getRawButton use.
	 */
	private Vector<Component> povs = new Vector<>();
	private Vector<Component> axes = new Vector<>();
	private Vector<Component> buttons = new Vector<>();
	private Vector<Component> unknownComponents = new Vector<>();

	/**
	 * Creates new joystick with specified port
	 *
	 * @param port Port to attach joystick to
	 */
	public JInputJoystick(int port) {
		// Without a controller every read fails its poll: counts and axes read -1, buttons false,
		// POV -1.
		super(port);
	}

	/**
	 * Creates a new JInputJoystick from a JInput object (Controller, Keyboard, etc)
	 *
	 * @param controller - The object to convert into a JInputJoystick
	 */
	public JInputJoystick(Controller controller) {
		this(controller.getPortNumber());
		setController(controller);
	}

	/**
	 * Sorts the controller's components into POVs, axes, buttons and unknown components
	 */
	private void sortComponents() {
		poll();
		for (Component c : controller.getComponents()) {
			// The POV hat's identifier is also an Axis, so it must be tested before the general
			// Axis case or it would be filed as an axis.
			if (c.getIdentifier().equals(Component.Identifier.Axis.POV)) {
				povs.add(c);
			} else if (c.getIdentifier() instanceof Component.Identifier.Axis) {
				axes.add(c);
			} else if (c.getIdentifier() instanceof Component.Identifier.Button) {
				buttons.add(c);
			} else {
				unknownComponents.add(c);
			}
		}
	}

	/**
	 * Get the angle of a POV on the joy stick
	 * @param pov the pov to get the angle from
	 * @return the angle in degrees or -1 if there is no value
	 */
	@Override
	public int getPOV(int pov) {
		if (!poll()) {
			return -1;
		}

		if (pov < 0 || pov >= getPOVCount()) {
			System.err.println("Dude we don't got that number of POVs on this joystick...");
			return -1;
		}

		float position = povs.get(pov).getPollData();

		// Worked values: 0.25 (up) gives 360 % 360 = 0, 0.5 (right) gives 450 % 360 = 90, 1.0
		// (left) gives 630 % 360 = 270, 0.125 (up-left) gives 315.
		return position==Component.POV.OFF ? -1 : (int) (position * 360 + 270) % 360; //JInput reads 0 when centred, else 1/8 (up-left) clockwise to 1 (left); up is 0 degrees
	}

	/**
	 * @return the number of POVs this joystick has
	 */
	@Override
	public int getPOVCount() {
		if (!poll()) {
			return -1;
		}
		return povs.size();
	}

	/**
	 * Get the value of a specific axis from the joystick
	 *
	 * @param axis the axis number to grab
	 * @return the value of the axis or -1 on failure
	 */
	@Override
	public double getRawAxis(int axis) {
		if (!poll()) {
			return -1;
		}
		// Axes count from 0, unlike buttons, which count from 1.
		if (axis < 0 || axes.size() <= axis) {
			System.err.println("Dude no you can't have those axes numbers man: " + controller.getName() + " at axis " + axis + " like come on there are only " + axes.size());
			return -1;
		}
		// The value JInput reports, with no dead zone or scaling.
		return axes.get(axis).getPollData();
	}

	/**
	 * Get the number of axes this joystick has
	 *
	 * @return number od axes the joystick has or -1 if an error occurred
	 */
	@Override
	public int getAxisCount() {
		if (!poll()) {
			return -1;
		}

		return axes.size();
	}

	/**
	 * Get whether a button on the JInputJoystick is pressed
	 *
	 * @param button - one based button to get
	 * @return the state of the button
	 */
	@Override
	public boolean getRawButton(int button) {
		if (!poll()) {
			return false;
		}
		// Buttons count from 1, as on the robot's Joystick; button n reads list index n - 1.
		if (button < 1 || buttons.size() < button) {
			System.err.println("There are " + buttons.size() + " on controller " + controller + ". STOP TRYING TO USE BUTTON NUMBER " + button);
			return false;
		}
		// Only a reading of exactly 1 counts as pressed.
		return buttons.get(button - 1).getPollData() == 1F;
	}

	/**
	 * Get the number of buttons that the joystick has
	 *
	 * @return the number of buttons the joystick has
	 */
	@Override
	public int getButtonCount() {
		if (!poll()) {
			return -1;
		}
		return buttons.size();
	}

	/**
	 * Set the rumble amount for all rumble options on the controller
	 *
	 * @param rumble the amount to rumble the controller
	 */
	@Override
	public synchronized void setRumble(double rumble) {
		if (!poll()) {
			return;
		}
		for (Rumbler r : controller.getRumblers()) {
			r.rumble((float) rumble);
		}
	}

	/**
	 * Set the rumble amount for all rumble options on the controller
	 *
	 * @param type   The rumble side (center is shared for 1)
	 * @param rumble the amount to rumble the controller
	 */
	@Override
	public synchronized void setRumble(GenericHID.RumbleType type, double rumble) {
		if (!poll()) {
			return;
		}

		Rumbler[] rumblers = this.controller.getRumblers();
		// With zero or one rumbler the side is ignored and every rumbler takes the value.
		if (rumblers.length <= 1) {

			for (Rumbler r : rumblers) {
				r.rumble((float) rumble);
			}
		} else {

			//Left and right split down the center
			if (type == GenericHID.RumbleType.kLeftRumble) {
				// Integer division puts an odd middle rumbler on the right: with 3, index 0 is
				// left and 1 and 2 are right.
				for (int i = 0; i < rumblers.length / 2; i++) { //Left side rumbles
					rumblers[i].rumble((float) rumble);
				}
			} else {
				for (int i = rumblers.length / 2; i < rumblers.length; i++) { //Right side rumbles
					rumblers[i].rumble((float) rumble);
				}
			}
		}
	}

	/**
	 * Updates the controller state
	 *
	 * @return true if the controller is still  viable, false if an error occurred
	 */
	private boolean poll() {
		// Every public read starts here and returns its failure value when this fails, rather than
		// stale data.
		if (controller == null) {
			System.err.println("There is currently no Controller assigned to this JInputJoystick with name of " + this.getName());
			return false;
		} else if (!controller.poll()) {
			System.err.println("Controller " + controller.getName() + " no longer viable");
			return false;
		}
		return true;
	}

	/**
	 * @return the controller
	 */
	public Controller getController() {
		return controller;
	}

	/**
	 * Set the JInput controller that this object represents (joysticks can be both physical joysticks, game pads, or even keyboards)
	 *
	 * @param controller the controller to set
	 */
	public void setController(Controller controller) {
		this.controller = controller;
		// Null unlinks the joystick and renames it by port; reads then fail their poll.
		if (controller != null) {
			this.setName(controller.getName());
			sortComponents();
		} else
			this.setName("Unlinked:" + this.getPort());
	}

}
