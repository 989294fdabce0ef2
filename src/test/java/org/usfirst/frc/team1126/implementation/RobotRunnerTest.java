package org.usfirst.frc.team1126.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.usfirst.frc.team1126.implementation.TestRobot.await;

import edu.wpi.first.wpilibj.DriverStation.RobotState;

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
		assertEquals(RobotState.DISABLED, runner.getRobotState());
		assertEquals(0, TestRobot.teleopPeriodics.get());

		runner.setRobotState(RobotState.TELEOP);
		assertTrue(await(() -> TestRobot.teleopPeriodics.get() > 0));
		assertEquals(1, TestRobot.teleopInits.get());

		runner.setRobotPause(true);
		Thread.sleep(100);
		int held = TestRobot.teleopPeriodics.get();
		Thread.sleep(200);
		assertEquals(held, TestRobot.teleopPeriodics.get());
		runner.setRobotPause(false);
		assertTrue(await(() -> TestRobot.teleopPeriodics.get() > held));

		runner.stopRobot();
		assertTrue(await(() -> !runner.isRunning()));
		runner.join(5000);
		assertFalse(runner.isAlive());
		RobotIO.getInstance().join(5000);
		assertFalse(RobotIO.getInstance().isAlive());
	}
}
