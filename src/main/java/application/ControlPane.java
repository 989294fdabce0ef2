package application;

import java.util.Vector;

import javafx.animation.PauseTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import org.usfirst.frc.team1126.implementation.VirtualJoystick;

/**
 * Pane holding the axes and buttons of a VirtualJoystick.
 */
public class ControlPane extends AnchorPane {
	
	/**
	 * Also read outside this class to find the joystick's port when the robot is enabled.
	 */
	protected VirtualJoystick underlyingJoy;
	private Vector<Axis> axes;
	private Vector<Button> buttons;

	/**
	 * Constructor for the new pane
	 * @param underlyingJoy The joystick controlled by this pane
	 */
	public ControlPane(VirtualJoystick underlyingJoy) {
		this.setPrefSize(800, 800);

		axes=new Vector<Axis>();
		buttons=new Vector<Button>();
		this.underlyingJoy = underlyingJoy;
	}

	/**
	 * Sets the Color of the Pane and inversely all the children
	 * @param value
	 */
	public void setColor(Color value) {
		setBackground(new Background(new BackgroundFill(value, null, null)));
		for(Axis ax : axes) {
			// Axes and buttons get the inverted colour, so they stay visible against the pane.
			ax.setBackground(new Background(new BackgroundFill(value.invert(), null, null)));
		}
		for(Button button: buttons) {
			button.setBackground(new Background(new BackgroundFill(value.invert(), null, null)));
		}
	}
	/**
	 * Method for adding in a button to the pane.
	 */
	public void addButton() {
		underlyingJoy.addButton();
		Button newButton = new Button();
		buttons.add(newButton);
		newButton.setOnAction(new EventHandler<ActionEvent>() {
			// The index is fixed when the handler is built. The button is already in the list, so
			// the first button gets 0.
			private final int i;
			{
				i=buttons.size()-1;
			}
			@Override
			public void handle(ActionEvent event) {
				pressButton(i);
			}
			
		});
		getChildren().add(newButton);
		// The label is index + 1, e.g. the third button (index 2) reads "3".
		newButton.setText(Integer.toString(buttons.size())); //The robot's button number
		// Buttons sit in a row 40 px apart: the third one is at left 80.
		AnchorPane.setLeftAnchor(newButton, 40. * (buttons.size() - 1));
	}
	/**
	 * Presses a button of the joystick, and releases it once the robot's 20 ms loop has had time to see it
	 * @param button the button's index, from 0
	 */
	protected void pressButton(int button) {
		underlyingJoy.setRawButton(button, true);
		// The button is held for 100 ms, five times a 20 ms loop, so one loop pass is sure to see
		// it pressed.
		PauseTransition release = new PauseTransition(Duration.millis(100));
		release.setOnFinished(event -> underlyingJoy.setRawButton(button, false));
		release.play();
	}
	/**
	 * Method for adding in a new slider to the pane.
	 */
	public void addAxis() {
		Axis newAxis = new Axis();
		getChildren().add(newAxis);
		axes.add(newAxis);
		underlyingJoy.addAxis();
		// The axis index is captured here, and every later slider change goes to that index on the
		// joystick.
		final int axisNum = axes.size() - 1;
		newAxis.valueProperty().addListener((observable, oldValue, newValue) -> underlyingJoy.setAxis(axisNum, newValue.doubleValue()));
		AnchorPane.setTopAnchor(newAxis, 100.);
		AnchorPane.setLeftAnchor(newAxis, 100.);
	}
	/**
	 * Adding POVs is not supported; only prints a notice.
	 */
	public void addPOV() {
		System.out.println("Adding POVs not supported currently");
	}
	public void setAxis(int axisNum, double value) {
		// The index must be below getAxisNum(), or Vector.get throws.
		axes.get(axisNum).setValue(value);
	}
	public int getAxisNum() {
		return axes.size();
	}
	public void setButton(int buttonNum) {
		// Goes through fire(), so a key press takes the same 100 ms press-and-release path as a
		// click.
		buttons.get(buttonNum).fire();
	}
	public int getButtonNum() {
		return buttons.size();
	}

}
