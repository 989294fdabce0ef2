package edu.wpi.first.wpilibj;

import org.usfirst.frc.team1126.implementation.OutputBase;

/**
 * A Spark motor controller on a PWM channel; its speed is the output's value.
 */
public class Spark extends OutputBase implements SpeedController {

	private boolean isInverted;

	public Spark(int channel) {
		super("Spark", channel);
	}

	@Override
	public void set(double speed) {
		// Inversion is applied on the way in and undone on the way out, so get returns the speed
		// last set: inverted, set(0.5) stores -0.5 and get returns 0.5.
		setGeneric(isInverted ? -speed : speed);
	}

	@Override
	public double get() {
		return getGeneric() * (isInverted ? -1 : 1);
	}

	@Override
	public void stopMotor() {
		set(0);
	}

	@Override
	public void setInverted(boolean isInverted) {
		this.isInverted = isInverted;
	}

	@Override
	public boolean getInverted() {
		return isInverted;
	}
}
