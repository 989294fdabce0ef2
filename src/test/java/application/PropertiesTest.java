/*
 * Writes a joystick property set as XML to data/joysticks and checks that TestingControls loads it
 * by name. It then deletes the file and folder and checks that saveProperties writes the set out
 * again, so a fresh TestingControls can read it.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The window's settings: the default set in data/ and joystick property sets in data/joysticks/.
 */
class PropertiesTest {

	@Test
	void joystickPropertySetsAreSavedAndReadBack() throws IOException {
		Path joysticks = Path.of("data", "joysticks");
		// This doesn't fail if the folder is already there.
		Files.createDirectories(joysticks);
		Properties operator = new Properties();
		operator.setProperty("--axis", "2");
		try (OutputStream out = Files.newOutputStream(joysticks.resolve("operator.xml"))) {
			operator.storeToXML(out, null);
		}

		TestingControls controls = new TestingControls();
		controls.loadProperties();
		assertTrue(controls.readProperties("operator"));
		assertEquals("2", controls.getProperty("operator", "--axis"));

		Files.delete(joysticks.resolve("operator.xml"));
		// Files.delete removes only an empty directory, so the file has to go first.
		Files.delete(joysticks);
		controls.saveProperties(); //"operator" comes after the default set in the loop
		TestingControls reopened = new TestingControls();
		// The file and folder were deleted, so a successful read here shows that saveProperties
		// wrote the set back from memory.
		reopened.loadProperties();
		assertTrue(reopened.readProperties("operator"));
		assertEquals("2", reopened.getProperty("operator", "--axis"));
	}
}
