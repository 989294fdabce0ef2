/*
 * Takes RobotRunner through the Robot menu's steps on the TestRobot jar: load, start, teleop,
 * pause, resume, stop and start again. The hook counters show what the robot loop ran. The test
 * checks that stopping ends both the runner and RobotIO threads, and that a device made after the
 * second start is registered afresh.
 */
package org.usfirst.frc.team1126.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.usfirst.frc.team1126.implementation.TestRobot.await;

import edu.wpi.first.wpilibj.DriverStation.RobotState;
import edu.wpi.first.wpilibj.Spark;
import edu.wpi.first.wpilibj.smartdashboard.CommsTable;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RobotRunnerTest {

	@Test
	void runsARobotJarAsTheRobotMenuDoes(@TempDir Path folder) throws Exception {
		RobotRunner runner = RobotRunner.getInstance();
		runner.initRobot(TestRobot.writeJar(folder).toString(), null);
		assertTrue(runner.hasRobot());

		runner.startRobot();
		assertTrue(await(() -> runner.isRunning() && TestRobot.robotInits.get() == 1));
		RobotIO io = RobotIO.getInstance();
		// Channel 9 is used again after the restart, to check that the new Spark, not this one, is
		// found there.
		new Spark(9);
		assertEquals(RobotState.DISABLED, runner.getRobotState());
		assertEquals(0, TestRobot.teleopPeriodics.get());

		runner.setRobotState(RobotState.TELEOP);
		assertTrue(await(() -> TestRobot.teleopPeriodics.get() > 0));
		// Many teleopPeriodic calls but one teleopInit, because the init runs only when the state
		// changes.
		assertEquals(1, TestRobot.teleopInits.get());

		runner.setRobotPause(true);
		// Gives a pass that was already running time to finish before the count is held.
		Thread.sleep(100);
		int held = TestRobot.teleopPeriodics.get();
		// 200 ms is ten 20 ms periods with no periodic call.
		Thread.sleep(200);
		assertEquals(held, TestRobot.teleopPeriodics.get());
		runner.setRobotPause(false);
		assertTrue(await(() -> TestRobot.teleopPeriodics.get() > held));

		runner.stopRobot();
		assertTrue(await(() -> !runner.isRunning()));
		runner.join(5000);
		assertFalse(runner.isAlive());
		// The RobotIO instance from the first run is kept, so its own thread can be shown to have
		// ended.
		io.join(5000);
		assertFalse(io.isAlive());

		runner.startRobot(); //Run Robot again: the robot and RobotIO run afresh, with the devices the robot makes again
		assertTrue(await(() -> RobotRunner.getInstance().isRunning() && TestRobot.robotInits.get() == 2));
		assertTrue(RobotIO.getInstance().isAlive());
		Spark again = new Spark(9);
		again.set(0.5);
		CommsTable.updateValues();
		assertSame(again, RobotIO.getInstance().getOutput("9_Spark"));
		assertEquals(0.5, CommsTable.getSubtableValue("9_Spark").get(0));
		// Stops the robot so it doesn't keep running into later tests.
		RobotRunner.getInstance().stopRobot();
	}
}
