/*
 * Drives the real main window, TestingControls, under JavaFX with typed keys, a slider and button
 * or menu clicks. It checks that the robot program's Joysticks see those values once TestRobot
 * runs enabled, including after a stop and a second run. onFx runs each step on the FX thread and
 * waits for it; type and fire are built on it. A second test presses one XBoxPane button on its
 * own.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.usfirst.frc.team1126.implementation.TestRobot.await;

import edu.wpi.first.wpilibj.Joystick;

import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.MenuBar;
import javafx.scene.control.Slider;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.usfirst.frc.team1126.implementation.RobotRunner;
import org.usfirst.frc.team1126.implementation.TestRobot;
import org.usfirst.frc.team1126.implementation.VirtualJoystick;

/**
 * The main window's virtual joysticks drive the robot's joysticks once the robot is enabled.
 */
class VirtualJoysticksTest {

	/**
	 * Wraps the task in a FutureTask, queues it with runLater and blocks up to ten seconds. An
	 * exception from the task comes back as an ExecutionException, and a hang as a
	 * TimeoutException.
	 */
	static <T> T onFx(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<>(task);
		Platform.runLater(future);
		return future.get(10, TimeUnit.SECONDS);
	}

	static void type(Node target, String character) throws Exception {
		onFx(() -> {
			// A KEY_TYPED event carries its character, so the key code is left UNDEFINED.
			Event.fireEvent(target, new KeyEvent(KeyEvent.KEY_TYPED, character, "", KeyCode.UNDEFINED, false, false, false, false));
			return null;
		});
	}

	/**
	 * Clicks the window's button or menu item that has the text
	 */
	static void fire(BorderPane root, String text) throws Exception {
		onFx(() -> {
			// Buttons and menu items are turned into Runnables, so one findFirst can take
			// whichever has the text, with buttons checked first. If nothing matches, get()
			// throws.
			Stream.concat(root.lookupAll(".button").stream().map(Button.class::cast).filter(button -> button.getText().equals(text)).<Runnable>map(button -> button::fire),
					((MenuBar) root.getTop()).getMenus().stream().flatMap(menu -> menu.getItems().stream())
							.filter(item -> text.equals(item.getText())).<Runnable>map(item -> item::fire))
					.findFirst().get().run();
			return null;
		});
	}

	@BeforeAll
	static void startJavaFX() {
		// JavaFX can be started only once per JVM; a second Platform.startup throws
		// IllegalStateException.
		Platform.startup(() -> {
		});
	}

	@Test
	void keysAndSlidersReachTheRobotJoysticks(@TempDir Path folder) throws Exception {
		Joystick left = new Joystick(0);
		Joystick right = new Joystick(1);
		// Loads the jar written by TestRobot.writeJar as the robot to run.
		RobotRunner.getInstance().initRobot(TestRobot.writeJar(folder).toString(), null);

		BorderPane root = onFx(() -> {
			Stage stage = new Stage();
			new TestingControls().start(stage);
			return (BorderPane) stage.getScene().getRoot();
		});
		fire(root, "Run Robot");
		// The robot runs on RobotRunner's own thread, so the test polls instead of asserting at
		// once.
		assertTrue(await(RobotRunner.getInstance()::isRunning));
		fire(root, "Enable Robot");
		assertTrue(await(() -> TestRobot.teleopInits.get() == 1));

		type(root, "w");
		// Asserted without waiting, because onFx returns only after the key handler has run.
		assertEquals(1, left.getRawAxis(0));
		assertEquals(1, right.getRawAxis(0));
		type(root, "a");
		type(root, "s");
		// After w, a and s, the left joystick's axis 0 reads -1.
		assertEquals(-1, left.getRawAxis(0));

		assertFalse(left.getRawButton(1));
		type(root, "5");
		assertTrue(left.getRawButton(1));
		assertFalse(right.getRawButton(1));
		assertTrue(await(() -> !left.getRawButton(1))); //a click is let go of again

		onFx(() -> {
			((Slider) root.getRight().lookup(".slider")).setValue(0.25);
			return null;
		});
		assertEquals(0.25, right.getRawAxis(0));
		assertEquals(-1, left.getRawAxis(0));

		fire(root, "Stop Robot");
		// Waits for the robot thread to end before Run Robot is clicked again.
		RobotRunner.getInstance().join(5000);
		fire(root, "Run Robot"); //the robot runs again, disabled, and makes its joysticks again
		assertTrue(await(() -> RobotRunner.getInstance().isRunning() && TestRobot.robotInits.get() == 2));
		Joystick leftAgain = new Joystick(0);
		fire(root, "Enable Robot");
		assertTrue(await(() -> TestRobot.teleopInits.get() == 2));
		type(root, "w");
		assertEquals(1, leftAgain.getRawAxis(0));
	}

	@Test
	void xBoxButtonsPressTheirOwnButtons() throws Exception {
		VirtualJoystick joystick = new VirtualJoystick(2);
		XBoxPane pane = onFx(() -> {
			XBoxPane xBox = new XBoxPane(joystick);
			for (int i = 0; i < 4; i++)
				xBox.addButton();
			new Scene(xBox).getRoot().applyCss(); //the skin takes the buttons' handlers
			return xBox;
		});
		onFx(() -> {
			pane.lookupAll(".button").stream().map(Button.class::cast).filter(button -> button.getText().equals("B")).findFirst().get().fire();
			return null;
		});
		// The B button presses raw button 2 and leaves button 1 up.
		assertTrue(joystick.getRawButton(2));
		assertFalse(joystick.getRawButton(1));
		// The press is released later on its own, so the test polls.
		assertTrue(await(() -> !joystick.getRawButton(2)));
	}
}
