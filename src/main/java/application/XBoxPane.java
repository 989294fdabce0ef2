/*
 * Shows an Xbox controller widget and binds each added button to the next controller button,
 * forwarding presses to the joystick.
 */
package application;

import fm.dewey.spenser.xBox.XBoxController;
import fm.dewey.spenser.xBox.XBoxFactory;

import org.usfirst.frc.team1126.implementation.VirtualJoystick;

public class XBoxPane extends ControlPane {

	private XBoxController xBox;
	private int buttonNum = 1;
	
	public XBoxPane(VirtualJoystick underlyingJoy) {
		super(underlyingJoy);
		xBox = XBoxFactory.createXBoxController();
		this.getChildren().add(xBox);
	}

	@Override
	public void addButton() {
		underlyingJoy.addButton();
		// Because buttonNum starts at 1, the first call binds controller button 1 to joystick
		// index 0.
		final int button = buttonNum++;
		xBox.setOnAction(button, (event) -> {
			pressButton(button - 1); //XBox buttons count from 1, the joystick's from 0
		});
	}
	
	@Override
	public void addAxis() {
		underlyingJoy.addAxis();
	}
	
}
