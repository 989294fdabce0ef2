package application;

import static application.VirtualJoysticksTest.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.usfirst.frc.team1126.implementation.TestRobot.await;

import com.kauailabs.navx.frc.AHRS;

import edu.wpi.first.wpilibj.Spark;

import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextArea;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.usfirst.frc.team1126.implementation.RobotIO;

/**
 * A link set in the link dialog updates its sensor from the RobotIO thread.
 */
class LinkDialogTest {

	/**
	 * Opens the link dialog, picks a link kind, writes a custom link if one is given, and clicks Set link
	 */
	static void setLink(AHRS sensor, Spark motor, String kind, String customLink) throws Exception {
		// onFx waits at most 10 seconds for the dialog work on the FX thread.
		onFx(() -> {
			new LinkDialog(sensor, FXCollections.observableArrayList(motor)).show();
			Parent dialog = Window.getWindows().stream().filter(window -> window.isShowing() && window instanceof Stage
					&& "Set Link".equals(((Stage) window).getTitle())).reduce((first, last) -> last).get().getScene().getRoot();
			// CSS must be applied before lookups by style class can find the skin's controls.
			dialog.applyCss();
			click(dialog, kind);
			if (customLink != null)
				((TextArea) dialog.lookup(".text-area")).setText(customLink);
			click(dialog, "Set link");
			return null;
		});
	}

	static void click(Parent dialog, String text) {
		Stream.concat(dialog.lookupAll(".radio-button").stream(), dialog.lookupAll(".button").stream()).map(ButtonBase.class::cast)
				.filter(button -> ((Labeled) button).getText().equals(text)).findFirst().get().fire();
	}

	static Stream<Window> errorWindows() {
		return Window.getWindows().stream().filter(window -> window.isShowing() && window instanceof Stage
				&& "Error".equals(((Stage) window).getTitle()));
	}

	@Test
	void driveBaseAndCustomLinksUpdateTheirSensors() throws Exception {
		Platform.startup(() -> {
		});
		Platform.setImplicitExit(false); //the main window, which keeps JavaFX running, isn't open here
		Spark motor = new Spark(0);
		AHRS driveBase = new AHRS(0);
		AHRS custom = new AHRS(1);
		AHRS misspelt = new AHRS(2);
		motor.set(0.5);
		RobotIO.getInstance().start();

		setLink(driveBase, motor, "Link a driveBase", null);
		// The motor is at 0.5, so the custom sensor should read 0.5*2 = 1.
		setLink(custom, motor, "Custom link", "1_AHRS = 0_Spark*2");
		assertTrue(await(() -> driveBase.getAngle() > 0 && custom.getAngle() == 1));
		assertTrue(driveBase.getAngle() < 0.1, "" + driveBase.getAngle()); //.01 * 0.5 a pass, as the link reads

		setLink(misspelt, motor, "Custom link", "2_AHRS = 0_Sprak");
		// A link naming an unknown device sets its sensor to -1.
		assertTrue(await(() -> misspelt.getAngle() == -1));
		Thread.sleep(1000); //five RobotIO passes, each reporting the unknown name
		// Only one error window is expected, although each pass reports the error again.
		assertEquals(1, onFx(() -> errorWindows().count()));
		assertEquals(Modality.NONE, onFx(() -> { //Properties stays usable to set a corrected link
			Stage error = (Stage) errorWindows().findFirst().get();
			click(error.getScene().getRoot(), "OK");
			return error.getModality();
		}));
		Thread.sleep(1000);
		assertEquals(1, onFx(() -> errorWindows().count())); //the link still fails, so it shows again
		motor.set(-0.25);
		// -0.25*2 = -0.5. The earlier failing link did not stop RobotIO or the other links.
		assertTrue(await(() -> custom.getAngle() == -0.5));
		assertTrue(RobotIO.getInstance().isAlive());

		setLink(custom, motor, "Custom link", "1_AHRS += 1");
		double before = custom.getAngle();
		// += adds on every pass, so the value keeps growing while the link is set.
		assertTrue(await(() -> custom.getAngle() >= before + 2));
	}
}
