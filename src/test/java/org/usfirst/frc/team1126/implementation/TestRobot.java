/*
 * A robot program that counts its robotInit, teleopInit and teleopPeriodic calls in static
 * counters. The robot loop's thread increments them while test threads read them. main starts the
 * loop, writeJar packs this class as a runnable robot jar, and await polls a test condition.
 */
package org.usfirst.frc.team1126.implementation;

import edu.wpi.first.wpilibj.IterativeRobotBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * A robot program for the tests: it counts its hooks. writeJar packs it as a robot jar whose Main-Class it is.
 */
public class TestRobot extends IterativeRobotBase {

	/**
	 * AtomicIntegers, because the robot thread writes them and test threads read them. They are
	 * never reset, so tests compare against totals over all runs, such as robotInits reaching 2
	 * after a second start.
	 */
	public static final AtomicInteger robotInits = new AtomicInteger();
	public static final AtomicInteger teleopInits = new AtomicInteger();
	public static final AtomicInteger teleopPeriodics = new AtomicInteger();

	public static void main(String[] args) {
		// startCompetition blocks until the robot is stopped.
		new TestRobot().startCompetition();
	}

	@Override
	public void robotInit() {
		robotInits.incrementAndGet();
	}

	@Override
	public void teleopInit() {
		teleopInits.incrementAndGet();
	}

	@Override
	public void teleopPeriodic() {
		teleopPeriodics.incrementAndGet();
	}

	public static Path writeJar(Path folder) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, TestRobot.class.getName());
		Path jar = folder.resolve("robot.jar");
		// The class name becomes a jar path, such as
		// org/usfirst/frc/team1126/implementation/TestRobot.class.
		String entry = TestRobot.class.getName().replace('.', '/') + ".class";
		try (OutputStream out = Files.newOutputStream(jar);
				JarOutputStream jarOut = new JarOutputStream(out, manifest);
				InputStream classFile = TestRobot.class.getResourceAsStream("/" + entry)) {
			jarOut.putNextEntry(new JarEntry(entry));
			// Only this class's bytes are written to the jar.
			classFile.transferTo(jarOut);
		}
		return jar;
	}

	/**
	 * Waits up to five seconds for the condition
	 */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// 250 tries at 20 ms each is five seconds, and the loop stops as soon as the condition
		// holds.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
		// Checked once more, so a condition that becomes true during the last sleep still counts.
		return condition.getAsBoolean();
	}
}
